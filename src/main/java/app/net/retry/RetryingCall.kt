/*
 * Wraps a Retrofit call so that a successful response whose body is an AvsResponse with a result
 * code other than "ko" (case-insensitive) reaches the caller as data. A "ko" body is sorted by its
 * error code into a plain failure, a blocked-account or session-clearing action, or a device login
 * followed by one replay of the request. enqueue and handleResponse form the asynchronous path,
 * which replays through scheduleRetry. parseResponse and reloginAndParse form the blocking path,
 * which replays through retryParse. Both replays clone the stored call and flag the second
 * attempt, so a repeated login or not-logged-in error clears the session instead of logging in
 * again.
 */
package app.net.retry

import android.os.Handler
import app.network.AppDelegate
import app.network.DeviceType
import app.network.NetworkModule
import app.catalog.error.ErrorCode
import app.ui.animation.boolean
import java.net.ConnectException
import nl.briberel.network.base.NetworkCallback
import nl.briberel.network.dtos.AvsResponse
import nl.briberel.network.dtos.auth.session.AuthSessionResponse
import nl.briberel.network.dtos.login.CredentialsStdAuthDeviceId
import nl.briberel.network.dtos.login.DeviceRegistrationDataDeviceId
import nl.briberel.network.dtos.login.LoginByDeviceId
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * call is a var because each replay replaces it with a clone, since a Retrofit Call runs only
 * once. appDelegate receives every side effect: profile updates, session refresh or clearing,
 * logout and blocked accounts.
 */
class RetryingCall<T : Any>(var call: Call<T>, val appDelegate: AppDelegate = NetworkModule.appDelegate) {

    /**
     * When correlationIdHeader is non-null, it names the response header whose values are handed
     * to onData. simulateDelay is true on a replay from scheduleRetry, and handleResponse reads it
     * as the already-retried flag.
     */
    fun enqueue(callback: NetworkCallback<T>, correlationIdHeader: String?, simulateDelay: Boolean) {

        call.enqueue(object : Callback<T> {
            // Captured when the callback object is built, at enqueue time, so timeTaken covers the
            // whole round trip.
            private val startTime = System.currentTimeMillis()

            override fun onResponse(call: Call<T>, response: Response<T>) {
                val timeTaken = System.currentTimeMillis() - startTime
                // Response summary; built but not used
                "OK - [${timeTaken} ms - ${call.request().url} ]: \n ${response.body()?.toString() ?: "null body"} \n [fromNetwork = ${response.raw().networkResponse != null}, fromCache = ${response.raw().cacheResponse != null}]"
                val body = response.body()
                if (response.isSuccessful && body is AvsResponse<*>) {
                    if (!body.resultCode.equals("ko", ignoreCase = true)) {
                        // Collecting the header values in a set drops repeated values before they
                        // are copied into the HashSet that onData expects.
                        val headers = LinkedHashSet<String>()
                        if (correlationIdHeader != null) {
                            headers.addAll(response.headers().values(correlationIdHeader))
                        }
                        callback.onData(body, headers.toHashSet())
                    } else {
                        handleResponse(callback, response, simulateDelay)
                    }
                } else {
                    "got response that is not avs response from: ${call.request().url}"
                    // Unsuccessful or non-AVS responses pass simulateDelay as false. For an
                    // unsuccessful status Retrofit's body() is null, so handleResponse reports a
                    // plain failure.
                    handleResponse(callback, response, false)
                }
            }


            override fun onFailure(call: Call<T>, t: Throwable) {
                // The throwable is dropped. A null response sends handleResponse straight to its
                // no-body failure.
                handleResponse(callback, null, simulateDelay)
            }
        })

    }

    /**
     * Despite its name this is asynchronous. It only enqueues, and collects no correlation header.
     */
    fun execute(callback: NetworkCallback<T>, simulateDelay: Boolean = false) {
        enqueue(callback, null, simulateDelay)
    }

