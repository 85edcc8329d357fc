/*
 * Shows a drop-down filter panel with three rows, for the ALL, OOH and FAVORITES filters in that
 * order, plus a pointer triangle. On creation it reads the stored selection from user preferences
 * and marks that row with a tick and the bold font. A row click only reports the row index, and
 * whether it is already selected, to the listener. The view never moves the selection itself, so
 * the caller must call setSelected to update the marks.
 */
package ui.filter.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout
import androidx.core.content.res.ResourcesCompat
import app.epg.filter2.EpgFilter
import app.prefs.PrefsHelper
import com.telfort.mobile.android.R
import kotlinx.android.synthetic.main.item_drop_filter_view_layout.view.*
import nl.briberel.app.views.settings.SettingsRowView
import kotlin.reflect.KClass

class FilterView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {
    private lateinit var listener: OnItemClickListener
    private val rows = ArrayList<SettingsRowView>()
    private val boldTypeFace by lazy {
        ResourcesCompat.getFont(context, R.font.kpn_metric_semibold)
    }

    private val regularTypeFace by lazy {
        ResourcesCompat.getFont(context, R.font.kpn_metric_regular)
    }

    private var selectedIndex = 0

    init {
        View.inflate(context, R.layout.item_drop_filter_view_layout, this)

        // Reads the stored filter index, dispatching on the requested value type
        val preferences = PrefsHelper.userPrefs
        val defaultValue: Int? = 0
        val type: KClass<*> = Int::class
        // Because type is Int::class, the Int branch runs, reading "filter_value" as an int that
        // defaults to 0 when no value is stored.
        selectedIndex = when (type) {
            String::class -> preferences.getString("filter_value", defaultValue as? String) as Int
            Set::class -> preferences.getStringSet("filter_value", defaultValue as? MutableSet<String>) as Int
            Int::class -> preferences.getInt("filter_value", defaultValue ?: -1)
            Boolean::class -> preferences.getBoolean("filter_value", defaultValue as? Boolean ?: false) as Int
            Float::class -> preferences.getFloat("filter_value", defaultValue as? Float ?: -1f) as Int
            Long::class -> preferences.getLong("filter_value", defaultValue as? Long ?: -1L) as Int
            else -> throw UnsupportedOperationException("Not yet implemented")
        }

        rowAll.setTitleAndDescription(EpgFilter.ALL.textLong, null)
        rows.add(rowAll)
        rowOoh.setTitleAndDescription(EpgFilter.OOH.textLong, null)
        rows.add(rowOoh)
        rowFavorites.setTitleAndDescription(EpgFilter.FAVORITES.textLong, null)
        rowFavorites.setHeartIcon()
        rows.add(rowFavorites)

        // The range 0..2 relies on exactly the three rows added above, so a row index equals its
        // filter's position.
        for (i in 0..2) {
            rows[i].hideDivider()
            if(i == selectedIndex) rows[i].showTickIcon()
            rows[i].setTitleSize(19)
            rows[i].setTypeface(if (i == selectedIndex) boldTypeFace else regularTypeFace)
            rows[i].setOnClickListener { notifyListener(i) }
        }
    }

    /**
     * Gravity.RIGHT pins the triangle to the right edge, and any other value pins it to the left.
     */
    fun setGravitiy(gravity: Int) {
        val params = triangle.layoutParams as LayoutParams
        if (gravity == Gravity.RIGHT) {
            params.addRule(ALIGN_PARENT_RIGHT)
        } else {
            params.addRule(ALIGN_PARENT_LEFT)
        }
    }

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    /**
     * This repaints the tick and font, but it does not write the new index to preferences.
     */
    fun setSelected(index: Int) {
        selectedIndex = index
        for (i in 0..2) {
            rows[i].hideDivider()
            rows[i].setIconTickRow(i == selectedIndex)
            rows[i].setTypeface(if (i == selectedIndex) boldTypeFace else regularTypeFace)
            rows[i].setOnClickListener { notifyListener(i) }
        }
    }

    /**
     * The listener is lateinit, so it must be set before a row is clicked. For example, with
     * selectedIndex 2, a click on row 2 sends (2, true).
     */
    private fun notifyListener(index: Int) {
        listener.onItemClick(index, selectedIndex == index)
    }

    interface OnItemClickListener {
        fun onItemClick(index: Int, isAlreadySelected: Boolean)
    }
}
