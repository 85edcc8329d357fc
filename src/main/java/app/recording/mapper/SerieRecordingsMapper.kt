/*
 * Collapses a list of recordings from one series into a single series item. The first recording
 * supplies the id and the channel logo. Thumbnail, title and play status are derived from the
 * whole list, and the subtitle from its size. The list itself is kept on the item.
 */
package app.recording.mapper

import app.content.model2.ContentModel
import app.content.model2.Converter
import app.content.model2.Recording
import app.recordings.thumbnail.Thumbnail
import app.recordings.thumbnail.ThumbnailState
import app.ui.recordings.detail.RecordingItem
import app.ui.recordings.detail.RecordingItemDelegateImpl

internal class SerieRecordingsMapper(
    private val thumbnailMapper: Converter<List<ContentModel>, Thumbnail> = SerieRecordingInfoMapper(),
    private val recordingTitleMapper: Converter<Collection<Recording>, String> = RecordingTitleCollectionMapper(),
    private val recordingSubtitleMapper: Converter<Int, String> = EpisodeCountFormatter(),
    private val channelLogoMapper: Converter<ContentModel, String> = ChannelNameMapper(),
    private val serieRecordingPlayStatusMapper: Converter<List<Recording>, ThumbnailState> =
        SerieRecordingPlayStatusMapper()
) : Converter<List<Recording>, RecordingItem> {

    override fun convert(input: List<Recording>): RecordingItem {
        return RecordingItem.SeriesItem(
            recordingItemDelegate = input.first().let { firstRecording ->
                RecordingItemDelegateImpl(
                    id = firstRecording.seriesId,
                    thumbnail = thumbnailMapper.convert(input),
                    title = recordingTitleMapper.convert(input),
                    subtitle = recordingSubtitleMapper.convert(input.size),
                    channelLogo = channelLogoMapper.convert(firstRecording),
                    playStatus = serieRecordingPlayStatusMapper.convert(input)
                )
            },
            startTime = input.map { it.recordingStartTime }.firstOrNull() ?: 0L,
            recordings = input
        )
    }
}
