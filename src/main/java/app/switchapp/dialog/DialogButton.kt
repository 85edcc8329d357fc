/*
 * Names the two dialog buttons, OK and CANCEL.
 */
package app.switchapp.dialog

enum class DialogButton {
    OK,
    CANCEL,
}
