/*
 * Common read-only view of a content item, implemented by the plain data class and by the extended
 * wrapper that forwards to it, so code taking ContentModel accepts either.
 */
package app.content.model2

interface ContentModel {
    val contentId: Long
    val type: ContentType

    val subType: SubType
    val pcRatings: List<String>
    val startDeltaTime: Long
    val seriesId: Long
    val title: String
    val titleBrief: String?
    val seriesTitle: String
    val description: String
    val pcLevel: Int
    val channelId: Int
    val episodeNumber: Int
    /**
     * Held as a Set, so each option appears at most once per item.
     */
    val options: Set<ContentOption>
    val airingStartTime: Long
    val airingEndTime: Long
    val duration: Int
    val pictureUrl: String
    val year: Int
    val season: Int
    val parents: List<Int>

    /**
     * Each of the three enums has an UNKNOWN entry alongside its named values.
     */
    enum class ContentType {
        PROGRAM,
        VOD,
        RECORDING,
        GROUP_OF_BUNDLES,
        UNKNOWN
    }

    enum class SubType {
        SERIES,
        EPISODE,
        VOD,
        UNKNOWN
    }

    enum class ContentOption {
        CATCHUP,
        STARTOVER,
        OUTOFHOME,
        RECORDABLE,
        TRICKPLAY,
        UNKNOWN
    }

}
