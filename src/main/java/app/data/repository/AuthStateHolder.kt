/*
 * Holds one shared logged-in flag as a state flow, starting false.
 */
package app.data.repository

import kotlinx.coroutines.flow.MutableStateFlow

object AuthStateHolder {
    val loggedInState: MutableStateFlow<Boolean> = MutableStateFlow(false)
}
