/*
 * Room entity for the recordings table that extends the network recording model and adds a
 * comma-joined copy of the ratings as its one constructor field. The companion's factory turns a
 * network model into an entity by copying its fields across one at a time.
 */
package app.recordings.model

import androidx.room.Entity
import nl.briberel.network.dtos.recordings.RecordingModel

// pcRatingsString holds the pcRatings joined by commas
@Entity(tableName = "recordings")
class Recording(val pcRatingsString: String): RecordingModel() {

	companion object RecordingCompanion {

		fun fromRecordingModel(item: RecordingModel): Recording {

			// A ratings list of 12 and 16 becomes "12,16"; the string is fixed at construction.
			val pcRatingsString = item.pcRatings.joinToString(",")
			// Only the fields assigned in this block are copied; any other field keeps the value
			// the new Recording gets from its own construction.
			return Recording(pcRatingsString).apply {
				contentId = item.contentId
				contentType = item.contentType
				contentSubType = item.contentSubType
				// Both the ratings list and its joined string hold the same ratings at creation,
				// but the string is a val, so later changes to pcRatings do not update it.
				pcRatings = item.pcRatings
				startDeltaTime = item.startDeltaTime
				seriesTitle = item.seriesTitle
				seriesId = item.seriesId
				title = item.title
				titleBrief = item.titleBrief
				description = item.description
				pcLevel = item.pcLevel
				channelId = item.channelId
				episodeNumber = item.episodeNumber
				options = item.options
				airingStartTime = item.airingStartTime
				airingEndTime = item.airingEndTime
				duration = item.duration
				pictureUrl = item.pictureUrl
				year = item.year
				season = item.season
				parents = item.parents
				liveContentId = item.liveContentId
				recordingStartTime = item.recordingStartTime
				stopDeltaTime = item.stopDeltaTime
				programStartTime = item.programStartTime
				assetsStatus = item.assetsStatus
				longDescription = item.longDescription
				actors = item.actors
				directors = item.directors
				anchors = item.anchors
				assetId = item.assetId
			}
		}
	}
}
