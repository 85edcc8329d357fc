/*
 * Maps content types, EPG filters, sort indexes and booleans to fixed label strings, and reads two
 * string resources from the application.
 */
package app.util

import com.telfort.mobile.android.R
import app.catalog.content.ContentItem
import app.catalog.content.ContentType
import app.epg.filter2.EpgFilter
import app.main.MainApplication
import app.parental.util.BuildInfo

object LabelMapper {
    fun getContentTypeLabel(type: ContentType, item: ContentItem?): String = when (type) {
        ContentType.VOD, ContentType.GROUP_OF_BUNDLES -> "VOD"
        // Programs are labelled CatchUp when ProgramUtils reports catch-up for the item, else
        // LiveTV; item may be null here.
        ContentType.PROGRAM -> if (ProgramUtils.isCatchUpAvailable(item)) "CatchUp" else "LiveTV"
        ContentType.RECORDING -> "Recording"
        ContentType.UNKNOWN -> ""
    }

    fun getFilterLabel(filter: EpgFilter): String = when (filter) {
        EpgFilter.ALL -> "AllChannels"
        EpgFilter.OOH -> "OOHAvailable"
        EpgFilter.FAVORITES -> "Favorites"
    }

    /**
     * Indexes 1 to 4 select rating or title orders; 0, negatives and anything above 4 fall back to
     * NewestFirst.
     */
    fun getSortOrderLabel(index: Int): String = when (index) {
        1 -> "RatingDescending"
        2 -> "RatingAscending"
        3 -> "TitleAscending"
        4 -> "TitleDescending"
        else -> "NewestFirst"
    }

    fun getOnOffLabel(isAllowed: Boolean): String = if (isAllowed) "On" else "Off"

    fun getYesNoLabel(state: Boolean): String = if (state) "Yes" else "No"

    fun getTrackingId(): String = MainApplication.app.getString(R.string.analytics_tracking_id)

    /**
     * Debug builds get null instead of the resource message.
     */
    fun getEmptyMessage(): String? {
        return if (BuildInfo.isDebugBuild()) null
        else MainApplication.app.getString(R.string.emptyMessage)
    }
}
