/*
 * Reads a parsed RecordingModelResponse and flattens it into a RecordingModel. It copies the
 * metadata, derives the airing window and duration, picks one asset for id and status, and takes
 * the channel id. Only reading fills in data; writing returns a response built from defaults.
 */
package nl.briberel.network.dtos.recordings

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class RecordingModelAdapter {

	@FromJson
	fun recordingModelFromJson(response: RecordingModelResponse): RecordingModel {
		val model = RecordingModel()
		model.contentId = response.metadata.contentId
		model.contentType = response.metadata.contentType
		model.title = response.metadata.title
		// List fields are appended with addAll rather than replaced.
		model.pcRatings.addAll(response.metadata.pcExtendedRatings)
		model.pictureUrl = response.metadata.pictureUrl
		model.options.addAll(response.metadata.contentOptions)
		model.pcLevel = response.metadata.pcLevel
		model.contentSubType = response.metadata.contentSubtype
		model.recordingStartTime = response.metadata.recordingStartTime
		model.startDeltaTime = response.metadata.startDeltaTime
		model.stopDeltaTime = response.metadata.stopDeltaTime
		model.liveContentId = response.metadata.liveContentId
		model.programStartTime = response.metadata.programStartTime
		// airingStartTime reuses programStartTime, so both hold the same value.
		model.airingStartTime = response.metadata.programStartTime
		// For example, programStartTime 10_000_000 with programDuration 3_600_000 gives
		// airingEndTime 13_600_000.
		model.airingEndTime = model.airingStartTime + response.metadata.programDuration
		// In that example, duration is 3_600 seconds. A quotient above Int.MAX_VALUE wraps on toInt.
		model.duration = ((model.airingEndTime - model.airingStartTime) / 1000).toInt()
		model.seriesId = response.metadata.seriesId
		model.episodeNumber = response.metadata.episodeNumber
		model.longDescription = response.metadata.longDescription
		model.actors.addAll(response.metadata.actors)
		model.directors.addAll(response.metadata.directors)
		model.anchors.addAll(response.metadata.anchors)

		// Asset id and status are taken from the first MASTER asset of video type SD_DASH_WV
		val asset = response.assets.find { it.assetType.equals("MASTER", true) && it.videoType.equals("SD_DASH_WV", true) }
		// With no matching asset, assetId stays 0 and the status becomes UNKNOWN, so isFailed and
		// hasSuccessfulStatus both return false.
		model.assetId = asset?.assetId ?: 0
		model.assetsStatus = asset?.status ?: RecordingModel.AssetStatus.UNKNOWN
		model.channelId = response.channel.channelId
		return model
	}

	/**
	 * Ignores its argument and returns a response made only of default values.
	 */
	@ToJson
	fun recordingModelToJson(recordingModel: RecordingModel): RecordingModelResponse {
		return RecordingModelResponse()
	}
}
