/*
 * Immutable holder for content type, start and end times, content options, a player stream
 * timestamp and subtitle state; @Keep stops code shrinking from removing or renaming it.
 */
package com.telnono.itv.views.player

import android.support.annotation.Keep

@Keep
data class MessageReceiverDataClass(
    val contentType: String,
    val startTime: Long,
    val endTime: Long,
    val contentOptions: List<String>,
    val playerStreamTimestamp: Long,
    val subtitlesEnabled: Boolean)
