package com.telnono.itv.ui.login.model

import android.support.annotation.Keep

/**
 * Login body by KPN id
 */
@Keep
data class LoginByKpnIdBody(val credentialsExtAuth: CredentialsExtAuth)
