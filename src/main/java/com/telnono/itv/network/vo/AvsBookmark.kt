/*
 * Holds one bookmark's ids, title, type and start offset as mutable fields.
 */
package com.telnono.itv.network.vo

import android.support.annotation.Keep

/**
 * Only startDeltaTime is nullable, though it defaults to 0.
 */
@Keep
data class AvsBookmark(var bookmarkId: String = "",
                       var startDeltaTime: Long? = 0,
                       var bookmarkSetId: String = "",
                       var bookmarkTitle: String = "",
                       var bookmarkType : String = "")
