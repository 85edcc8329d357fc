package com.telnono.itv.ui.home

import android.support.annotation.Keep
import com.telnono.itv.network.vo.layout.LayoutType
import com.telnono.itv.views.contentcells.ContentCell

/**
 * Model to reprensent a carousel with [items] and a [title]
 * @property title title of the carousel
 * @property items childs of the carousel
 * @property index index of the carousel compared with the rest of the carousels in a screen
 * @property allUri uri to display all the items of the carousel
 * @property layoutType [LayoutType] the layout type of the carousel
 * @property description the description of the carousel
 * @property requestedTime the time in second when this carousel was requested
 * @property fake [Boolean] a flag to know if this content is fake(error loading) or not
 */
@Keep
data class CarouselModel @JvmOverloads constructor(
    var title: String = "",
    var items: ArrayList<ContentCell> = arrayListOf(),
    var index: Int = 0,
    var allUri: String = "",
    var layoutType: LayoutType = LayoutType.UNKNOWN,
    var description: String? = null,
    var fake: Boolean = false,
    var requestedTime: Long = System.currentTimeMillis() / 1000
)