    /**
     * Blocks the calling thread on call.execute(). It returns null when the outcome is handled as
     * a side effect: the session is cleared or the account is blocked. retry is true only for the
     * replay from retryParse. Only ConnectException becomes an error response; any other exception
     * from execute propagates.
     */
    fun parseResponse(correlationIdHeader: String? = null, retry: Boolean = false): KPNResponse<T>? {
        try {
            val startTime = System.currentTimeMillis()

            val response = call.execute()
            val body = response.body()
            if (response.isSuccessful && body is AvsResponse<*>) {
                if (!body.resultCode.equals("ko", ignoreCase = true)) {
                    val headers = LinkedHashSet<String>()
                    if (correlationIdHeader != null) {
                        headers.addAll(response.headers().values(correlationIdHeader))
                    }
                    return response.body()?.let { KPNResponse(DataResponse(it, headers.toHashSet())) } ?: KPNResponse<T>(error = DataFailure(""))
                } else {
                    val timeTaken = System.currentTimeMillis() - startTime
                    // Response summary; built but not used
                    "OK - [${timeTaken} ms - ${call.request().url} ]: \n ${response.body()?.toString() ?: "null body"} \n [fromNetwork = ${response.raw().networkResponse != null}, fromCache = ${response.raw().cacheResponse != null}]"

                    val sessionResponse = body.resultObj

                    // This check runs before the error-code switch. Any "ko" body carrying an
                    // AuthSessionResponse is therefore returned with that object as metadata,
                    // whatever its code.
                    if (sessionResponse is AuthSessionResponse) {
                        return KPNResponse<T>(error = DataFailure(body.errorDescription, sessionResponse))
                    }

                    when (ErrorCode.findByCode(body.errorDescription)) {
                        ErrorCode.LOGIN_FAILED -> {
                            if (retry) {
                                // A failed login on a retried request means the device is no longer registered
                                handleDeviceRemoved()
                                return null
                            } else {
                                @Suppress("UNCHECKED_CAST")
                                val remainingAttempts = (body as AvsResponse<AuthSessionResponse>).resultObj?.remainingAttempts
                                return KPNResponse<T>(error = DataFailure(body.errorDescription, remainingAttempts))
                            }
                        }

                        ErrorCode.NOT_FOUND -> {
                            return KPNResponse<T>(error = DataFailure(body.errorDescription))
                        }

                        ErrorCode.USER_NOT_LOGGED_ERROR -> {
                            // A not-logged-in POST to a path containing "sessions" fails directly
                            // rather than leading to another device login.
                            if (call.request().method == "POST" && call.request().url.encodedPath.contains("sessions")) {
                                return KPNResponse<T>(error = DataFailure(body.errorDescription))
                            } else if (retry) {
                                // A replayed request that is still not logged in clears the session
                                handleDeviceRemoved()
                                return null
                            } else {
                                // On a first not-logged-in error, the code logs in by device and
                                // replays the request once, blocking.
                                return reloginAndParse(correlationIdHeader)
                            }
                        }

                        ErrorCode.ACCOUNT_BLOCKED -> {
                            handleAccountBlocked(body.errorDescription)
                            return null
                        }

                        else -> {
                            return KPNResponse<T>(error = DataFailure(body.errorDescription))
                        }
                    }
                }
            } else {
                return KPNResponse<T>(error = DataFailure(""))
            }
        } catch (ce: ConnectException) {
            // A refused connection is mapped to a fixed error code instead of propagating.
            return KPNResponse<T>(error = DataFailure("INTERNAL-58"))
        }

    }

    @Throws(InterruptedException::class)
    fun reloginAndParse(correlationIdHeader: String?): KPNResponse<T>? {
        val response = RetryingCall.create(
                NetworkModule.authService.loginByDevice(LoginByDeviceId(
                        CredentialsStdAuthDeviceId(
                                DeviceRegistrationDataDeviceId(
                                        appDelegate.accessTokenProvider(),
                                        "DEVICEID",
                                        if (NetworkModule.appDelegate.application.boolean(DeviceType.TABLET)) "TABLET_ANDROID" else "ANDROID"
                                        )))))
            .parseResponse(correlationIdHeader)
        // result stays null in two cases: the login outcome was handled as a side effect, or the
        // login failed for a request outside the profile path.
        var result: KPNResponse<T>? = null
        if (response != null) {
            val loginData = response.response
            if (loginData != null) {
                // The new profile is stored before the replay, so the replay runs under the
                // refreshed login.
                appDelegate.setProfile(loginData.data.resultObj?.profile)
                // Replay with retry=true, so a second LOGIN_FAILED or not-logged-in error clears
                // the session instead of looping.
                result = retryParse(correlationIdHeader)
            } else {
                // After a failed login the session is refreshed. Only a request whose path
                // contains "profile" and lacks the excluded segment gets the login's error back;
                // any other request gets null.
                appDelegate.refreshSession()
                if (call.request().url.encodedPath.contains("profile") && !call.request().url.encodedPath.contains("kpnid")) {
                    result = KPNResponse<T>(error = response.error)
                }
            }
        }
        return result
    }

