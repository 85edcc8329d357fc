package com.telnono.itv.ui.login.model

import android.support.annotation.Keep

/**
 * The model for the External Auth log in
 * @property deviceInfo The device information
 * @property credentials The [Credentials] to login in the api.
 * @property remember String
 */
@Keep
data class CredentialsExtAuth(
    val deviceInfo: DeviceInfo,
    val credentials: Credentials,
    val remember: String
)
