/*
 * Names the visual styles a tile can take and derives one from a loosely formatted style string by
 * substring matching, falling back to UNKNOWN when nothing matches.
 */
package app.catalog.tile.style

import java.util.Locale

enum class TileStyle {
    VOD_LARGE,
    VOD_SMALL,

    EPG_LARGE,
    EPG_SMALL,
    EPG_HERO_LARGE,
    VOD_HERO_LARGE,

    BOOKMARK_LARGE_HORIZONTAL,
    SPORTS,
    FAVOURITE,

    MOOD_LARGE,
    VOD_MOOD,
    EPG_MOOD,

    UNKNOWN;

    companion object parser {
        fun parse(str: String): TileStyle {
            val stringValue = str.lowercase(Locale.getDefault())
            // Checks run top to bottom and the first substring hit wins, so specific patterns must
            // come before broader ones: "VOD_MOOD_LARGE" lowercases to "vod_mood_large", which
            // also contains "mood_large" but matches the earlier VOD_MOOD test first.
            return when {
                stringValue.contains("epg_hero") -> EPG_HERO_LARGE
                stringValue.contains("epg_large") -> EPG_LARGE
                stringValue.contains("epg_small") -> EPG_SMALL

                stringValue.contains("vod_hero") -> VOD_HERO_LARGE
                stringValue.contains("vod_large") -> VOD_LARGE
                stringValue.contains("vod_small") -> VOD_SMALL
                stringValue.contains("sports") -> SPORTS

                stringValue.contains("bookmark_large") -> BOOKMARK_LARGE_HORIZONTAL

                stringValue.contains("vod_mood_large") -> VOD_MOOD
                stringValue.contains("epg_mood_large") -> EPG_MOOD
                stringValue.contains("mood_large") -> MOOD_LARGE
                else -> UNKNOWN
            }
        }
    }
}
