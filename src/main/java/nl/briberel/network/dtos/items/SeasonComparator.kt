/*
 * Orders seasons by ascending season number only; other fields are ignored.
 */
package nl.briberel.network.dtos.items

internal class SeasonComparator : Comparator<Season> {
    override fun compare(season1: Season, season2: Season): Int {
        return compareValues(season1.season, season2.season)
    }
}
