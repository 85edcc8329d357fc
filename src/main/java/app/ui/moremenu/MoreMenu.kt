/*
 * Shows a "more" menu for a catalog item or a recording on whatever activity is current, using a
 * dialog fragment on tablets and a regular fragment elsewhere. Both public entry points run inside
 * one shared throttler under the same "more_menu" key and 1000 ms window, so a recording tap and a
 * content tap are throttled against each other. Recordings are first wrapped into a ContentItem so
 * both menu paths receive the same kind of data. Nothing is shown when there is no current
 * activity.
 */
package app.ui.moremenu

import app.analytics.events.Screen
import app.catalog.content.ContentItem
import app.catalog.content.ContentType
import app.ui.recordings.detail.RecordingItem
import app.ui.recordings.detail.RecordingItemDelegate
import app.util.ClickThrottle
import app.util.DeviceInfo
import nl.briberel.app.base.BaseApplication

/**
 * Helper class for showing the default 'more' menu for [ContentItem]'s and recordings. Tablets get a
 * [MoreMenuDialogFragment], other devices a [MoreMenuFragment].
 */
object MoreMenu {

    /**
     * One instance for the whole object, shared by the recording and content menu calls.
     */
    private val throttler = ClickThrottle()

    fun showRecordingMenu(
        item: RecordingItem,
        screen: Screen,
        posX: Int,
        posY: Int,
        isPast: Boolean
    ) {
        throttler.throttleClick("more_menu", 1000L) {
            // Only delegate-backed recordings open a menu; any other RecordingItem is ignored
            // without feedback.
            if (item is RecordingItemDelegate) {
                BaseApplication.getInstance().currentActivity?.apply {
                    // Builds a ContentItem of type RECORDING from the recording's id and thumbnail
                    // url, so the fragment factories can take it like catalog content.
                    val content = ContentItem().apply {
                        contentId = item.id
                        contentType = ContentType.RECORDING
                        pictureUrl = item.thumbnail.url
                    }

                    if (DeviceInfo.isTablet()) {
                        // Series items pass false as the more-info flag and every other recording
                        // passes true; posX and posY place the tablet dialog.
                        MoreMenuDialogFragment.Factory.create(
                            content,
                            item !is RecordingItem.SeriesItem,
                            screen.name,
                            posX,
                            posY,
                            false,
                            null,
                            null,
                            recordingState = item,
                            isRecordable = isPast
                        ).show(this.supportFragmentManager, "more_menu")
                    } else {
                        // The phone fragment takes the item's id, type name and picture url
                        // instead of the ContentItem itself, and gets no position.
                        MoreMenuFragment.Factory.create(
                            content.contentId,
                            content.contentType.name,
                            content.pictureUrl,
                            item !is RecordingItem.SeriesItem,
                            screen.name,
                            false,
                            null,
                            null,
                            contentAction = item,
                            isReminder = isPast
                        ).show(this.supportFragmentManager, "more_menu")
                    }
                }
            }
        }
    }

    fun showContentMenu(
        item: ContentItem,
        moreInfo: Boolean,
        screen: Screen,
        posX: Int = 0,
        posY: Int = 0,
        bookmarkId: String? = null,
        bookmarkSetId: String? = null
    ) {
        throttler.throttleClick("more_menu", 1000L) {
            BaseApplication.getInstance().currentActivity?.apply {
                if (DeviceInfo.isTablet()) {
                    MoreMenuDialogFragment.Factory.create(
                        item,
                        moreInfo,
                        screen.name,
                        posX,
                        posY,
                        isRestrictedItem(item),
                        bookmarkId,
                        bookmarkSetId
                    ).show(this.supportFragmentManager, "more_menu")
                } else {
                    MoreMenuFragment.Factory.create(
                        item.contentId,
                        item.contentType.name,
                        item.pictureUrl,
                        moreInfo,
                        screen.name,
                        isRestrictedItem(item),
                        bookmarkId,
                        bookmarkSetId
                    ).show(this.supportFragmentManager, "more_menu")
                }
            }
        }
    }

    /**
     * Same as showContentMenu with both bookmark ids left null.
     */
    fun showDefaultContentMenu(
        item: ContentItem,
        moreInfo: Boolean,
        screen: Screen,
        posX: Int,
        posY: Int
    ) {
        showContentMenu(
            item,
            moreInfo,
            screen,
            posX,
            posY
        )
    }

    private fun isRestrictedItem(item: ContentItem): Boolean {
        return false
    }
}
