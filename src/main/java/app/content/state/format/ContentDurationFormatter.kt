/*
 * Adapts DurationFormatter to content items by passing the item's duration, in seconds, to
 * formatDuration.
 */
package app.content.state.format

import app.content.model2.ContentModel

class ContentDurationFormatter(private val durationFormatter: DurationFormatter = DurationFormatter()) : Formatter<ContentModel> {

    override fun format(input: ContentModel): String {
        return durationFormatter.formatDuration(input.duration)
    }
}
