/*
 * Carries the data shown in the episodes list header, and implements FeedItem so it can sit in the
 * same list as the season and episode items of EpisodesAdapter.
 */
package app.ui.episodes.model

import app.feed.item.FeedItem

data class EpisodesHeader(val poster: String,
                          val title: String,
                          val parentalControlLevel: Int,
                          val parentalControlRatings: Array<String>,
                          val seasons: Int,
                          val description: String,
                          val imdbRating: String): FeedItem {

    /**
     * Overridden so the ratings array prints its contents rather than its identity; the generated
     * equals and hashCode still compare that array by reference.
     */
    override fun toString(): String =
        "EpisodesHeaderView(poster=" + poster + ", title=" + title + ", parentalControlLevel=" + parentalControlLevel +
            ", parentalControlRatings=" + parentalControlRatings.contentToString() + ", seasons=" + seasons +
            ", description=" + description + ", imdbRating=" + imdbRating + ")"
}
