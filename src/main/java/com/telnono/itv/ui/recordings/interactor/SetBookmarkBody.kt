/*
 * Wraps a Bookmark with a nullable Int threshold that defaults to zero.
 */
package com.telnono.itv.ui.recordings.interactor

import android.support.annotation.Keep

/**
 * bookmark has no default value, so every construction must supply one.
 */
@Keep
data class SetBookmarkBody(
    var deltaThreshold: Int? = 0,
    var bookmark: Bookmark
)
