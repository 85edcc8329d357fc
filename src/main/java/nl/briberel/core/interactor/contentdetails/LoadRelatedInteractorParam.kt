/*
 * Filters for loading related content; genres are required, while subtype, type, packages and
 * quality have defaults.
 */
package nl.briberel.core.interactor.contentdetails

import androidx.annotation.Keep

@Keep
data class LoadRelatedInteractorParam(
    val contentSubtype: String = "SERIES,VOD",
    val contentType: String = "GROUP_OF_BUNDLES,VOD",
    val packagesFilter: String = "subscription",
    val filteGenres: String,
    val filterQuality: String = "hd"
)
