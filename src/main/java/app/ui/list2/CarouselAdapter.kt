/*
 * Lays out content items as a vertical list of rows, each holding movie posters and editorial
 * cells on a grid of two slots on phones and four on tablets. setItems turns the items into rows
 * through buildRows, which weighs an editorial as two slots and uses arrangeRow to move it to the
 * side it asks for, then notifies the changed row range. onCreateViewHolder inflates one row
 * layout, sizes its views for the screen width, and hands them to CarouselViewHolder, which fills
 * them on bind and clears their images on recycle.
 */
package app.ui.list2

import android.graphics.Bitmap
import android.graphics.Matrix
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.res.ResourcesCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.RecyclerView
import app.login.pc.PcLoginFlow
import com.telfort.mobile.android.R
import app.main.MainApplication
import app.content.model.CarouselType
import app.content.model.ContentViewModel
import app.content.model.EditorialCellViewModel
import app.util.DeviceInfo
import app.util.ImageLoader
import app.util.LayoutSizes
import app.parental.util.DensityUtils
import app.parental.util.DeviceUtils
import app.util.isParentalBlocked
import app.util.toInt
import kotlin.math.min
import nl.briberel.app.views.carousel.home.MoviePoster
import nl.briberel.app.views.editorial.EditorialView

/**
 * Both callbacks go unchanged to every view holder: onEditorial gets an editorial cell's title,
 * content path and carousel type, and onItem gets a poster's view model after the login check in
 * bindPoster.
 */
