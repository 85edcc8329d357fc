/*
 * Plain immutable implementation of ContentModel that holds every property directly and is the
 * kind of object ContentModelExtended2 can wrap.
 */
package app.content.model2

/**
 * Being a data class, equals, hashCode and copy cover all 21 properties, so two instances with the
 * same contentId but a different title are unequal.
 */
data class ContentModelImpl(
    override val contentId: Long,
    override val type: ContentModel.ContentType,
    override val subType: ContentModel.SubType,
    override val pcRatings: List<String>,
    override val startDeltaTime: Long,
    override val seriesId: Long,
    override val title: String,
    override val titleBrief: String?,
    override val seriesTitle: String,
    override val description: String,
    override val pcLevel: Int,
    override val channelId: Int,
    override val episodeNumber: Int,
    override val options: Set<ContentModel.ContentOption>,
    override val airingStartTime: Long,
    override val airingEndTime: Long,
    override val duration: Int,
    override val pictureUrl: String,
    override val year: Int,
    override val season: Int,
    override val parents: List<Int>
) : ContentModel {
    /**
     * Prints ContentModel instead of the class name. A missing titleBrief shows as null, and lists
     * and sets use their own toString.
     */
    override fun toString(): String {
        return "ContentModel(contentId=$contentId, type=$type, subType=$subType, pcRatings=$pcRatings, " +
            "startDeltaTime=$startDeltaTime, seriesId=$seriesId, title=$title, titleBrief=$titleBrief, " +
            "seriesTitle=$seriesTitle, description=$description, pcLevel=$pcLevel, channelId=$channelId, " +
            "episodeNumber=$episodeNumber, options=$options, airingStartTime=$airingStartTime, " +
            "airingEndTime=$airingEndTime, duration=$duration, pictureUrl=$pictureUrl, year=$year, " +
            "season=$season, parents=$parents)"
    }
}
