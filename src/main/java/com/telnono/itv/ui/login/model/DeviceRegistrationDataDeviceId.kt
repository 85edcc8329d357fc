package com.telnono.itv.ui.login.model

import android.support.annotation.Keep

/**
 * DeviceId Data
 */
@Keep
data class DeviceRegistrationDataDeviceId(val deviceId: String,
                                          val accountDeviceIdType: String,
                                          val deviceType: String)
