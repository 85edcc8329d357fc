/*
 * Defines the three EPG channel filters. Each has a numeric id and short and long titles, which
 * are read from the HaloEpgFilters module when the enum is initialised.
 */
package app.epg.filter2

import nl.briberel.halo.dtos.modules.HaloEpgFilters

enum class EpgFilter(val id: Int, val textShort: String, val textLong: String) {
    ALL(
        0,
        HaloEpgFilters.loadModule().allChannelsTitle,
        HaloEpgFilters.loadModule().allChannelsTitle
    ),
    OOH(
        1,
        HaloEpgFilters.loadModule().oohChannelsShortTitle,
        HaloEpgFilters.loadModule().oohChannelsTitle
    ),
    FAVORITES(
        2,
        HaloEpgFilters.loadModule().favouritesShortTitle,
        HaloEpgFilters.loadModule().favouritesTitle
    );

    companion object {

        /**
         * Maps 0, 1 and 2 to their filters. Any other id, such as 7 or -1, falls back to ALL.
         */
        fun fromId(filterId: Int): EpgFilter {
            return when (filterId) {
                0 -> ALL
                1 -> OOH
                2 -> FAVORITES
                else -> ALL
            }
        }
    }
}
