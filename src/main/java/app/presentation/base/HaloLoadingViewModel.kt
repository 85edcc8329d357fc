/*
 * Runs a staged startup. It initializes Halo if needed and then, unless the level is 0, runs the
 * auth splash and loads the session with consent. Every stage ends in either onSuccess or
 * onFailure. onSuccess posts the stored result code to resultCodeLive, and onFailure posts true to
 * finishedLive; both clear the loading flag. While a flow is running, further startLoadingFlow
 * calls do nothing, and pendingResultCode carries the code across calls.
 */
package app.presentation.base

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.auth.SessionManager
import app.halo.manager.HaloManager
import app.main.SessionLoader
import nl.briberel.halo.IHaloLoaderListener
import nl.briberel.halo.dtos.modules.base.HaloBaseModule

public class HaloLoadingViewModel(
    private val authManager: SessionManager,
    private val haloManager: HaloManager,
    private val sessionLoader: SessionLoader,
): ViewModel() {

    // region HaloLoadingFlow

    private val resultCodeMutable = MutableLiveData<Int>()
    public val resultCodeLive: LiveData<Int> = resultCodeMutable

    private val finishedMutable = MutableLiveData<Boolean>()
    public val finishedLive: LiveData<Boolean> = finishedMutable

    /**
     * Set for the whole asynchronous flow and cleared only by onSuccess or onFailure. A failure
     * path that calls neither would leave later startLoadingFlow calls ignored.
     */
    private var loading = false
    /**
     * Starts at -1, the same value postCancelled posts. startLoadingFlow uses this value as its
     * default resultCode, so a call that omits the code reuses the last one. For example, a call
     * with 5 followed by a call without a code posts 5 again on success.
     */
    private var pendingResultCode = -1

    public fun isLoading(): Boolean {
        return loading
    }

    /**
     * Runs the loading tasks in a row: Halo -> Auth -> Session.
     * A [requestedLevel] of 0 only loads Halo before posting the result code.
     */
    public fun startLoadingFlow(resultCode: Int = pendingResultCode, requestedLevel: Int) {
        if (!loading) {
            loading = true
            // Stored before any asynchronous work so that onSuccess, which runs later from a
            // listener, posts this code.
            pendingResultCode = resultCode
            if (!haloManager.isInitialized()) {
                haloManager.initialize(object : IHaloLoaderListener {
                    override fun onLoaded(modules: Map<String, HaloBaseModule>) {
                        // Only level 0 skips auth and session loading. Every other value,
                        // including negative ones, runs them.
                        if (requestedLevel != 0) {
                            // On this path the auth splash runs only when the user is not logged
                            // in. Otherwise it goes straight to session loading.
                            if (!authManager.isLoggedIn()) callAuthFlow(
                                { callSessionAction(::onSuccess, ::onFailure) },
                                ::onFailure
                            ) else callSessionAction(::onSuccess, ::onFailure)
                        } else {
                            onSuccess()
                        }
                    }

                    override fun onFailed(exception: Exception) {
                        onFailure()
                    }
                })
            } else {
                // When Halo is already initialized, any nonzero level goes through callAuthFlow
                // without first checking isLoggedIn.
                if (requestedLevel != 0) callAuthFlow(
                    { callSessionAction(::onSuccess, ::onFailure) },
                    ::onFailure
                ) else onSuccess()
            }
        }
    }

    /**
     * Level 1 checks Halo only, level 2 checks Halo and the login.
     */
    public fun shouldCheckHalo(requestedLevel: Int): Boolean {
        // For example, level 2 returns true when Halo is ready but the user is logged out. Any
        // level other than 1 or 2, including 0, returns false.
        return when(requestedLevel) {
            1 -> !haloManager.isInitialized()
            2 -> !haloManager.isInitialized() || !authManager.isLoggedIn()
            else -> false
        }
    }

    // endregion

    // region Finish loading

    /**
     * Ends loading and posts true to [finishedLive].
     */
    private fun onFailure() {
        loading = false
        // A true value here signals failure. Success is reported only through resultCodeLive.
        finishedMutable.postValue(true)
    }

    public fun postNotFinished() {
        // Sets finishedLive back to false. Nothing in this class does so itself.
        finishedMutable.postValue(false)
    }

    /**
     * Ends loading and posts the pending result code to [resultCodeLive].
     */
    private fun onSuccess() {
        loading = false
        resultCodeMutable.postValue(pendingResultCode)
    }

    public fun postCancelled() {
        // Posts -1 without changing loading or pendingResultCode, so a flow that is still running
        // can later post its own code.
        resultCodeMutable.postValue(-1)
    }

    // endregion

    // region Private

    private fun callSessionAction(callback: () -> Unit, errorCallback: () -> Unit) {
        // The listener only forwards the loader's success or failure to the two given callbacks.
        sessionLoader.loadWithConsent(object : SessionLoader.Listener {
            override fun onSuccess() {
                callback()
            }

            override fun onFailure() {
                errorCallback()
            }
        }, false)
    }

    private fun callAuthFlow(callback: () -> Unit, onNotLoggedIn: () -> Unit) {
        // The not-logged-in callback is passed first and the success callback second.
        authManager.startSplash(onNotLoggedIn, { callback() })
    }

    // endregion
}
