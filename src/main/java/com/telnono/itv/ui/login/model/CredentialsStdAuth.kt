package com.telnono.itv.ui.login.model

import android.support.annotation.Keep

/**
 * This credentials class is for the std auth mode.
 */
@Keep
data class CredentialsStdAuth(
    val username: String,
    val password: String,
    val remember: String,
    val deviceRegistrationData: DeviceRegistrationData
)
