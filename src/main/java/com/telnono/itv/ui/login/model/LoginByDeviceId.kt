/*
 * Wraps a single CredentialsStdAuthDeviceId value under the credentialsStdAuth field.
 */
package com.telnono.itv.ui.login.model

import android.support.annotation.Keep

@Keep
data class LoginByDeviceId(val credentialsStdAuth: CredentialsStdAuthDeviceId)
