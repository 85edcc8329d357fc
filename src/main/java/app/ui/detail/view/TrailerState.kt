/*
 * Two-value flag for whether the trailer control is shown.
 */
package app.ui.detail.view

enum class TrailerState {
    INVISIBLE, VISIBLE
}
