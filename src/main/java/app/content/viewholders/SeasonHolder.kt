/*
 * Binds a season picker to a selector. The picker gets the season list held in episodeNumbers and
 * the position of the current season. Picking position i reports the number at i, or the current
 * season when that list is null.
 */
package app.content.viewholders

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.detail.view.SeasonSelectorView
import com.telfort.mobile.android.R
import nl.briberel.app.views.seasonpicker.SeasonPickerView

internal class SeasonHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val picker = itemView.findViewById<SeasonPickerView>(R.id.picker)
    fun bind(item: SeasonSelectorView, onSeason: (Int) -> Unit) {
        picker.updateSeasons(
            item.episodeNumbers,
            indexOfSeason(item.episodeNumbers ?: emptyList(), item.seasonNumber)
        )
        picker.setSeasonListener { i: Int ->
            onSeason.invoke(item.episodeNumbers?.get(i) ?: item.seasonNumber)
        }
    }


    /**
     * This linear search returns the first matching index, or 0 when the season is absent or the
     * list is empty, so the picker starts at its first entry.
     */
    private fun indexOfSeason(list: List<Int>, seasonNumber: Int): Int {
        list.forEachIndexed { idx, value ->
            if (value == seasonNumber) return idx
        }
        return 0
    }
}
