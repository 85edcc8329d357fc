/*
 * Requests a series' episodes in the from..to range, 0 to 99 by default.
 */
package nl.briberel.core.interactor.contentdetails

import androidx.annotation.Keep

@Keep
data class LoadEpisodesInteractorParam(
    val seriesId: Long,
    val from: Int = 0,
    val to: Int = 99
)
