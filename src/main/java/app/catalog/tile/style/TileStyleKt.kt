/*
 * Classifies tile styles by substrings of their lowercased constant names, so EPG_HERO_LARGE
 * counts as program, large and hero, while VOD_MOOD is none of these.
 */
package app.catalog.tile.style

import java.util.Locale

fun TileStyle.isContinueWatching(): Boolean {
    return this.name
        .lowercase(Locale.getDefault())
        .contains("bookmark")
}

fun TileStyle.isProgram(): Boolean {
    return this.name
        .lowercase(Locale.getDefault())
        .contains("epg")
}

fun TileStyle.isLarge(): Boolean {
    return this.name
        .lowercase(Locale.getDefault())
        .contains("large")
}

fun TileStyle.isHero(): Boolean {
    return this.name
        .lowercase(Locale.getDefault())
        .contains("hero")
}
