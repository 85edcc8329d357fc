/*
 * Builds the external-auth login body by combining device details from android.os.Build and the
 * caller's inputs with a credentials object, then wrapping both in the single credentialsExtAuth
 * field.
 */
package nl.briberel.network.dtos.login

import android.os.Build

import androidx.annotation.Keep

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
public data class LoginByKpnIdBody(
  @Json(name = "credentialsExtAuth")
  public val credentialsExtAuth: CredentialsExtAuth,
) {

  public companion object {
    public fun create(
      deviceId: String,
      username: String,
      pin: String,
      tablet: Boolean,
      version: String,
    ): LoginByKpnIdBody {

      // The device type is TABLET_ANDROID when tablet is true and ANDROID otherwise. The sixth
      // value is always an empty string.
      val deviceInfo = DeviceInfo(
        deviceId,
        "DEVICEID",
        if (tablet) "TABLET_ANDROID" else "ANDROID",
        Build.MANUFACTURER,
        Build.MODEL,
        "",
        "Android ${Build.VERSION.RELEASE}",
        version
      )
      val credentials = Credentials(
        "UsernamePassword",
        username,
        pin,
        "KPN"
      )

      // The third value is fixed at "Y", and no parameter can change it.
      val credentialsStdAuthDeviceId = CredentialsExtAuth(
        deviceInfo,
        credentials,
        "Y"
      )
      return LoginByKpnIdBody(credentialsStdAuthDeviceId)
    }
  }
}
