/*
 * Builds the kids home grid: adapter position 0 is an animated rocket carrying character
 * passengers, and every later position shows one row of up to eleven shows. appendShows splits
 * incoming shows into those rows and sends insert and change notices. onCreateViewHolder sizes and
 * places a row's eleven slots once, in three columns (big, small, big), using ConstraintLayout
 * margins. onBindViewHolder then fills the slots from rows. onViewRecycled clears a row's images
 * or stops the rocket. Every click sends a KidsDetailPageOpened analytics event and then calls
 * onClick.
 */
package app.kids.grid

import android.animation.Animator
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.catalog.content.ContentItem
import app.catalog.content.ContentType
import app.util.ImageLoader
import app.parental.util.DensityUtils
import app.parental.util.DeviceUtils
import com.telfort.mobile.android.R
import nl.briberel.app.views.kids.KidsRocket
import nl.briberel.halo.dtos.modules.HaloKidsModule
import nl.briberel.network.dtos.items.ContentModelExtended

class KidsGridAdapter(
    val context: Context,
    val onClick: (ContentItem) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * TYPE_ROCKET is used only for position 0, and TYPE_REGULAR for every row after it.
         */
        val TYPE_ROCKET = 0
        val TYPE_REGULAR = 1
        /**
         * Matches the eleven item views, item1 to item11, in the row layout.
         */
        val maxItemsPerRow = 11
        /**
         * Height as a fraction of width, used for both item sizes.
         */
        val imageRatio = 0.6f
    }

    /**
     * Each entry is one row of at most maxItemsPerRow shows, at adapter position index + 1;
     * position 0 is always rendered as the rocket.
     */
    var rows = mutableListOf<List<ContentModelExtended>>()
    /**
     * Taken from DeviceUtils.getScreenWidth and used as the horizontal length that the item sizes
     * are computed from.
     */
    val columnCount =
        DeviceUtils.getScreenWidth(context) ?: 1
    /**
     * Gap before the right column. It is also the start margin every item gets in placeItem.
     */
    private val totalMarginSizeBigSmall = 32
    /**
     * Gap after the left column and between items stacked in one column.
     */
    private val totalMarginSizeInliner = 16

    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        when (holder.itemViewType) {
            // The view type alone picks the cast, so any holder that is not TYPE_REGULAR must be a
            // RocketHolder.
            TYPE_REGULAR -> {
                (holder as GridHolder).clearImages()
            }
            else -> {
                (holder as RocketHolder).stopAnimation()
            }
        }
    }

    fun appendShows(shows: List<ContentModelExtended>) {
        val lastRowIndex = if (rows.isEmpty()) 0 else rows.size - 1
        if (rows.isEmpty()) {
            rows.addAll(shows.chunked(maxItemsPerRow))
            // Rows start at adapter position 1, after the rocket. For example, 25 shows give rows
            // of 11, 11 and 3, inserted at positions 1 to 3.
            notifyItemRangeInserted(lastRowIndex + 1, rows.size - lastRowIndex)
            return
        }
        val chunkStartIndex = lastRowIndex
        // The last row is merged with the new shows and split again, so a short last row is filled
        // up first.
        val oldArray = rows[chunkStartIndex]
        // True when the last row is not full. That row is then notified as changed, because its
        // contents change too; the rows after it are notified as inserted.
        val lastChunkHasNoRoom = oldArray.size != maxItemsPerRow
        var newIntRange = chunkStartIndex + 1
        if (lastChunkHasNoRoom) {
            newIntRange = chunkStartIndex
        }
        val allItems = mutableListOf<ContentModelExtended>()
        allItems.addAll(rows[chunkStartIndex])
        allItems.addAll(shows)
        rows.removeAt(chunkStartIndex)
        rows.addAll(allItems.chunked(maxItemsPerRow))
        // Example: two rows, the last holding 5, plus 10 new shows gives 15 items, split into 11
        // and 4. Position 2 is marked changed, count 1. If the last row was full, the count is 0.
        notifyItemRangeChanged(
            newIntRange + 1,
            chunkStartIndex + 1 - newIntRange
        )
        // Continuing the example, rows.size is 3, so one row is inserted at position 3.
        notifyItemRangeInserted(chunkStartIndex + 2, rows.size - chunkStartIndex - 1)
    }

    // Width and height of the items in the middle column
    fun getSmallItemSize(): Pair<Float, Float> {
        val horizontalMarginLength = 64
        val horizontalInlinerMarginsLength = 32

        // Side margins and inliner margins are taken off first. With a length of 1080 this gives
        // 984.
        val availableHorizontalLength =
            columnCount - horizontalMarginLength - horizontalInlinerMarginsLength
        // With 984 this is (1180.8 + 16) / 3, about 398.9 wide and 239.4 high. Two large widths
        // plus this one add up to exactly the available length.
        val itemSmallLength =
            (availableHorizontalLength * 1.2f + totalMarginSizeInliner) / 3f
        val itemHeight = itemSmallLength * imageRatio
        return Pair(itemSmallLength, itemHeight)
    }

    // Width and height of the items in the outer columns
    fun getLargeItemSize(): Pair<Float, Float> {
        val horizontalMarginLength = 64
        val horizontalInlinerMarginsLength = 32

        val availableHorizontalLength =
            columnCount - horizontalMarginLength - horizontalInlinerMarginsLength
        // With 984 this is (3542.4 − 32) / 12, about 292.5 wide and 175.5 high.
        val itemBigLength =
            (availableHorizontalLength * 3.6000001f - totalMarginSizeBigSmall) / 12f
        val itemHeight = itemBigLength * imageRatio
        return Pair(itemBigLength, itemHeight)
    }

    override fun getItemCount(): Int {
        // The extra item is the rocket at position 0.
        return rows.size + 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val view = holder.itemView
        if (holder.itemViewType != TYPE_REGULAR) {
            // The bound holder itself starts the rocket, so its stopAnimation reaches the start.
            (holder as RocketHolder).bind()
            return
        }
        // The lookups are repeated, and a new GridHolder is made for each bind. The passed
        // holder's own items list is not used here.
        val items = arrayOf<ViewGroup>(
            view.findViewById(R.id.item1),
            view.findViewById(R.id.item2),
            view.findViewById(R.id.item3),
            view.findViewById(R.id.item4),
            view.findViewById(R.id.item5),
            view.findViewById(R.id.item6),
            view.findViewById(R.id.item7),
            view.findViewById(R.id.item8),
            view.findViewById(R.id.item9),
            view.findViewById(R.id.item10),
            view.findViewById(R.id.item11)
        ).toList()
        // Adapter position minus one gives the row index, because of the rocket.
        GridHolder(view, items, onClick).bindItems(rows[position - 1])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        return if (viewType != TYPE_REGULAR) {
            val rocketView = LayoutInflater.from(parent.context)
                .inflate(R.layout.kids_rocket_view, parent, false)
            RocketHolder(rocketView, onClick)
        } else {
            val nestedView = LayoutInflater.from(parent.context)
                .inflate(R.layout.kids_grid_nest, parent, false)
            val items = arrayOf<ViewGroup>(
                nestedView.findViewById(R.id.item1),
                nestedView.findViewById(R.id.item2),
                nestedView.findViewById(R.id.item3),
                nestedView.findViewById(R.id.item4),
                nestedView.findViewById(R.id.item5),
                nestedView.findViewById(R.id.item6),
                nestedView.findViewById(R.id.item7),
                nestedView.findViewById(R.id.item8),
                nestedView.findViewById(R.id.item9),
                nestedView.findViewById(R.id.item10),
                nestedView.findViewById(R.id.item11)
            ).toList()
            // This runs only once per created holder, so sizes are not recomputed on rebind.
            items.forEachIndexed { index, view ->
                sizeItem(view, index)
                placeItem(view, index)
            }
            GridHolder(nestedView, items, onClick)
        }
    }


    fun placeItem(view: View, position: Int) {
        val totalSize = 11

        // The callers pass 0 to 10, so itemPosition equals position and the block offset in topDp
        // below is 0.
        val itemPosition = position % totalSize
        val bigSize = getLargeItemSize()
        val smallSize = getSmallItemSize()

        var startDp = 0f
        // Every block of items is four big items high
        var topDp =
            (Math.floor(position.toDouble() / totalSize) * ((bigSize.second + totalMarginSizeInliner) * 4)).toFloat()

        // Items are laid out in three columns: big, small, big
        val firstOuter = if (itemPosition in arrayOf(0, 3, 6, 9)) {
            startDp = 0f
            // firstOuter is the slot's index within its column. It sets how many item heights plus
            // gaps it sits below the top.
            arrayOf(0, 3, 6, 9).indexOf(itemPosition)
        } else if (itemPosition in arrayOf(1, 4, 7)) {
            // Middle column, starting one big width plus a 16 gap from the left column.
            startDp = bigSize.first + totalMarginSizeInliner
            arrayOf(1, 4, 7).indexOf(itemPosition)
        } else {
            // Right column, after a big width, a small width and a 32 gap.
            startDp =
                bigSize.first + smallSize.first + totalMarginSizeBigSmall
            arrayOf(2, 5, 8, 10).indexOf(itemPosition)
        }
        val params = view.layoutParams as ConstraintLayout.LayoutParams

        if (itemPosition in arrayOf(0, 3, 6, 9)) {
            topDp += ((bigSize.second + totalMarginSizeInliner) * firstOuter).toFloat()
        } else if (itemPosition in arrayOf(1, 4, 7)) {
            topDp += ((smallSize.second + totalMarginSizeInliner) * firstOuter).toFloat()
        } else {
            topDp += ((bigSize.second + totalMarginSizeInliner) * firstOuter).toFloat()
        }
        // Example with a 1080 length: item 10 is right column, index 3. Its start margin is 32 +
        // 723.5 = 755 and its top margin is (175.5 + 16) × 3 = 574 after truncation.
        params.marginStart =
            ((totalMarginSizeBigSmall + startDp)).toInt()
        params.topMargin = topDp.toInt()
        view.layoutParams = params
    }


    fun sizeItem(view: View, position: Int) {
        val width: Float
        val height: Float
        val itemPosition = position
        // These are the middle-column slots; all others get the large size.
        if (itemPosition in arrayOf(1, 4, 7)) {
            val smallSize = getSmallItemSize()
            width = smallSize.first
            height = smallSize.second
        } else {

            val bigSize = getLargeItemSize()
            width = bigSize.first
            height = bigSize.second
        }
        val params = view.layoutParams as ConstraintLayout.LayoutParams
        params.width = width.toInt()
        params.height = height.toInt()
        view.layoutParams = params
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            TYPE_ROCKET
        } else {
            TYPE_REGULAR
        }
    }


    class RocketHolder(val view: View, val onClick: (ContentItem) -> Unit) :
        RecyclerView.ViewHolder(view) {

        val rocket = view.findViewById<KidsRocket>(R.id.rocket)
        /**
         * Holds the posted start, so stopAnimation can remove it if it has not run yet.
         */
        val handler = Handler()


        fun handleDownMovement(rocket: KidsRocket) {
            // Down and up call each other when they end, so the rocket keeps bobbing until
            // stopAnimation.
            animateRocket(rocket, 1, ::handleUpMovement)
        }

        fun animateRocket(
            rocket: KidsRocket,
            movementFactor: Int,
            l: (KidsRocket) -> Unit
        ) {
            rocket.animate().run {
                duration = 4000
                interpolator = LinearInterpolator()
                setUpdateListener {
                    // The offset is added to y on every update frame. The total shift therefore
                    // builds up over the frames rather than following animatedFraction.
                    // movementFactor −1 moves up, and 1 moves down.
                    rocket.y += (DensityUtils.dpToPx(32) * it.animatedFraction / 100 * movementFactor).toFloat()
                }
                setListener(object : Animator.AnimatorListener {
                    override fun onAnimationEnd(animation: Animator) {
                        l(rocket)
                    }

                    override fun onAnimationRepeat(animation: Animator) {
                    }

                    override fun onAnimationCancel(animation: Animator) {
                    }

                    override fun onAnimationStart(animation: Animator) {
                    }

                })
                start()
            }
        }

        fun handleUpMovement(rocket: KidsRocket) {
            animateRocket(rocket, -1, ::handleDownMovement)
        }

        fun bind() {
            // The animation starts only on devices whose memory score is above 2; passengers are
            // bound either way.
            if (DeviceUtils.getTotalMemoryScore() > 2) {
                handler.post(object : Runnable {
                    override fun run() {
                        handleUpMovement(rocket)
                    }
                })
            }
            // Passengers are passed in ascending order. A tap on one logs the event as "Spaceship"
            // before calling onClick.
            rocket.bindPassengers(HaloKidsModule.get().characters.sortedBy { it.order }) {
                AnalyticsEvent.KidsDetailPageOpened.apply {
                    withParam("Spaceship")
                    sendTo(Screen.KidsHome)
                }
                onClick(it)
            }
        }

        fun stopAnimation() {
            handler.removeCallbacksAndMessages(null)
            // Without the listener the cancelled run does not start the opposite one.
            rocket.animate().setListener(null).cancel()
        }
    }

    class GridHolder(
        view: View,
        val items: List<View>,
        val onClick: (ContentItem) -> Unit
    ) :
        RecyclerView.ViewHolder(view) {

        fun bindItems(item: List<ContentModelExtended>) {

            // Slots are hidden from the last slot down to index item.size − 1. That index is shown
            // again by the loop below, so only the unused slots stay hidden.
            for (i in items.size - 1 downTo item.size - 1) {
                items[i]?.let {
                    it.visibility = View.GONE
                }
            }

            // Bind data to visible views
            item.forEachIndexed { position, showItem ->

                val showItemView = items.get(position)
                showItemView.visibility = View.VISIBLE
                // The click handler reads the show through position, so each slot opens its own
                // show.
                showItemView.setOnClickListener {
                    AnalyticsEvent.KidsDetailPageOpened.apply {
                        withParam("GridView")
                        sendTo(Screen.KidsHome)
                    }
                    onClick(item[position])
                }
                // The title stays hidden until the image-load callback runs. VOD items then show
                // title, and other items show seriesTitle.
                showItemView.findViewById<AppCompatTextView>(R.id.grid_item_text).visibility =
                    View.GONE
                ImageLoader.loadPlaceholderImage(
                    showItemView.findViewById<ImageView>(R.id.grid_item_background),
                    showItem.pictureUrl,
                    ImageLoader.ImageSize.LANDSCAPE
                ) {
                    showItemView.findViewById<AppCompatTextView>(R.id.grid_item_text).visibility =
                        View.VISIBLE
                    showItemView.findViewById<AppCompatTextView>(R.id.grid_item_text).text =
                        if (showItem.contentType == ContentType.VOD) showItem.title else showItem.seriesTitle
                }
            }
        }

        fun clearImages() {
            items.forEach {
                // Each slot's background image is passed to ImageLoader on recycle, so images are
                // not carried over to the next bind.
                ImageLoader.clearImages(
                    *arrayOf(
                        it.findViewById<AppCompatImageView>(R.id.grid_item_background)

                    )
                )
            }
        }

    }
}
