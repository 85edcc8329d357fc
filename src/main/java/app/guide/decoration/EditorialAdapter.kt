/*
 * Binds editorial blocks into a horizontal list of cards. Each card is sized from the total item
 * count and shows a title with a rotated chevron after it, a description and a background image
 * chosen by device type. Tapping a card passes its title and content endpath to the caller's
 * onClick, then sends an analytics event. Background images are loaded in onBindViewHolder and
 * cleared in onViewRecycled, so the two calls work as a pair.
 */
package app.guide.decoration

import android.graphics.Bitmap
import android.graphics.Matrix
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.main.MainApplication
import app.util.DeviceInfo
import app.util.ImageLoader
import app.util.LayoutSizes
import com.telfort.mobile.android.R
import nl.briberel.halo.dtos.modules.core.HaloEditorialBlock

class EditorialAdapter(val items: List<HaloEditorialBlock>, private val onClick: (title: String, url: String) -> Unit) :
    RecyclerView.Adapter<EditorialAdapter.EditorialViewHolder>() {

    // Create new views (invoked by the layout manager)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EditorialViewHolder {

        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.vod_editorial_item_row, parent, false)

        // The MATCH_PARENT values are replaced straight away by the computed card size. These
        // params take the place of whatever the inflater set from the parent.
        val params: ViewGroup.MarginLayoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        // The size depends only on the item count, so every card of one adapter gets the same
        // width (index 0) and height (index 1), truncated from floats.
        val cardSizes = LayoutSizes.computeCardSize(parent.context, items.size)
        params.width = cardSizes[0].toInt()
        params.height = cardSizes[1].toInt()

        view.layoutParams = params

        return EditorialViewHolder(view)
    }

    // Release the background image of a recycled view (invoked by the layout manager)
    override fun onViewRecycled(holder: EditorialViewHolder) {
        // Pairs with the image load in onBindViewHolder, so a reused holder starts without the
        // image of its previous card.
        holder.clearBackgroundImage()
    }

    // Replace the contents of a view (invoked by the layout manager)
    override fun onBindViewHolder(holder: EditorialViewHolder, position: Int) {
        // Get element from your dataset at this position and replace the
        // contents of the view with that element
        val data = items[position]
        // The plain title stays if the chevron drawable resolves to null; otherwise the spanned
        // text below replaces it.
        holder.titleView.text = data.title

        val app = MainApplication.app

        val chevronIcon = AppCompatResources.getDrawable(app, R.drawable.icon_chevron)
        if (chevronIcon != null) {
            val drawable = DrawableCompat.wrap(chevronIcon)
            drawable.setTint(ResourcesCompat.getColor(app.resources, R.color.subtle_grey, null))

            // The trailing space is the character the chevron image replaces. For "Live" the
            // string is "Live " with length 5, so the span covers index 4 to 5.
            val str = SpannableString(data.title + " ")

            // toBitmap renders at these intrinsic bounds, so the chevron keeps its natural size
            // before rotation.
            drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)

            val matrix = Matrix()
            val degrees = 90f
            // A positive postRotate turns the bitmap a quarter turn clockwise when createBitmap
            // applies the matrix below; filtering smooths the result.
            matrix.postRotate(degrees)

            val bitmap = drawable.toBitmap()

            val span = ImageSpan(
                holder.titleView.context,
                Bitmap.createBitmap(
                    bitmap,
                    0, 0,
                    bitmap.width,
                    bitmap.height,
                    matrix,
                    true
                ),
                ImageSpan.ALIGN_BOTTOM
            )
            // Removes any text transformation the layout may apply, such as all caps, so the
            // spanned text is shown as given.
            holder.titleView.transformationMethod = null
            str.setSpan(span, str.length - 1, str.length, Spanned.SPAN_COMPOSING)
            holder.titleView.text = str
        }

        holder.descriptionView.text = data.description
        // Tablets get tabletImage and all other devices get phoneImage.
        ImageLoader.loadImageSimple(
            holder.backgroundImage,
            if (DeviceInfo.isTablet()) data.tabletImage else data.phoneImage
        )
        // The callback gets the title and contentEndpath, then the EditorialClicked event is given
        // the title and sent for the Sports screen.
        holder.contentCell.setOnClickListener {
            onClick(items[position].title, items[position].contentEndpath)
            AnalyticsEvent.EditorialClicked.apply {
                withParam(data.title)
                sendTo(Screen.Sports)
            }
        }
    }

    // Return the size of your dataset (invoked by the layout manager)
    override fun getItemCount() = items.size

    /**
     * Looks up the four views once per holder, so binds reuse them without further findViewById
     * calls.
     */
    class EditorialViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val contentCell: ConstraintLayout = view.findViewById(R.id.content_cell)
        val titleView: AppCompatTextView = view.findViewById(R.id.titleTv)
        val descriptionView: AppCompatTextView = view.findViewById(R.id.descriptionTv)
        val backgroundImage: AppCompatImageView = view.findViewById(R.id.background)
        fun clearBackgroundImage() = ImageLoader.clearImages(backgroundImage)
    }
}
