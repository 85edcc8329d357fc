/*
 * Holds the text and flags of a dialog. Every field defaults to empty or false, and only
 * acknowledged can change after construction.
 */
package app.presentation.base

public open class DialogMessage(
    public val title: String = "",
    public val description: String = "",
    public val cancelable: Boolean = false,
    public val showCloseButton: Boolean = false,
    public var acknowledged: Boolean = false,
)