    /**
     * Asynchronous counterpart of reloginAndParse. The login call itself is executed with
     * simulateDelay false.
     */
    fun reloginAndRetry(callback: NetworkCallback<T>) {

        RetryingCall.create(
                NetworkModule.authService.loginByDevice(LoginByDeviceId(
                        CredentialsStdAuthDeviceId(
                                DeviceRegistrationDataDeviceId(
                                        appDelegate.accessTokenProvider(),
                                        "DEVICEID",
                                        if (NetworkModule.appDelegate.application.boolean(DeviceType.TABLET)) "TABLET_ANDROID" else "ANDROID"))))).execute(
                object : NetworkCallback<AvsResponse<AuthSessionResponse>> {
                    override fun onData(data: AvsResponse<AuthSessionResponse>, correlationIds: HashSet<String>?) {
                        appDelegate.setProfile(data.resultObj?.profile)
                        "Retrying request ${call.request().url}"
                        // The original callback is not called here. It hears only from the
                        // replayed request.
                        scheduleRetry(callback)
                    }

                    override fun onFailure(errorCode: String, metadata: Any?) {

                        // The login call's own handleResponse produces these codes, so it may
                        // already have acted on them before this runs.
                        when (ErrorCode.findByCode(errorCode)) {
                            ErrorCode.USER_NOT_LOGGED_ERROR -> {
                                appDelegate.refreshSession()
                                 when {
                                    // A profile request outside the excluded segment gets the
                                    // failure. Any other request triggers a logout, and its
                                    // callback is never called.
                                    call.request().url.encodedPath.contains("profile") && !call.request().url.encodedPath.contains("kpnid") -> callback.onFailure(errorCode)
                                    else -> appDelegate.logout()
                                }
                            }

                            ErrorCode.ACCOUNT_BLOCKED -> {
                                handleAccountBlocked(errorCode)
                            }

                            ErrorCode.DEVICE_REMOVED -> handleDeviceRemoved()
                            else -> callback.onFailure(errorCode)
                        }
                    }
                },
                false
        )
    }

    /**
     * The no-argument Handler binds to the current thread's Looper and runs the replay after 50
     * ms. The clone is needed because the original call has already run. Passing true marks the
     * replay. Because execute sends no correlation header, a replay's onData gets an empty set.
     */
    private fun scheduleRetry(callback: NetworkCallback<T>) {
        Handler().postDelayed({
                                  call = call.clone()
                                  execute(callback, true)
                              },
                              50)
    }

    @Throws(InterruptedException::class)
    fun retryParse(correlationIdHeader: String?): KPNResponse<T>? {
        // Blocks for 50 ms before the replay and can throw InterruptedException.
        Thread.sleep(50)
        call = call.clone()
        // Unlike the asynchronous replay, this one keeps correlationIdHeader, so correlation ids
        // still come back.
        return parseResponse(correlationIdHeader, true)
    }

    /**
     * Turns a failed, missing or "ko" response into a callback failure or a side effect on
     * appDelegate. simulateDelay marks a replay and decides whether a login error clears the
     * session.
     */
    fun handleResponse(callback: NetworkCallback<T>, response: Response<T>? = null, simulateDelay: Boolean = false) {

        val data = response?.body()

        if (data != null) {

            // Checked first, so a login-response body is always reported with its
            // AuthSessionResponse as metadata, before any code lookup.
            if (data is AvsResponse<*> && data.resultObj is AuthSessionResponse) {
                callback.onFailure(data.errorDescription, data.resultObj)
                return
            }

            if (data !is AvsResponse<*>) {
                callback.onFailure("")
                return
            }

            val errorCode = (data as AvsResponse<*>).errorDescription
            // Unknown codes fall through to the generic failure branch
            when (ErrorCode.findByCode(errorCode) ?: "Unexpected Error") {
                ErrorCode.LOGIN_FAILED -> {
                    when {
                        // A LOGIN_FAILED on a replay clears the session instead of reporting
                        // attempts.
                        simulateDelay -> handleDeviceRemoved()
                        data.resultObj is AuthSessionResponse -> callback.onFailure(errorCode, (data.resultObj as AuthSessionResponse).remainingAttempts ?: data.message)
                        else -> callback.onFailure(errorCode, data.message)
                    }
                }

                ErrorCode.NOT_FOUND -> callback.onFailure(errorCode)

                ErrorCode.USER_NOT_LOGGED_ERROR -> when {
                    // As in parseResponse, a POST to a "sessions" URL fails directly; a replayed
                    // request clears the session, anything else triggers a relogin and replay.
                    simulateDelay -> handleDeviceRemoved()
                    // The same rules as in parseResponse apply. A replay clears the session, a
                    // POST to a "sessions" path fails directly, and anything else logs in and
                    // replays.
                    call.request().method == "POST" && call.request().url.encodedPath.contains("sessions") -> callback.onFailure(errorCode)
                    else -> reloginAndRetry(callback)
                }

                ErrorCode.ACCOUNT_BLOCKED -> handleAccountBlocked(errorCode)
                ErrorCode.DEVICE_REMOVED -> handleDeviceRemoved()
                ErrorCode.CONTENT_NOT_FOUND -> callback.onFailure(errorCode)
                else -> callback.onFailure(errorCode)
            }
        } else {
            callback.onFailure("")
        }
    }

    private fun handleAccountBlocked(errorCode: String) {
        appDelegate.onAccountBlocked(errorCode)
    }

    private fun handleDeviceRemoved() {
        appDelegate.clearSession()
    }

    companion object {

        @JvmStatic
        fun <T : Any> create(call: Call<T>): RetryingCall<T> {
            return RetryingCall(call)
        }
    }
}
