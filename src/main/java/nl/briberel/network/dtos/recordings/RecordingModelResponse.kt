/*
 * Describes the recording JSON as three sections: metadata, a list of assets and the channel.
 * Moshi's generated adapters read each named key. Every property has a default, so an absent key
 * yields zero, an empty string or list, or an UNKNOWN enum. RecordingModelAdapter takes this tree
 * and flattens it into a RecordingModel.
 */
package nl.briberel.network.dtos.recordings

import app.catalog.content.ContentSubType
import app.catalog.content.ContentType
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class RecordingModelResponse(
		@Json(name = "metadata")
		val metadata: Metadata = Metadata(),
		@Json(name = "assets")
		val assets: List<Assets> = emptyList(),
		@Json(name = "channel")
		val channel: Channel = Channel()
) {

	/**
	 * The adapter copies these values unchanged, except that programDuration is added to
	 * programStartTime to form the airing end. The duration key here is not read by the adapter.
	 */
	@JsonClass(generateAdapter = true)
	class Metadata(
			@Json(name = "contentId")
			val contentId: Long = 0,
			@Json(name = "contentType")
			val contentType: ContentType = ContentType.UNKNOWN,
			@Json(name = "title")
			val title: String = "",
			@Json(name = "pcExtendedRatings")
			val pcExtendedRatings: List<String> = emptyList(),
			@Json(name = "duration")
			val duration: Int = 0,
			@Json(name = "pictureUrl")
			val pictureUrl: String = "",
			@Json(name = "contentOptions")
			val contentOptions: List<String> = emptyList(),
			@Json(name = "pcLevel")
			val pcLevel: Int = 0,
			@Json(name = "contentSubtype")
			val contentSubtype: ContentSubType = ContentSubType.UNKNOWN,
			@Json(name = "recordingStartTime")
			val recordingStartTime: Long = 0,
			@Json(name = "startDeltaTime")
			val startDeltaTime: Long = 0,
			@Json(name = "stopDeltaTime")
			val stopDeltaTime: Long = 0,
			@Json(name = "liveContentId")
			val liveContentId: Long = 0L,
			@Json(name = "programStartTime")
			val programStartTime: Long = 0,
			@Json(name = "programDuration")
			val programDuration: Long = 0,
			@Json(name = "seriesId")
			val seriesId: Long = 0,
			@Json(name = "episodeNumber")
			val episodeNumber: Int = 0,
			@Json(name = "longDescription")
			val longDescription: String = "",
			@Json(name = "actors")
			val actors: List<String> = emptyList(),
			@Json(name = "directors")
			val directors: List<String> = emptyList(),
			@Json(name = "anchors")
			val anchors: List<String> = emptyList()
	)

	/**
	 * The adapter matches entries on assetType and videoType, ignoring case. Only the first match
	 * supplies assetId and status, so the order of the list matters.
	 */
	@JsonClass(generateAdapter = true)
	class Assets(
			@Json(name = "status")
			val status: RecordingModel.AssetStatus = RecordingModel.AssetStatus.UNKNOWN,
			@Json(name = "assetId")
			val assetId: Long = 0,
			@Json(name = "assetType")
			val assetType: String = "",
			@Json(name = "videoType")
			val videoType: String = ""
	)

	/**
	 * channelId is an Int and is copied as-is into the model's channelId.
	 */
	@JsonClass(generateAdapter = true)
	class Channel(
			@Json(name = "channelId")
			val channelId: Int = 0
	)
}
