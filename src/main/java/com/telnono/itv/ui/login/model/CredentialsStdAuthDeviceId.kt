/*
 * Data holder whose single field is a DeviceRegistrationDataDeviceId value.
 */
package com.telnono.itv.ui.login.model

import android.support.annotation.Keep

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
data class CredentialsStdAuthDeviceId(
    val deviceRegistrationData: DeviceRegistrationDataDeviceId
)
