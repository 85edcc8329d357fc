/*
 * Listener hooks for the stages of an auth flow; onSuccess and onError accept an optional
 * follow-up lambda.
 */
package app.auth

import nl.briberel.halo.dtos.modules.core.Error

interface AuthCallback {
    fun onStart()
    fun onSuccess(callback : (() -> Unit)? = null)
    fun onCancel()
    fun onLogout()
    fun onRetry()
    fun onError(error: Error, callback : (() -> Unit)? = null)
}
