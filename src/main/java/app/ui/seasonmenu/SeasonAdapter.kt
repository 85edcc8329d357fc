/*
 * Binds a list of season label strings to SettingsRowView rows and ticks the one row whose
 * position equals the selectedSeason given at construction. setSeasons replaces the whole list and
 * redraws every row. Each row click becomes the row's current adapter position and goes to the
 * ItemClickListener, which setListener must supply before any click arrives.
 */
package app.ui.seasonmenu

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.util.DeviceInfo
import nl.briberel.app.views.settings.SettingsRowView

/**
 * selectedSeason is a row position, not a season number: with seasons ["A", "B"] and
 * selectedSeason 1, only the second row gets the tick.
 */
class SeasonAdapter(context: Context, private val selectedSeason: Int) : RecyclerView.Adapter<SeasonAdapter.SeasonViewHolder>() {

    private val seasons = mutableListOf<String>()

    private lateinit var listener: ItemClickListener

    override fun onBindViewHolder(holder: SeasonViewHolder, position: Int) {
        holder.bind(seasons[position], position == selectedSeason)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeasonViewHolder {
        val view = SettingsRowView(parent.context)
        view.layoutParams = ViewGroup.LayoutParams(
            if (DeviceInfo.isTablet()) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val holder = SeasonViewHolder(view)
        // The position is read when the click happens, not captured at creation, because a
        // recycled holder may show a different row. NO_POSITION means the row is being removed or
        // not yet laid out, so the click is dropped.
        view.setOnClickListener {
            if (holder.adapterPosition == RecyclerView.NO_POSITION) return@setOnClickListener
            listener.onItemClick(holder.adapterPosition)
        }
        return holder
    }

    fun setSeasons(seasons: List<String>) {
        this.seasons.clear()
        this.seasons.addAll(seasons)
        notifyDataSetChanged()
    }

    fun setListener(listener: ItemClickListener) {
        this.listener = listener
    }

    override fun getItemCount() = seasons.size

    class SeasonViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val row = view as SettingsRowView

        fun bind(season: String, isSelected: Boolean) {
            row.setTitleAndDescription(season, null)
            row.hideDivider()
            row.setFont(row.context)
            row.setTitleFontSize(row.context, 19f)
            if (isSelected) row.showTickIcon() else row.hideIcon()
            row.setTextColorsWhite()
        }
    }

    interface ItemClickListener {
        fun onItemClick(index: Int)
    }
}
