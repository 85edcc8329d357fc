/*
 * Pairs a recording id with a Long start offset; both default to zero.
 */
package com.telnono.itv.ui.recordings.interactor

import android.support.annotation.Keep

@Keep
data class DeleteRecordingBody(
    val recordId: Long = 0L,
    val startDeltaTime: Long = 0L
)
