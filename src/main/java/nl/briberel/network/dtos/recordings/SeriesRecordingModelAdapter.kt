/*
 * Lets Moshi read and write SeriesRecordingModel through the nested SeriesRecordingModelResponse
 * shape. Reading has Moshi parse the response first, then copies the five fields out of its
 * metadata. Writing wraps those same five fields in a new Metadata inside a new response.
 */
package nl.briberel.network.dtos.recordings

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class SeriesRecordingModelAdapter {
    @FromJson
    fun seriesRecordingModelFromJson(response: SeriesRecordingModelResponse) = SeriesRecordingModel(
        seriesId = response.metadata.seriesId,
        liveSeriesId = response.metadata.liveSeriesId,
        channelId = response.metadata.channelId,
        title = response.metadata.title,
        isAutoDeletionEnabled = response.metadata.isAutoDeletionEnabled
    )

    /**
     * The arguments are named, so passing title before channelId here has no effect.
     */
    @ToJson
    fun seriesRecordingModelToJson(seriesRecordingModel: SeriesRecordingModel): SeriesRecordingModelResponse =
        SeriesRecordingModelResponse(
            metadata = SeriesRecordingModelResponse.Metadata(
                seriesId = seriesRecordingModel.seriesId,
                liveSeriesId = seriesRecordingModel.liveSeriesId,
                title = seriesRecordingModel.title,
                channelId = seriesRecordingModel.channelId,
                isAutoDeletionEnabled = seriesRecordingModel.isAutoDeletionEnabled
            )
        )
}
