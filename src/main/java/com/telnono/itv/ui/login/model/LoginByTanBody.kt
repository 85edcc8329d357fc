package com.telnono.itv.ui.login.model

import android.support.annotation.Keep

/**
 * Login by Tan body
 */
@Keep
data class LoginByTanBody(val credentialsStdAuth: CredentialsStdAuth)
