/*
 * Holds series ids and a keep-recordings flag that defaults to true.
 */
package com.telnono.itv.ui.recordings.interactor

import android.support.annotation.Keep

/**
 * Because seriesIds is an Array, the generated equals and hashCode compare it by reference, not by
 * content.
 */
@Keep
data class DeleteSeriesBody(
    val seriesIds: Array<Long> = emptyArray(),
    val isKeepRecordingsEnabled: Boolean = true
)