class MediaAdapter(
    private val onEditorial: (title: String, id: String, type: CarouselType) -> Unit,
    private val onItem: (item: ContentViewModel) -> Unit
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * One entry per adapter position; setItems replaces the whole list, and it starts empty.
     */
    private var items: List<MediaItemList> = ArrayList()

    fun setItems(list: List<ContentViewModel>) {
        // Read before the rows are rebuilt so the notifications can compare old and new row
        // counts.
        val originalSize = items.size
        items = buildRows(list)

        // An empty input yields no rows, so a full refresh is sent instead of range updates.
        if (list.size == 0) {
            notifyDataSetChanged()
        } else {
            // With 5 old rows and 8 new ones, rows 0 to 4 are notified as changed and rows 5 to 7
            // as inserted; with 8 old rows and 5 new ones, rows 5 to 7 as removed.
            notifyItemRangeChanged(0, min(originalSize, items.size))
            // With equal old and new counts the removal branch runs with a count of zero.
            if (items.size > originalSize) notifyItemRangeInserted(originalSize, items.size - originalSize)
            else notifyItemRangeRemoved(items.size, originalSize - items.size)
        }
    }

    // In a row of three, moves the editorial cell from the middle to the side it asks for.
    private fun arrangeRow(mediaItemList: MediaItemList): MediaItemList {
        val list = ArrayList(mediaItemList.items)
        if (list.size == 3) {
            if (list[1] is EditorialCellViewModel) {
                // Index 1 is swapped with index 0 when isLeft().toInt() gives 1 and with index 2
                // when it gives 0, so on a tablet [poster, editorial, poster] with isLeft true
                // becomes [editorial, poster, poster].
                val location = 2 - (list[1] as EditorialCellViewModel).isLeft().toInt() * 2
                val temp = list[location]
                list[location] = list[1]
                list[1] = temp
            }
        }
        return MediaItemList(list)
    }

    /**
     * Sets the layout size from the screen width, the dp margin and a 16 dp gap between slots, and
     * returns the same view. A poster takes one slot width and 1.5 times that as height, so a 200
     * px slot gives 200 by 300. An editorial spans two slots plus the gap between them, and its
     * height is a fixed fraction of that width chosen by device type and orientation.
     */
    private fun resizeView(targetView: View, horizontalMargin: Int, isEditorial: Boolean): View {
        val itemPerRow: Int = if (DeviceInfo.isTablet()) 4 else 2
        val screenWidth = DeviceUtils.getScreenWidth(targetView.context)
            ?: 1
        val horizontalSpacing = DensityUtils.dpToPx(16)
        val targetWidth =
            LayoutSizes.computeItemWidth(
                screenWidth,
                DensityUtils.dpToPx(horizontalMargin),
                horizontalSpacing,
                itemPerRow
            )
        val params = targetView.layoutParams
        if (isEditorial) {
            if (DeviceInfo.isTablet()) {
                // With a 300 px slot and a 40 px gap the editorial is 640 px wide, and 462 px high
                // in landscape.
                params.width = targetWidth[0].toInt() * 2 + horizontalSpacing
                if (DeviceInfo.isLandscape())
                    params.height = (params.width * 0.722727f).toInt()
                else
                    params.height = (params.width * 0.715116f).toInt()

            } else {
                params.width = targetWidth[0].toInt() * 2 + horizontalSpacing
                // A 640 px wide editorial on a phone is 243 px high.
                params.height = (params.width * 0.38f).toInt()
            }
        } else {
            params.width = targetWidth[0].toInt()
            params.height = (params.width * 1.5f).toInt()
        }
        targetView.layoutParams = params
        return targetView
    }

    // Groups the items into rows; an editorial cell weighs two slots, a poster one.
    private fun buildRows(objects: List<ContentViewModel>): List<MediaItemList> {
        val mediaItemLists = ArrayList<MediaItemList>()
        var contentViewModels = ArrayList<ContentViewModel>()
        var weight = 0
        var maxWeight = if (DeviceInfo.isTablet()) 4 else 2
        // A list lighter than a row caps the row weight at the list's weight. One poster on a
        // phone makes a single one-slot row.
        val listWeight = objects.map { if (it is EditorialCellViewModel) 2 else 1 }.sum()
        maxWeight = if (listWeight < maxWeight) listWeight else maxWeight
        // Items are taken in order while weight counts the slots used by the open row.
        for (obj in objects) {
            weight += if (obj is EditorialCellViewModel) 2 else 1
            contentViewModels.add(obj)
            when {
                // A row that fills exactly is closed, passed through arrangeRow, and a new row
                // starts. On a tablet, [poster, editorial, poster] reaches 4 on its third item.
                weight == maxWeight -> {
                    mediaItemLists.add(arrangeRow(MediaItemList(contentViewModels)))
                    contentViewModels = ArrayList()
                    weight = 0
                }
                // Only an editorial can overshoot, since a poster adds one to a weight of at most
                // maxWeight minus one. On a phone, a poster then an editorial reach 3, the poster
                // just before the editorial is taken out, and the row closes as [editorial]. On a
                // tablet, three posters then an editorial reach 5 and the row becomes [poster,
                // poster, editorial].
                weight > maxWeight -> {
                    val lastItem = contentViewModels[contentViewModels.size - 1]
                    val nextViewModels = ArrayList<ContentViewModel>()
                    if (lastItem is EditorialCellViewModel) {
                        contentViewModels.removeAt(contentViewModels.size - 2)
                        mediaItemLists.add(
                            arrangeRow(
                                MediaItemList(
                                    contentViewModels
                                )
                            )
                        )
                    }
                    // After an overshoot the next row starts empty with weight zero.
                    contentViewModels = nextViewModels
                    weight = 0
                }
            }
        }

        // Only rows closed inside the loop are returned.
        return mediaItemLists
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The cast holds because onCreateViewHolder only returns CarouselViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as CarouselViewHolder).bind(items[position])
    }

    /**
     * All rows share one view type and one layout. Side padding is 64 dp on landscape tablets, 32
     * dp on portrait tablets and 16 dp on phones, and the same dp value feeds the slot width in
     * resizeView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val horizontalMargin: Int = if (DeviceInfo.isTablet()) {
            if (DeviceInfo.isLandscape()) 64 else 32
        } else {
            16
        }
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.media_view, parent, false).apply {
                setPadding(
                    DensityUtils.dpToPx(horizontalMargin), 0,
                    DensityUtils.dpToPx(horizontalMargin), 0
                )
            }
        // item1, item2 and editorial1 are used on every device; tablets add item3, item4 and
        // editorial2, giving four poster views and two editorial views to match four-slot rows.
        val items: MutableList<MoviePoster> = ArrayList()
        items.add(view.findViewById(R.id.item1))
        items.add(view.findViewById(R.id.item2))
        val editorials: MutableList<EditorialView> = ArrayList()
        editorials.add(view.findViewById(R.id.editorial1))
        if (DeviceInfo.isTablet()) {
            items.add(view.findViewById(R.id.item3))
            items.add(view.findViewById(R.id.item4))
            editorials.add(view.findViewById(R.id.editorial2))
        }

        // Sizes are set once per holder here, not on each bind.
        for (item in items) {
            resizeView(item, horizontalMargin, false)
        }
        for (item in editorials) {
            resizeView(item, horizontalMargin, true)
        }
        return CarouselViewHolder(view, items, editorials, onEditorial, onItem)
    }

    /**
     * Clears the holder's artwork and backgrounds before the holder is reused.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        (holder as CarouselViewHolder).recycle()
    }

    /**
     * Holds one row's poster and editorial views in slot order and fills them from a
     * MediaItemList.
     */
    class CarouselViewHolder internal constructor(
        view: View,
        private val items: List<MoviePoster>,
        private val editorials: List<EditorialView>,
        private val onEditorial: (title: String, id: String, type: CarouselType) -> Unit,
        private val onItem: (item: ContentViewModel) -> Unit
    ) : RecyclerView.ViewHolder(view) {

        /**
         * Every view is hidden first so slots this row does not use stay empty; unused posters are
         * INVISIBLE on tablets, keeping their space, and GONE on phones.
         */
        fun bind(item: MediaItemList) {
            for (poster in items) {
                poster.visibility = if (DeviceInfo.isTablet()) View.INVISIBLE else View.GONE
            }
            for (editorialView in editorials) {
                editorialView.visibility = View.GONE
            }
            var indexPoster = 0
            var indexEditorial = 0
            // indexPoster and indexEditorial point at the next free view. The first editorial
            // covers the first two poster slots, so later posters go to items 2 and 3, and a
            // second poster moves the editorial index past editorial1. On a tablet, [editorial,
            // poster, poster] fills editorial1, item3 and item4, while [poster, poster, editorial]
            // fills item1, item2 and editorial2.
            for (contentViewModel in item.items) {

                if (contentViewModel is EditorialCellViewModel) {
                    bindEditorial(editorials[indexEditorial], contentViewModel)
                    indexEditorial++
                    if (indexEditorial == 1) {
                        indexPoster += 2
                    }

                } else {
                    bindPoster(items[indexPoster], contentViewModel)
                    indexPoster++
                    if (indexPoster == 2) {
                        indexEditorial++
                    }
                }
            }
        }

        private fun bindEditorial(editorialView: EditorialView, editorial: EditorialCellViewModel) {
            editorialView.run {
                visibility = View.VISIBLE
                setOnClickListener { onEditorial(editorial.editorialTitle, editorial.contentPath, editorial.carouselType) }
                // The plain title stays only if the chevron drawable cannot be loaded; otherwise
                // it is replaced below.
                title.text = editorial.editorialTitle
                AppCompatResources.getDrawable(MainApplication.app, R.drawable.icon_chevron)?.let {
                    val drawable = DrawableCompat.wrap(it)
                    drawable.setTint(
                        ResourcesCompat.getColor(
                            MainApplication.app.resources,
                            R.color.subtle_grey,
                            null
                        )
                    )
                    // The trailing space is the character that the chevron span later covers, so
                    // the title text itself is unchanged.
                    val builder = SpannableString("${editorial.editorialTitle} ")
                    drawable.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                    val matrix = Matrix()
                    matrix.postRotate(90f)
                    // The chevron is tinted subtle grey, drawn to a bitmap and rotated 90 degrees
                    // before it becomes an ImageSpan aligned to the bottom.
                    val bitmap = drawable.toBitmap()
                    val rotatedBitmap =
                        Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
                    val image = ImageSpan(title.context, rotatedBitmap, ImageSpan.ALIGN_BOTTOM)
                    title.transformationMethod = null
                    builder.setSpan(image, builder.length - 1, builder.length, Spanned.SPAN_COMPOSING)
                    title.text = builder
                }
                description.text = editorial.editorialDescription
                // The callback is empty, so nothing further happens when the image finishes
                // loading.
                ImageLoader.loadImageWithCallback(background, editorial.imageUrl) {}
            }
        }

        /**
         * A click goes through PcLoginFlow.runWhenLoggedIn with the item's parental-block flag,
         * and onItem is called from its callback.
         */
        private fun bindPoster(moviePoster: MoviePoster, item: ContentViewModel) {
            moviePoster.run {
                visibility = View.VISIBLE
                bind(
                    item = item.contentMetadata,
                    onItemClick = {
                        PcLoginFlow.getInstance().runWhenLoggedIn(item.contentMetadata.isParentalBlocked()) {
                            onItem(item)
                        }
                    }
                )
            }
        }

        /**
         * Called from onViewRecycled: posters clear their artwork and editorial views refresh
         * their backgrounds.
         */
        fun recycle() {
            for (item in items) {
                item.clearArtwork()
            }
            for (item in editorials) {
                item.refreshBackground()
            }
        }

    }
}
