/*
 * Holds a content id and an auto-deletion flag that defaults to true.
 */
package com.telnono.itv.ui.recordings.interactor

import android.support.annotation.Keep

@Keep
data class StartRecordingBody(
    val externalContentId: Long = 0L,
    val isAutoDeletionEnabled: Boolean = true
)
