/*
 * Caps a mapped recording list: items come from the delegate mapper, and long lists are cut and
 * closed by a watch-all entry that holds a label and a formatted total.
 */
package app.recording.mapper

import app.content.model2.Converter
import app.content.model2.Recording
import app.ui.recordings.detail.RecordingItem
import nl.briberel.halo.dtos.modules.HaloHomeScreenModule

internal class RecordingsWatchAllMapper(
    private val recordingsMapper: Converter<List<Recording>, List<RecordingItem>>,
    private val recordingsNumberMapper: Converter<Int, String> = ProgramsCountFormatter(),
    private val haloHomeScreenModule: HaloHomeScreenModule = HaloHomeScreenModule.get()
) : Converter<List<Recording>, List<RecordingItem>> {

    override fun convert(input: List<Recording>): List<RecordingItem> {
        val recordingItems = recordingsMapper.convert(input)
        // More than 15 items: keep the first 15 and append a "watch all" entry.
        return if (recordingItems.size > 15) {
            // The count passed on is the full size before truncation. For example, 20 items give
            // 15 entries plus a watch-all item built from 20, so 16 entries in all.
            recordingItems.take(15) + RecordingItem.WatchAllItem(
                haloHomeScreenModule.watchAllLabel,
                recordingsNumberMapper.convert(recordingItems.size)
            )
        } else {
            recordingItems
        }
    }
}
