/*
 * Two-value flag for whether the notification control is shown.
 */
package app.ui.detail.view

enum class NotificationState {
    INVISIBLE, VISIBLE
}
