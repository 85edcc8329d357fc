/*
 * Fetches, refreshes and saves user consents, and keeps the latest result in a companion-level
 * cache that every instance shares. getConsentResult returns the cache when it is set, and
 * otherwise fetches synchronously and stores what it gets. refreshConsents and saveConsents run
 * through callbacks that update the cache. The two feature checks read only the cache, so they
 * return false until one of these calls has filled it.
 */
package app.core.data.usecase.consent

import app.interactor.InteractorBase
import app.net.retry.RetryingCall
import app.network.NetworkModule
import nl.briberel.network.base.NetworkCallback
import nl.briberel.network.dtos.AvsResponse
import nl.briberel.network.dtos.userdata.ConsentList
import nl.briberel.network.dtos.userdata.ConsentResult

public class ConsentManager : InteractorBase() {
    companion object {
        /**
         * Null means nothing has been fetched yet. Error results are cached too, so
         * getConsentResult returns them without fetching again.
         */
        var cachedResult: ConsentResult? = null
    }

    public class ConsentListCallback(val onEnd:  () -> Unit) : NetworkCallback<AvsResponse<ConsentList>> {
        override fun onData(data: AvsResponse<ConsentList>, stringSet: HashSet<String>?) {
            // A response without a result object is stored as an error result rather than left
            // null, so onEnd always finds the cache set.
            cachedResult = data.resultObj?.let { ConsentResult(it.userConsents) } ?: ConsentResult(emptyList(), Exception("Error fetching consents"))
            onEnd()
        }

        override fun onFailure(errorCode: String, errorDetails: Any?) {
            cachedResult = ConsentResult(emptyList(), Exception("Error fetching consents"))
            onEnd()
        }

    }

    public class ConsentSaveCallback(val result:  (ConsentResult) -> Unit) : NetworkCallback<AvsResponse<ConsentList>> {
        override fun onData(data: AvsResponse<ConsentList>, stringSet: HashSet<String>?) {
            // Only a response with a result object replaces the cache. Otherwise the previous
            // cache stays and the caller gets an error result.
            data.resultObj?.let { cachedResult = ConsentResult(it.userConsents) }
            data.resultObj?.let { result(ConsentResult(it.userConsents)) } ?: result(ConsentResult(emptyList(), Exception("Error fetching consents")))
        }

        override fun onFailure(errorCode: String, errorDetails: Any?) {
            // The error code becomes the exception message here, and the cache is left untouched.
            result(ConsentResult(emptyList(), Exception(errorCode)))
        }

    }

    public fun getConsentResult(): ConsentResult {
        if (cachedResult != null) return cachedResult!!

        val call = RetryingCall.create<AvsResponse<ConsentList>>(NetworkModule.consentService.getConsents())
        val res = call.parseResponse()

        // A failed or empty response is cached as an empty list with no error, so the next call
        // returns it instead of fetching again.
        return ConsentResult(res?.response?.data?.resultObj?.userConsents ?: emptyList()).also { cachedResult = it }
    }

    public fun refreshConsents(onEnd: () -> Unit) {
        val call = RetryingCall.create<AvsResponse<ConsentList>>(NetworkModule.consentService.getConsents())
        call.execute(ConsentListCallback(onEnd))
    }

    public fun saveConsents(consents: ConsentList, result: (ConsentResult) -> Unit) {
        val call = RetryingCall.create<AvsResponse<ConsentList>>(NetworkModule.consentService.updateConsents(consents))
        call.execute(ConsentSaveCallback(result))
    }

    // True when the consent's user flag is empty and the cached result is non-empty and successful.
    public fun isTvSearchRecommEnabled(): Boolean {
        val consents = cachedResult?.result ?: return false
        // The flag name is matched without regard to case. A missing entry gives a null user flag,
        // which passes the blank check below.
        val userFlag = consents.find { it?.flag.equals("tv_search_recomm_service", true) }?.userFlag
        if (!userFlag.isNullOrBlank()) return false
        return cachedResult?.result?.isNotEmpty() == true && cachedResult?.isSuccessful() == true
    }

    // True when the consent's user flag is empty and the cached result is non-empty and successful.
    public fun isTargetedAdvertisingEnabled(): Boolean {
        val consents = cachedResult?.result ?: return false
        val userFlag = consents.find { it?.flag.equals("tv_targeted_advertising_service", true) }?.userFlag
        if (!userFlag.isNullOrBlank()) return false
        return cachedResult?.result?.isNotEmpty() == true && cachedResult?.isSuccessful() == true
    }

}
