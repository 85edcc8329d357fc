/*
 * Immutable holder of a user name, pin and two login flags, with @Keep stopping code shrinkers
 * from removing or renaming it.
 */
package nl.briberel.core.auth.interactors

import androidx.annotation.Keep

@Keep
data class LoginParams(
        val userName :String,
        val pin: String,
        val emailLogin : Boolean,
        val saveCredentials : Boolean
)
