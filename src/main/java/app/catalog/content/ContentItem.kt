/*
 * Models one catalog entry as a serializable, mutable record whose fields default to zero, empty
 * text, UNKNOWN or quality "HD"; options are kept as strings and checked through ContentOption.
 */
package app.catalog.content

import java.io.Serializable
import java.text.SimpleDateFormat

open class ContentItem : Serializable {

    open var contentId: Long = 0L
    open var contentType: ContentType = ContentType.UNKNOWN
    open var contentSubType: ContentSubType = ContentSubType.UNKNOWN
    open var airingStartTime: Long = 0
    open var airingEndTime: Long = 0
    open var title: String = ""
    open var description: String = ""
    open var channelId: Int = 0
    open var seriesId: Long = 0
    open var seriesTitle: String = ""
    open var episodeNumber: Int = 0
    open var season: Int = 0
    open var quality: String = "HD"
    open var pictureUrl: String = ""
    open var duration: Int = 0
    open var year: Int = 0
    open var titleBrief: String? = null
    open var pcLevel: Int = 0
    open var pcRatings: MutableList<String> = arrayListOf()
    open var parents: MutableList<Int> = arrayListOf()
    open var options: MutableList<String> = arrayListOf()

    open var startDeltaTime: Long = -1

    /**
     * Compares by constant name; each ContentOption's name equals its string value, so either form
     * matches.
     */
    fun hasContentOption(option: ContentOption): Boolean {
        return options.contains(option.name)
    }

    /**
     * DateFormat.format treats the Long as epoch milliseconds and applies the format's own pattern
     * and time zone.
     */
    fun getAiringStartTime(dateFormat: SimpleDateFormat): String =
        dateFormat.format(airingStartTime)
}
