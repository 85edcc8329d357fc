/*
 * Shows one row per channel: the channel's name and logo (looked up by rowIndex), a favourite
 * heart, and a nested vertical list of that row's containers driven by PrimetimeProgramAdapter.
 * rowIndex is the stable item id, so RecyclerView matches rows by it, and late favourite results
 * use it to check that a recycled holder still shows the same channel. setItems replaces the whole
 * list and redraws every row.
 */
package app.primetime

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.Screen
import app.catalog.content.ContentType
import app.catalog.tile.row.ContainerRow
import app.epg.EpgChannelManager
import o.a.c.favourites.FavouritesController
import app.util.ImageLoader
import com.telfort.mobile.android.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import nl.briberel.network.dtos.items.ContentModelExtended

class PrimetimeAdapter(
	val rootView: View,
	private val context: Context,
	private val listener: (Long, ContentType?) -> Unit,
	private val onClickPlayerListener: (ContentModelExtended, Boolean) -> Unit,
) : RecyclerView.Adapter<PrimetimeAdapter.ViewHolder>() {

	private val items: MutableList<ContainerRow> = mutableListOf()

	init {
		// getItemId returns rowIndex, so two rows with the same rowIndex would share an id.
		setHasStableIds(true)
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
		LayoutInflater.from(parent.context).inflate(R.layout.primetime_item, parent, false)
	)

	override fun onBindViewHolder(holder: ViewHolder, position: Int) {
		val item = items[position]

		val channel = EpgChannelManager.getInstance().getIndexedChannel(item.rowIndex, false)

		if (channel != null) {
			holder.channelLogo.visibility = View.VISIBLE
			holder.channelName.text = channel.channelName
			holder.channelName.ellipsize = TextUtils.TruncateAt.END
			ImageLoader.loadImageSimple(holder.channelLogo, channel.externalId)
		} else {
			// INVISIBLE rather than GONE keeps the logo's space, so the name stays in the same
			// place.
			holder.channelLogo.visibility = View.INVISIBLE
			holder.channelName.text = "Unknown"
			holder.channelName.ellipsize = TextUtils.TruncateAt.END
		}

		// After a one second delay the favourite state is fetched off the UI thread, and the icon
		// change is posted back to the view's thread.
		GlobalScope.launch {
			delay(1000)
			FavouritesController.checkIsFavourite(item.rowIndex,
				object : FavouritesController.OnFavoritesListener {
					override fun onFavoriteChanged(isFavorite: Boolean) {
						holder.favoriteIcon.post {
							// By the time the result arrives the holder may have been rebound to
							// another channel; for example, if it now shows row 7 but the result
							// was for row 3, the icon is left alone.
							if (holder.itemId != item.rowIndex.toLong()) return@post
							if (isFavorite) {
								holder.favoriteIcon.setImageResource(R.drawable.icon_heart_filled)
							} else {
								holder.favoriteIcon.setImageResource(R.drawable.icon_heart)
							}
						}
					}
				})
		}


		// The listener is set again on every bind, so a click always toggles the channel this
		// holder shows now, and the icon is updated directly from the toggle result.
		holder.favoriteIcon.setOnClickListener {
			FavouritesController.toggleFavourite(Screen.Primetime,
				rootView,
				item.rowIndex,
				object : FavouritesController.OnFavoritesListener {
					override fun onFavoriteChanged(isFavorite: Boolean) {
						if (isFavorite) {
							holder.favoriteIcon.setImageResource(R.drawable.icon_heart_filled)
						} else {
							holder.favoriteIcon.setImageResource(R.drawable.icon_heart)
						}
					}
				})
		}

		// A new layout manager and a new nested adapter are created on every bind, so nested
		// scroll state is not kept when a holder is rebound.
		holder.recyclerView.layoutManager = LinearLayoutManager(context)
		holder.recyclerView.setHasFixedSize(true)

		val adapter = PrimetimeProgramAdapter(context, item.containers, listener, onClickPlayerListener)
		adapter.setHasStableIds(true)
		holder.recyclerView.adapter = adapter
	}

	override fun getItemCount(): Int = items.size

	/**
	 * Two rows must not share a rowIndex, because this value is the stable id.
	 */
	override fun getItemId(position: Int): Long = items[position].rowIndex.toLong()

	fun setItems(value: List<ContainerRow>) {
		this.items.clear()
		this.items.addAll(value)
		notifyDataSetChanged()
	}

	class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
		val channelName: TextView = itemView.findViewById(R.id.channel_name)
		val channelLogo: AppCompatImageView = itemView.findViewById(R.id.channel_logo)
		val recyclerView: RecyclerView = itemView.findViewById(R.id.primetime_items_recyclerview)
		val favoriteIcon: ImageView = itemView.findViewById(R.id.channel_favorite)
	}
}
