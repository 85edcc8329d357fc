/*
 * An error value that is also an Exception carrying errorMessage as its message, with helpers that
 * append the code in parentheses.
 */
package nl.briberel.halo.dtos.modules.core

data class Error(
    val title: String = "Sorry...",
    val errorMessage: String = "",
    private val singularMessage: String = "",
    val actionButtonText: String = "",
    var code: String = "",
    val isDefault: Boolean = false
) : Exception(errorMessage) {

    /**
     * With code "42" this gives "Failed (42)"; with an empty code it gives "Failed " with a
     * trailing space.
     */
    fun getMessageWithCode() = "$errorMessage ${buildString { if (code.isNotEmpty()) append("($code)") }}"

    fun getSingularMessageWithCode() =
        "$singularMessage ${buildString { if (code.isNotEmpty()) append("($code)") }}"
}
