/*
 * Lets Moshi parse a UserDataModelResponse and hand back a BookmarkInfo instead. The reading side
 * takes start, end, action type and a price from the entitlement assets. It also copies the
 * metadata bookmarks into AvsBookmark objects.
 */
package nl.briberel.network.dtos.userdata

import app.bookmarks2.BookmarkInfo
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import nl.briberel.network.dtos.bookmarks.AvsBookmark

class UserDataModelAdapter {

    @FromJson
    fun userDataModelFromJson(response: UserDataModelResponse): BookmarkInfo {
        return BookmarkInfo().apply {
            setFlagged(response.entitlement.isPCBBlocked)
            val assets = response.entitlement.assets
            // All asset type and program type checks ignore case. When no MASTER asset exists,
            // startMs becomes 0 and actionType is parsed from an empty string.
            startMs = assets.firstOrNull { it.assetType.equals("MASTER", true) }?.assetId ?: 0L
            actionType = BookmarkInfo.ActionType.parse(assets.firstOrNull { it.assetType.equals("MASTER", true) }?.rights ?: "")
            endMs = assets.firstOrNull { it.assetType.equals("TRAILER", true) }?.assetId ?: 0L
            // Catch-up assets take precedence over the plain master asset
            if (assets.any { it.programType.equals("CUTV", true) }) {
                startMs = assets.firstOrNull { it.assetType.equals("MASTER", true) && it.programType.equals("CUTV", true) }?.assetId ?: 0L
                actionType = BookmarkInfo.ActionType.parse(assets.firstOrNull { it.assetType.equals("MASTER", true) && it.programType.equals("CUTV", true) }?.rights ?: "")
            }
            // Each MASTER asset contributes the non-recurring price of its first commercial
            // package, or 0 if there is none, and the lowest value is kept. For example, prices
            // 4.99 and 2.5 give 2.5, but any missing price gives 0.
            val price = assets.filter { it.assetType.equals("MASTER", true) }.map { it.commercialPackages?.firstOrNull()?.notRecurring?.price ?: 0f }.minByOrNull { it } ?: 0f
            this.progress = price
            // Each bookmark is flattened, and its bookmarkSetId is taken from the nested
            // bookmarkSet.
            bookmarks = response.metadata.bookmarks.map {
                AvsBookmark(
                    bookmarkId = it.bookmarkId,
                    startDeltaTime = it.startDeltaTime,
                    bookmarkSetId = it.bookmarkSet.bookmarkSetId,
                    bookmarkTitle = it.bookmarkTitle,
                    bookmarkType = it.bookmarkType
                )
            }
        }
    }

    @ToJson
    fun userDataModelToJson(bookmarkInfo: BookmarkInfo): UserDataModelResponse {
        return UserDataModelResponse(
            UserDataModelResponse.Entitlement(
                mutableListOf()
            ),
            UserDataModelResponse.Metadata()
        )
    }

}
