/*
 * Binds a fixed row of poster views to a list of content items. Each poster click goes through
 * PcLoginFlow.runWhenLoggedIn with the item's parental-block flag. It then opens the episodes
 * screen for GROUP_OF_BUNDLES items and the details screen for all others.
 */
package app.content.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.catalog.content.ContentItemVariant
import app.catalog.content.ContentType
import app.util.isParentalBlocked
import nl.briberel.app.base.BaseApplication
import app.ui.base.CastBaseActivity
import nl.briberel.app.ui.details.ContentDetailsActivity
import nl.briberel.app.ui.episodes.EpisodesActivity
import nl.briberel.app.views.carousel.home.MoviePoster
import app.login.pc.PcLoginFlow

class PosterCarouselViewHolder(itemView: View, private val posters: List<MoviePoster>)
	: RecyclerView.ViewHolder(itemView) {

	fun bind(items: List<ContentItemVariant>) {
		// Hide the trailing posters that have no item
		for (index in posters.size-1 downTo items.size) {
			posters[index].visibility = View.INVISIBLE
		}

		items.forEachIndexed { index, item ->
			val poster = posters[index]
			poster.visibility = View.VISIBLE
			poster.bind(item) {
				PcLoginFlow.getInstance().runWhenLoggedIn(item.isParentalBlocked()) {
					if (item.contentType == ContentType.GROUP_OF_BUNDLES) {
						val activity = BaseApplication.getInstance().currentActivity as CastBaseActivity
						EpisodesActivity.start(activity, item.contentId)
					} else {
						val activity = BaseApplication.getInstance().currentActivity as CastBaseActivity
						ContentDetailsActivity.openDetails(activity, item.contentId, item.contentType.name)
					}
				}
			}
		}
	}

	fun clear() {
		// Clears the artwork on every poster, including hidden ones.
		posters.forEach { it.clearArtwork() }
	}
}
