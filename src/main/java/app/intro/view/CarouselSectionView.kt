/*
 * Provides the base for a section that shows a title, a "watch all" link and a horizontally
 * scrolling, snapping list of items. The constructor inflates the shared layout into this view,
 * looks up its children, styles the section and sets up the list with spacing, a horizontal
 * LinearLayoutManager and the adapter from createAdapter. Callers then use bind to fill in the
 * texts, the accent colour and the click action. A pool and scroll listeners can also be supplied
 * from outside.
 */
package app.intro.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.ImageViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.intro.ColorIds
import app.intro.Dimens
import app.intro.LayoutIds
import app.intro.ViewIds
import app.mood.decoration.SpacingItemDecoration
import androidx.core.content.ContextCompat.getColor
import app.ui.animation.dimension as getDimension
import app.util.clearItemDecorations
import app.ui.animation.snap.attachSnapHelper

abstract class CarouselSectionView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr){


    protected val titleView: AppCompatTextView
    protected val watchAllTextView: AppCompatTextView
    protected val watchAllChevronView: AppCompatImageView
    val recyclerView: RecyclerView

    protected var watchAllContainer: LinearLayoutCompat

    init {
        // Passing this as the root attaches the inflated children directly to this layout, so the
        // lookups below search its own hierarchy.
        val rootView = View.inflate(context, LayoutIds.carouselSection, this)
        titleView = rootView.findViewById(ViewIds.title)
        watchAllTextView = rootView.findViewById(ViewIds.watchAllText)
        watchAllChevronView = rootView.findViewById(ViewIds.watchAllChevron)
        recyclerView = rootView.findViewById(ViewIds.recyclerView)
        watchAllContainer = rootView.findViewById(ViewIds.watchAllContainer)

        // Fills the parent's width and takes only the height its content needs.
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        setBackgroundColor(getColor(context, ColorIds.sectionBackground))

        // Removing existing decorations first means the spacing decoration added next is the only
        // one, so gaps are not applied twice.
        recyclerView.clearItemDecorations()
        recyclerView.addItemDecoration(
                SpacingItemDecoration(
                    context.getDimension(Dimens.carouselSpacing).toInt(),
                    context.getDimension(Dimens.carouselEdge).toInt(),
                    context.getDimension(Dimens.carouselEdge).toInt()
                )
            )
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // createAdapter runs inside this constructor. Any properties a subclass initialises in its
        // own declarations are therefore not yet assigned when it is called.
        recyclerView.adapter = createAdapter()
        recyclerView.attachSnapHelper(1)
    }

    /**
     * The first value is the adapter position and the second the pixel offset from the start edge.
     * For example, (4, 16) places item 4 sixteen pixels in from the left. The call does nothing if
     * no layout manager is set.
     */
    fun scrollToOffset(item: Pair<Int, Int>) {
        (recyclerView.layoutManager as LinearLayoutManager?)?.scrollToPositionWithOffset(item.first, item.second)
    }

    /**
     * One colour tints both the chevron and the link text. Each call replaces the previous click
     * listener on the whole "watch all" row.
     */
    fun bind(title: String, watchAllText: String, @ColorInt color: Int, titleClick: () -> Unit) {
        titleView.text = title
        watchAllTextView.text = watchAllText
        ImageViewCompat.setImageTintList(watchAllChevronView, ColorStateList.valueOf(color))
        watchAllTextView.setTextColor(color)
        watchAllContainer.setOnClickListener(TitleClickListener(titleClick))
    }

    fun addScrollListener(listener: RecyclerView.OnScrollListener) {
        recyclerView.addOnScrollListener(listener)
    }

    /**
     * Giving several carousels the same pool lets them reuse each other's item views.
     */
    fun setRecycledPool(pool: RecyclerView.RecycledViewPool) {
        recyclerView.setRecycledViewPool(pool)
    }

    protected abstract fun createAdapter(): RecyclerView.Adapter<*>

    class TitleClickListener(private val titleClickListener: () -> Unit): View.OnClickListener {
        override fun onClick(view: View) {
            titleClickListener()
        }
    }

}
