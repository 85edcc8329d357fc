/*
 * A titled horizontal carousel of editorial cards. The layout is inflated during construction, and
 * bind then fills it with a title, a snap helper, a new EditorialAdapter and a spacing decoration
 * sized from the item count. bind can be called again on the same view, and it swaps the old
 * decoration instead of stacking another one.
 */
package app.guide.decoration

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import app.parental.util.DensityUtils
import app.ui.animation.snap.RecyclerSnapUtils
import app.util.clearItemDecorations
import com.telfort.mobile.android.R
import nl.briberel.halo.dtos.modules.core.HaloEditorialBlock

class SportsCarouselView(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    ConstraintLayout(context, attrs, defStyle) {

    /**
     * Assigned in initViews during init, so it is set before bind can run.
     */
    private lateinit var titleTextView: TextView

    private lateinit var list: RecyclerView

    init {
        initViews()
    }

    /**
     * Combines a margin from resources with fixed 32dp left-edge and 16dp between-item spacing,
     * converted to pixels, and passes the item count along.
     */
    private fun createItemDecoration(editorialSize: Int): RecyclerView.ItemDecoration {
        val outerSpacing = context.resources.getDimension(R.dimen.sports_editorial_margin).toInt()
        val edgeSpacingLeft = DensityUtils.dpToPx(32)
        val spaceBetween = DensityUtils.dpToPx(16)
        return SpaceItemDecoration(
            outerSpacing,
            edgeSpacingLeft,
            spaceBetween,
            editorialSize
        )
    }

    private fun initViews() {
        // Attaches the inflated children to this layout; this must come before the findViewById
        // calls.
        inflate(context, R.layout.sports_horizontal_carousel, this)

        titleTextView = findViewById(R.id.titleTv)
        list = findViewById(R.id.recycler)
    }

    fun bind(
        title: String,
        items: List<HaloEditorialBlock>,
        onClick: (title: String, url: String) -> Unit
    ) {
        RecyclerSnapUtils.attachSnapHelper(list, 1)

        titleTextView.text = title
        list.adapter = EditorialAdapter(items, onClick)

        // RecyclerView adds up the offsets of all decorations, so repeated bind calls would widen
        // the spacing without this clear.
        list.clearItemDecorations()
        list.addItemDecoration(createItemDecoration(items.size))

    }
}
