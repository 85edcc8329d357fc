/*
 * Wraps an existing ContentModel and adds actors, directors, anchors and genres, none of which the
 * interface has. Every ContentModel property is answered by reading the wrapped instance at call
 * time, so the wrapper always reflects that instance's current values rather than a snapshot taken
 * at construction.
 */
package app.content.model2

/**
 * A plain class, not a data class, so equals and hashCode compare identity and two wrappers around
 * equal content are unequal.
 */
class ContentModelExtended2(
    val content: ContentModel,
    episodeTitle: String,
    channelName: String,
    longDescription: String,
    relatedSeasonUrl: String,
    relatedSeasonTitle: String,
    rating: Double,
    val actors: List<String>,
    val directors: List<String>,
    val anchors: List<String>,
    val genres: List<String>
) : ContentModel {
    /**
     * Each getter below re-reads content on every access and caches nothing, so computed
     * properties on the wrapped object are evaluated again per read.
     */
    override val type: ContentModel.ContentType
        get() = content.type
    override val channelId: Int
        get() = content.channelId
    override val airingEndTime: Long
        get() = content.airingEndTime
    override val parents: List<Int>
        get() = content.parents
    override val duration: Int
        get() = content.duration
    override val episodeNumber: Int
        get() = content.episodeNumber
    override val year: Int
        get() = content.year
    override val options: Set<ContentModel.ContentOption>
        get() = content.options
    override val contentId: Long
        get() = content.contentId
    override val seriesId: Long
        get() = content.seriesId
    override val season: Int
        get() = content.season
    override val pictureUrl: String
        get() = content.pictureUrl
    override val pcLevel: Int
        get() = content.pcLevel
    override val seriesTitle: String
        get() = content.seriesTitle
    override val description: String
        get() = content.description
    override val pcRatings: List<String>
        get() = content.pcRatings
    override val titleBrief: String?
        get() = content.titleBrief
    override val subType: ContentModel.SubType
        get() = content.subType
    override val airingStartTime: Long
        get() = content.airingStartTime
    override val startDeltaTime: Long
        get() = content.startDeltaTime
    override val title: String
        get() = content.title


}
