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
     * straight into username and password.
     */
    public fun create(
      deviceId: String,
      username: String,
      pin: String,
      tablet: Boolean,
      version: String,
    ): LoginByTanBody {

      val registrationData = DeviceRegistrationData(
        deviceId = deviceId,
        accountDeviceIdType = "DEVICEID",
        deviceType = if (tablet) "TABLET_ANDROID" else "ANDROID",
        vendor = Build.MANUFACTURER,
        model = Build.MODEL,
        deviceFirmVersion = "Android ${Build.VERSION.RELEASE}",
        appVersion = version
      )
      // remember is always sent as "Y", and no parameter can change it.
      val credentialsStdAuthDeviceId = CredentialsStdAuth(
        username = username,
        password = pin,
        remember = "Y",
        deviceRegistrationData = registrationData
      )

      return LoginByTanBody(credentialsStdAuthDeviceId)
    }
  }
}
