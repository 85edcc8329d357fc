package app.auth.interactor

import app.auth.AuthManager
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

        // Both resets run before the cookie check, so they happen even when false is returned for
        // missing cookies.
        ParentalRatings.instance.setParentalState(false, null)
        AuthManager.getInstance().clearOutOfHomeSession()

        AuthManager.cookieHeader(AuthManager.getInstance().getStoredCookies(1))?.let {
            val response = RetryingCall.create(authApi.deleteSession(it)).execute()
            val avsResponse = response?.content as AvsResponse?

            return Result(avsResponse != null && avsResponse.message.equals("ok", ignoreCase = true))
        }

        return Result(false)
    }
}
