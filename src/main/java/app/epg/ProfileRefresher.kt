/*
 * Refreshes the signed-in profile through ProfileInteractor and reports the result to an optional
 * listener. A shared flag stops a refresh from starting while another is running. refreshProfile
 * sets the flag and hands a RefreshCallback to the interactor. On success the callback copies the
 * profile and session data into SessionManager's profile, and on either outcome it clears the
 * flag.
 */
package app.epg

import app.auth.SessionManager
import app.catalog.error.ErrorCode
import app.interactor.Result
import app.profile2.ProfileInteractor
import nl.briberel.network.dtos.auth.profile.ProfileResponse

object ProfileRefresher {

    interface OnDataRefreshListener {

        fun onSuccess()

        fun onError(errorCode: ErrorCode?)
    }

    /**
     * Shared by all callers. While it is true, refreshProfile returns at once and never notifies
     * that caller's listener.
     */
    private var refreshing = false

    fun refreshProfile(onDataRefreshListener: OnDataRefreshListener?) {
        if(refreshing) return
        refreshing = true
        ProfileInteractor().run(null, RefreshCallback(onDataRefreshListener))
    }

    private class RefreshCallback(val onDataRefreshListener: OnDataRefreshListener?) :
        (Result<ProfileResponse>) -> Unit {
        /**
         * On error the flag is cleared before the listener runs, but on success it is cleared
         * after onSuccess, so an onSuccess that calls refreshProfile again is ignored.
         */
        override fun invoke(result: Result<ProfileResponse>) {
            if (result.error != null) {
                refreshing = false
                onDataRefreshListener?.onError(ErrorCode.findByCode(result.error?.message ?: ""))
            } else {
                result.data?.profile?.let { profile ->
                    SessionManager.instance?.profile?.profileData = profile.profileData
                    SessionManager.instance?.profile?.sessionProfileData =
                        profile.sessionProfileData
                }
                onDataRefreshListener?.onSuccess()
                refreshing = false
            }
        }
    }
}
