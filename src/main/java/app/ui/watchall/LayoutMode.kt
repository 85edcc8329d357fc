/*
 * The two layouts a list can switch between; ViewModePreference stores them as a boolean grid
 * flag.
 */
package app.ui.watchall

enum class LayoutMode {
  GRID,
  LIST
}
