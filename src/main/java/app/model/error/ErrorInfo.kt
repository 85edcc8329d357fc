/*
 * Immutable holder for an error's code, title, message, icon color and severity, exposed only
 * through getters.
 */
package app.model.error

/**
 * An Error
 */

class ErrorInfo(
    private var code: String,
    private var title: String,
    private var message: String,
    private var iconColor: String,
    private var severity: Int

) {

    /**
     * Defaults iconColor to an empty string and severity to 0.
     */
    constructor(code: String, title: String, message: String) : this(code, title, message, "", 0)

    constructor(code: String, title: String, message: String, severity: Int) : this(
        code,
        title,
        message,
        "",
        severity
    )

    fun getCode() = code

    fun getIconColor() = iconColor

    fun getSeverity() = severity

    fun getMessage() = message

    fun getTitle() = title

}
