/*
 * Wraps a single credentials object under the JSON key credentialsStdAuth, serialized through a
 * Moshi-generated adapter.
 */
package nl.briberel.network.dtos.login

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class LoginByDeviceId(@Json(name = "credentialsStdAuth") val credentialsStdAuth: CredentialsStdAuthDeviceId)
