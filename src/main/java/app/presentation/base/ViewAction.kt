/*
 * Lists the view actions, each with a distinct integer id running from -1 for ACKNOWLEDGE up to 7
 * for REFRESH.
 */
package app.presentation.base

public enum class ViewAction(public val id: Int) {
    ACKNOWLEDGE(-1),
    LOADING_ON(0),
    LOADING_OFF(1),
    DISMISS(2),
    ASK_CONFIRMATION_TO_DELETE(3),
    SHOW_DETAILS_PAGE(4),
    CLOSE(5),
    PARENTAL_CONTROL(6),
    REFRESH(7)
}
