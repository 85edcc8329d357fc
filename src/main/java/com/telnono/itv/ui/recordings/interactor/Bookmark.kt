/*
 * Holds one mutable, nullable Int start offset, which defaults to zero.
 */
package com.telnono.itv.ui.recordings.interactor

import android.support.annotation.Keep

@Keep
data class Bookmark(
    var startDeltaTime: Int? = 0
)
