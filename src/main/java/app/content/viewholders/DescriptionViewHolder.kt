/*
 * Fills the description section of a details list. bind passes the item's type, poster,
 * description and ratings to the description view, then fills three tag collections with labels
 * from HaloDetailScreenModule, and finally sets the IMDb rating text. clear releases the poster
 * thumbnail that bind loaded.
 */
package app.content.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.detail.view.tab.DetailsTabView
import app.util.ImageLoader
import com.telfort.mobile.android.R
import nl.briberel.app.views.details.TagCollectionView
import nl.briberel.app.views.details.tabs.ContentDetailsDescriptionTopView
import nl.briberel.halo.dtos.modules.HaloDetailScreenModule

class DescriptionViewHolder(itemView: View)
	: RecyclerView.ViewHolder(itemView) {

	private val descriptionView = itemView.findViewById<ContentDetailsDescriptionTopView>(R.id.description_container)
	private val actorsView = itemView.findViewById<TagCollectionView>(R.id.tag_collection_actors)
	private val makersView = itemView.findViewById<TagCollectionView>(R.id.tag_collection_directors)
	private val anchorsView = itemView.findViewById<TagCollectionView>(R.id.tag_collection_anchors)

	fun bind(item: DetailsTabView) {
		bindDescription(item)
		bindTags(HaloDetailScreenModule.get().actorsLabel, item.actors, actorsView)
		bindTags(HaloDetailScreenModule.get().makersLabel, item.directors, makersView)
		bindTags(HaloDetailScreenModule.get().anchorsLabel, item.anchors, anchorsView)

		descriptionView.setImdbRatingText(item.imdbRating)
	}

	private fun bindTags(title: String, tags: List<String>, view: TagCollectionView) {
		// An empty list hides the collection, but the title and the empty tag array are still set,
		// so a recycled holder does not keep the previous item's tags.
		if (tags.isEmpty()) {
			view.setVisibility(View.GONE)
		} else {
			view.setVisibility(View.VISIBLE)
		}

		view.setTitle(title)
		view.setTags(tags.toTypedArray<String>())
	}

	private fun bindDescription(item: DetailsTabView) {
		descriptionView.setContentType(item.type)
		descriptionView.adjustTextLayout()
		descriptionView.loadThumbnail(item.poster, ImageLoader.ImageSize.PORTRAIT)

		descriptionView.setDescriptionText(item.description)
		// The ratings list is converted to an array for the view and passed with the parental
		// control level.
		descriptionView.updateRatings(item.parentalControlLevel, item.itemRatings.toTypedArray())
	}

	fun clear() {
		descriptionView.clearThumbnail()
	}
}
