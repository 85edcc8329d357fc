/*
 * Room entity for the series_recordings table, built on the network series recording model, with a
 * factory that copies a model's fields into a new entity.
 */
package app.recordings.model

import androidx.room.Entity
import nl.briberel.network.dtos.recordings.SeriesRecordingModel

@Entity(tableName = "series_recordings")
class SeriesRecording : SeriesRecordingModel() {

	companion object SeriesRecordingCompanion {

		fun fromSeriesRecordingModel(item: SeriesRecordingModel): SeriesRecording {

			// Only these five fields are copied; any other field keeps its value from the new
			// entity's construction.
			return SeriesRecording().apply {
				seriesId = item.seriesId
				liveSeriesId = item.liveSeriesId
				channelId = item.channelId
				title = item.title
				isAutoDeletionEnabled = item.isAutoDeletionEnabled
			}
		}
	}
}
