package app.auth.interactor

import app.auth.SessionManager
import app.interactor.BaseInteractor
import app.interactor.Result
import app.net.retry.RetryingCall
import app.network.service.AuthService
import app.util.ParentalRatings
import nl.briberel.network.dtos.AvsResponse

/**
 * Deletes the session stored under cookie slot 1 and reports whether the server
 * answered with the message "ok".
 **/
class AvsCheckInteractor(private val authApi: AuthService) : BaseInteractor<Unit, Boolean>() {

    override fun execute(params: Unit?): Result<Boolean> {

        // The stored cookies are read before the resets clear them. Both resets run before the
        // cookie check, so they happen even when false is returned for missing cookies.
        val cookieHeader = SessionManager.cookieHeader(SessionManager.getInstance().getStoredCookies(1))
        ParentalRatings.setParentalState(false, null)
        SessionManager.getInstance().clearOutOfHomeSession()

        cookieHeader?.let {
            val response = RetryingCall.create(authApi.deleteSession(it)).parseResponse()
            val avsResponse = response?.response?.data

            return Result(avsResponse != null && avsResponse.message.equals("ok", ignoreCase = true))
        }

        return Result(false)
    }
}
