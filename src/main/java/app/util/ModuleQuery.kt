/*
 * Builds the filter, sort and label values for module queries: a subscription filter picked by
 * package index, a field and direction pair for a numeric sort code, and a label for trailing
 * modules.
 */
package app.util

import app.agama.FeatureFlag
import nl.briberel.halo.dtos.modules.core.HaloPackageModule

fun buildSubscriptionFilter(accumulatedPackageIndex: Int, packages: List<HaloPackageModule>): List<String?> = when {
    // A negative index or one past the end falls through to ["subscription", null].
    accumulatedPackageIndex in packages.indices -> listOf("matchSubscription", packages[accumulatedPackageIndex].ids)
    else -> listOf("subscription", null)
}

// 1 and 2 sort by rating (desc, asc), 3 and 4 by title (asc, desc), anything else by activation date desc
fun buildSortOrder(sort: Int): List<String> {
    val field = when (sort) {
        // A feature flag picks between two rating fields; sort code 0 gives ["activationDate",
        // "desc"].
        1, 2 -> if (FeatureFlag.IMDB_RATING.isEnabled()) "imdbRating" else "starRating"
        3, 4 -> "title"
        else -> "activationDate"
    }
    val direction = when (sort) {
        2, 3 -> "asc"
        else -> "desc"
    }
    return listOf(field, direction)
}

/**
 * With 5 modules and no fix, indexes 4 and above get "Kinderen"; a fix of 1 moves the limit to 3.
 */
fun childrenLabelFor(accIdx: Int, totalModules: Int, homeScreenFix: Int = 0) =
    if (accIdx >= totalModules - 1 - homeScreenFix) "Kinderen" else null
