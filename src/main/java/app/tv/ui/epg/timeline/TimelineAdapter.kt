package app.tv.ui.epg.timeline

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.telfort.mobile.android.R
import nl.briberel.halo.dtos.modules.HaloEpgScreenModule
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The phone guide's timeline: one cell of cellSize pixels per half hour, each labelled with the
 * time at its middle, from startTime to endTime. The listener learns the cell width once the list
 * is attached.
 */
open class TimelineAdapter(
    context: Context,
    private val startTime: Long,
    private val endTime: Long,
    private val listener: Listener
) : RecyclerView.Adapter<TimelineAdapter.CellHolder>() {

    interface Listener {
        fun setScrollPosition(cellWidth: Float)
    }

    class CellHolder(val label: TextView) : RecyclerView.ViewHolder(label)

    private val cellSize = context.resources.getDimensionPixelSize(R.dimen.timeline_cell_width)
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    fun getCellSize(): Double = cellSize.toDouble()

    override fun getItemCount() = ((endTime - startTime) / HALF_HOUR).toInt() + 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellHolder {
        val label = TextView(parent.context)
        label.layoutParams = RecyclerView.LayoutParams(cellSize, ViewGroup.LayoutParams.WRAP_CONTENT)
        label.gravity = Gravity.CENTER
        label.setTextColor(HaloEpgScreenModule.get().timelineViewFontColor)
        return CellHolder(label)
    }

    override fun onBindViewHolder(holder: CellHolder, position: Int) {
        holder.label.text = timeFormat.format(Date(startTime + position * HALF_HOUR))
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        // Posted so the list has its size before the listener scrolls it.
        recyclerView.post { listener.setScrollPosition(cellSize.toFloat()) }
    }

    private companion object {
        const val HALF_HOUR = 1_800_000L
    }
}
