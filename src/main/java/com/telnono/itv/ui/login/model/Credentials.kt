package com.telnono.itv.ui.login.model

import android.support.annotation.Keep

/**
 * The login model
 * @property loginType String
 * @property username String
 * @property password String
 * @property appId String
 */
@Keep
data class Credentials(
    val loginType: String, //The type of login
    val username: String, //The username
    val password: String, //the password
    val appId: String //the application id
)
