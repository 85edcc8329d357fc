/*
 * Holds the UI models for recordings in a save flow. Every variant shares isSaved and savedFlow,
 * passing its own overriding values up to the sealed parent. Each variant then carries either a
 * full Recording, a kind with a title, or a content id and type.
 */
package app.ui.recordings.detail

import app.content.model2.ContentModel
import app.content.model2.Recording
import app.recordings.viewmodel.SavedFlow

sealed class RecordingSavedItem(
    open val isSaved: Boolean,
    open val savedFlow: SavedFlow
) {
    class RecordingItem(
        val recording: Recording,
        override val savedFlow: SavedFlow,
        override val isSaved: Boolean
    ) :
        RecordingSavedItem(savedFlow = savedFlow, isSaved = isSaved)

    /**
     * When these are omitted, the item defaults to unsaved with no start time.
     */
    class KindedRecordingItem(
        val kind: Recording.RecordingKind,
        val title: String,
        override val savedFlow: SavedFlow,
        override val isSaved: Boolean = false,
        val startTime: Long? = null
    ) :
        RecordingSavedItem(savedFlow = savedFlow, isSaved = isSaved)

    class ContentRecordingItem(
        val contentId: Long,
        val contentType: ContentModel.ContentType,
        override val savedFlow: SavedFlow,
        override val isSaved: Boolean
    ) :
        RecordingSavedItem(savedFlow = savedFlow, isSaved = isSaved)

}
