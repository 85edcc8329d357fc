package com.telnono.itv.ui.login.model

import android.support.annotation.Keep

/**
 * This class is used for registration of devices
 */
@Keep
data class DeviceRegistrationData(val deviceId: String,
                                  val accountDeviceIdType: String,
                                  val deviceType: String,
                                  val vendor: String,
                                  val model: String,
                                  val deviceFirmVersion: String,
                                  val appVersion: String)
