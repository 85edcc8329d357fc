/*
 * Fetches the profile through RetryingCall and maps the outcome into a Result. Data is set only
 * when the response contains sessionProfileData. Otherwise error holds an Exception, whose message
 * is the call's errorCode when the call reported one and empty in every other case.
 */
package app.profile2

import app.interactor.BaseInteractor
import app.interactor.Result
import app.net.retry.RetryingCall
import app.network.NetworkModule
import app.network.service.AuthService
import nl.briberel.network.dtos.auth.profile.ProfileResponse

class ProfileInteractor(
        private val authApi: AuthService = NetworkModule.authService
) : BaseInteractor<Unit, ProfileResponse>(){

    override fun execute(params: Unit?): Result<ProfileResponse> {
        val callResult = RetryingCall.create(authApi.getProfile()).parseResponse()
        return if(callResult != null){
             if(callResult.error == null){
                 // Only the nested sessionProfileData is checked, but the whole resultObj is
                 // returned as data.
                 if(callResult.response?.data?.resultObj?.profile?.sessionProfileData  != null){
                     Result(data = callResult.response?.data?.resultObj)
                 } else {
                     Result(error = Exception(""))
                 }
             } else {
                 Result(error = Exception(callResult.error?.errorCode))
             }
        }else {
            Result(error = Exception(""))
        }
    }
}
