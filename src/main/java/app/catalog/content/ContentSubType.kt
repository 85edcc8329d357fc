/*
 * Names content subtypes and parses them from strings by whole-word, case-insensitive match,
 * falling back to UNKNOWN for anything else.
 */
package app.catalog.content

enum class ContentSubType {

    SERIES,
    EPISODE,
    VOD,
    UNKNOWN;

    companion object parser {
        fun parse(str: String): ContentSubType {
            return when {
                str.equals("series", true) -> SERIES
                str.equals("episode", true) -> EPISODE
                str.equals("vod", true) -> VOD
                else -> UNKNOWN
            }
        }
    }
}
