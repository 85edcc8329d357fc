/*
 * RecyclerView list adapter that shows VOD category blocks, each as a sized card with an image, a
 * title and a category icon. ListAdapter diffs each submitted list by block id. onCreateViewHolder
 * inflates the card layout, and onBindViewHolder hands the block to VodViewHolder.bind. bind sizes
 * the card from the screen width, loads the image and sets up the click. A click passes a category
 * code derived from the block id to the onItemClick callback given at construction.
 */
package app.home.vod

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.parental.util.DeviceUtils
import app.ui.animation.float
import app.util.ImageLoader
import app.util.LayoutSizes
import com.telfort.mobile.android.R
import nl.briberel.halo.dtos.modules.core.HaloContentBlock
import java.util.Locale

class VodContentAdapter(
    val onItemClick: (String) -> Unit
) : ListAdapter<HaloContentBlock, VodContentAdapter.VodViewHolder>(ContentBlockDiffCallback()) {

    override fun onBindViewHolder(holder: VodViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VodViewHolder {
        val layoutView = LayoutInflater.from(parent.context)
            .inflate(R.layout.layout_content_block_vod, parent, false)
        return VodViewHolder(layoutView)
    }

    /**
     * Both checks compare the id alone, so items with equal ids count as identical.
     */
    private class ContentBlockDiffCallback : DiffUtil.ItemCallback<HaloContentBlock>() {
        override fun areItemsTheSame(oldItem: HaloContentBlock, newItem: HaloContentBlock) =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: HaloContentBlock, newItem: HaloContentBlock) =
            oldItem.id == newItem.id
    }

    inner class VodViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageView: AppCompatImageView = itemView.findViewById(R.id.image)
        val titleView: AppCompatTextView = itemView.findViewById(R.id.title)
        val iconView: AppCompatImageView = itemView.findViewById(R.id.icon)

        fun bind(item: HaloContentBlock) {
            // Sizing runs on every bind, so recycled views also get the current size.
            applyCardSize()

            ImageLoader.loadImageSimple(imageView, item.image)
            titleView.text = item.title
            iconView.setImageDrawable(itemView.context.getDrawable(mapCategoryToIcon(item.id)))

            // The click sends a code, not the id. For example, id "Movies" lowercases to "movies"
            // and sends "5", while any unlisted id sends "9".
            itemView.setOnClickListener {
                onItemClick(mapCategoryToCode(item.id))
            }
        }

        fun applyCardSize() {
            val layoutParams = itemView.layoutParams
            // Falls back to 1 when the screen width is unavailable.
            val containerWidth = DeviceUtils.getScreenWidth(itemView.context) ?: 1
            val ratios = itemView.context.float(R.dimen.home_program_large)
            val itemRatio = itemView.context.float(R.dimen.home_quick_content_ratio)
            val (width, height) = LayoutSizes.computeItemSize(
                ranges = containerWidth,
                value = ratios,
                ratio = itemRatio
            )

            // toInt drops any fractional pixels.
            layoutParams.width = width.toInt()
            layoutParams.height = height.toInt()
            // Reassigning the params makes the view pick up the new size.
            itemView.layoutParams = layoutParams
        }

        /**
         * The id is lowercased with the default locale before matching, so the listed ids match in
         * any letter case.
         */
        private fun mapCategoryToCode(id: String): String = when (id.lowercase(Locale.getDefault())) {
            "movies" -> "5"
            "series" -> "6"
            "sports" -> "4"
            "kids" -> "27"
            else -> "9"
        }

        /**
         * Uses the same id matching as mapCategoryToCode; unknown ids get the telsarex icon.
         */
        fun mapCategoryToIcon(id: String): Int = when (id.lowercase(Locale.getDefault())) {
            "movies" -> R.drawable.icon_film
            "series" -> R.drawable.icon_series
            "sports" -> R.drawable.icon_sport
            "kids" -> R.drawable.icon_planet
            else -> R.drawable.icon_telsarex
        }
    }
}
