/*
 * Immutable holder of a device's identity, hardware and software version details, each as a plain
 * string.
 */
package com.telnono.itv.ui.login.model

import android.support.annotation.Keep

/**
 * Kept intact through code shrinking.
 */
@Keep
data class DeviceInfo(val deviceId: String,
                      val deviceIdType: String,
                      val deviceType: String,
                      val deviceVendor: String,
                      val deviceModel: String,
                      val deviceYear: String,
                      val deviceFirmVersion: String,
                      val appVersion: String)
