/*
 * General shown/hidden flag, used as the state of ContentRightsView.
 */
package app.ui.detail.view

enum class Visibility {
    VISIBLE, INVISIBLE
}
