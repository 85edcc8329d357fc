/*
 * Carries one flag saying whether the session is out of home.
 */
package app.content.model2

data class Session(val isOutOfHome: Boolean)
