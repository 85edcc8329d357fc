/*
 * Mutable holder for one season, defaulting to empty strings and zero until filled.
 */
package com.telnono.itv.network.vo

import android.support.annotation.Keep

@Keep
data class Season(var title: String = "" ,
                  var pictureUrl: String = "",
                  var uri: String = "",
                  var seasonId: Long = 0L,
                  var season: Int = 0)
