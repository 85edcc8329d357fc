/*
 * Holds a recording's schedule, people and asset status, and forwards every ContentModel member to
 * the wrapped content object. Its timing checks use start time plus stop delta as the end.
 */
package app.content.model2

data class Recording(
    private val content: ContentModel,
    val liveContentId: Long,
    val recordingStartTime: Long,
    val stopDeltaTime: Long,
    val programStartTime: Long,
    val assetsStatus: AssetsStatus,
    val longDescription: String,
    val actors: List<String>,
    val directors: List<String>,
    val anchors: List<String>,
    val assetId: Long,
    val kind: RecordingKind
) : ContentModel by content {

    fun endsAfter(time: Long): Boolean = recordingStartTime + stopDeltaTime > time

    /**
     * Both ends are strict: with start 100 and delta 50, times 100 and 150 are not live, but 101
     * through 149 are.
     */
    fun isLiveAt(time: Long): Boolean = recordingStartTime < time && endsAfter(time)

    enum class AssetsStatus {
        SUCCESS, FAILED, SCHEDULE_SUCCESS, UNKNOWN
    }

    enum class RecordingKind {
        PLANNED, FINISHED
    }
}
