/*
 * Ends the in-home session. Only when cookie slot 0 yields a header is the local session cleared
 * first and then a delete request sent. The server's reply is ignored, and Unit is always
 * returned.
 */
package app.auth.interactor

import app.auth.SessionManager
import app.interactor.BaseInteractor
import app.interactor.Result
import app.net.retry.RetryingCall
import app.network.service.AuthService

class LogoutInteractor(private val authApi: AuthService) : BaseInteractor<Unit, Unit>() {

    override fun execute(params: Unit?): Result<Unit> {

        val cookieHeader = SessionManager.cookieHeader(SessionManager.getInstance().getStoredCookies(0))
        if (cookieHeader != null) {
            SessionManager.getInstance().clearInHomeSession()
            RetryingCall.create(authApi.deleteSession(cookieHeader)).parseResponse()
        }

        return Result(Unit)
    }
}
