/*
 * The entry points a saved screen can be opened from, passed between fragments by enum name.
 */
package app.recordings.viewmodel

enum class SavedFlow {
    QUICK_ACTION,
    BOTTOM_BAR,
    PROFILE,
    ;
}
