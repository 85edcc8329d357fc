/*
 * Turns one recording into a single list item. Each display field comes from its own injected
 * converter, and the id is the asset id. The recording's start time and the recording itself are
 * carried along on the item.
 */
package app.recording.mapper

import app.content.model2.Converter
import app.content.model2.Recording
import app.recordings.thumbnail.Thumbnail
import app.recordings.thumbnail.ThumbnailState
import app.ui.recordings.detail.RecordingItem
import app.ui.recordings.detail.RecordingItemDelegateImpl
import app.content.model2.ContentModel

internal class SingleRecordingMapper(
    private val thumbnailMapper: Converter<ContentModel, Thumbnail> = ContentItemMapper(),
    private val titleMapper: Converter<Recording, String> = RecordingTitleMapper(),
    private val subtitleMapper: Converter<Recording, String> = BroadcastInfoMapper(CalendarDateMapper()),
    private val channelLogoMapper: Converter<Recording, String> = ChannelNameMapper(),
    private val singleRecordingPlayStatusMapper: Converter<Recording, ThumbnailState> = RecordingPlayMapper()
) : Converter<Recording, RecordingItem> {

    override fun convert(input: Recording): RecordingItem =
        RecordingItem.SingleItem(
            recordingItemDelegate = RecordingItemDelegateImpl(
                id = input.assetId,
                thumbnail = thumbnailMapper.convert(input),
                title = titleMapper.convert(input),
                subtitle = subtitleMapper.convert(input),
                channelLogo = channelLogoMapper.convert(input),
                playStatus = singleRecordingPlayStatusMapper.convert(input)
            ),
            startTime = input.recordingStartTime,
            recording = input
        )
}
