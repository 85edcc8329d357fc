package nl.briberel.network.dtos.login

import android.os.Build

import androidx.annotation.Keep

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
public data class LoginByTanBody(
  @Json(name = "credentialsStdAuth")
  public val credentialsStdAuth: CredentialsStdAuth,
) {

  public companion object {
    /**
     * This takes the same device fields as the external-auth body, but the username and pin go
     * straight into credentials and accessCode.
     */
    public fun create(
      deviceId: String,
      username: String,
      pin: String,
      tablet: Boolean,
      version: String,
    ): LoginByTanBody {

      val registrationData = DeviceRegistrationData(
        externalDeviceId = deviceId,
        externalUserId = "DEVICEID",
        externalDeviceType = if (tablet) "TABLET_ANDROID" else "ANDROID",
        externalManufacturer = Build.MANUFACTURER,
        externalModelNumber = Build.MODEL,
        osVersion = "Android ${Build.VERSION.RELEASE}",
        cicInternalVersion = version
      )
      // termsAccepted is always sent as "Y", and no parameter can change it.
      val credentialsStdAuthDeviceId = CredentialsStdAuth(
        credentials = username,
        accessCode = pin,
        termsAccepted = "Y",
        deviceRegistrationData = registrationData
      )

      return LoginByTanBody(credentialsStdAuthDeviceId)
    }
  }
}
