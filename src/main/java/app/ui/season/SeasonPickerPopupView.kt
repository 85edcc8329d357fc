/*
 * Popup that lists season labels in a RecyclerView and reports taps to a SeasonSelectListener.
 * showSeasons builds a fresh adapter each time, formats one label per season number and scrolls to
 * the highlighted row. setOnItemClickListener must be called before any row is tapped. Child views
 * are looked up once and then cached.
 */
package app.ui.season

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.telfort.mobile.android.R

import app.ui.seasonmenu.SeasonAdapter

import nl.briberel.halo.dtos.modules.HaloVODContentModule

class SeasonPickerPopupView constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
):
    RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Caches findViewById results by id. A null result is stored, but it is looked up again on the
     * next call.
     */
    private val viewCache = HashMap<Int, View?>()
    private lateinit var adapter: SeasonAdapter
    /**
     * Because this is lateinit, a tap before setOnItemClickListener throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: SeasonSelectListener

    interface SeasonSelectListener {
        /**
         * Occurs when an applicable season is selected
         */
        fun onSeasonSelected(seasonIndex: Int, alreadySelected: Boolean)
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.item_drop_season_picker_view_layout, this)
    }

    /**
     * Show seasons in a list.
     * @param seasonNumber A list of the season numbers available.
     * @param highlightedSeason The index in seasonNumber of the season to highlight.
     */
    fun showSeasons(seasonNumber: List<Int>, highlightedSeason: Int) {
        (findCachedView(R.id.seasonMenuRecyclerView) as RecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
        }

        context?.let {
            adapter = SeasonAdapter(it, highlightedSeason).apply {
                setListener(object : SeasonAdapter.ItemClickListener {
                    override fun onItemClick(season: Int) {
                        // alreadySelected is true when the tapped row is the one passed as
                        // highlightedSeason.
                        this@SeasonPickerPopupView.listener.onSeasonSelected(season, season == highlightedSeason)
                    }
                })
            }
        }

        (findCachedView(R.id.seasonMenuRecyclerView) as RecyclerView).adapter = adapter

        val seasons = arrayListOf<String>()

        // Each number is substituted into the seasonLabel format from HaloVODContentModule, and
        // the labels keep the input order.
        seasonNumber.forEach { number ->
            seasons.add(String.format(HaloVODContentModule.get().seasonLabel, number))

        }

        // highlightedSeason is a row index, the same one the adapter ticks.
        adapter.setSeasons(seasons)
        (findCachedView(R.id.seasonMenuRecyclerView) as RecyclerView).scrollToPosition(highlightedSeason)
    }

    /**
     * Item select listener.
     */
    fun setOnItemClickListener(listener: SeasonSelectListener) {
        this.listener = listener
    }

    /**
     * Returns the cached view when one is present; otherwise it searches this layout and caches
     * the result.
     */
    private fun findCachedView(viewId: Int): View? {
        var view = viewCache[viewId]
        if (view == null) {
            view = findViewById<View>(viewId)
            viewCache[viewId] = view
        }
        return view
    }
}
