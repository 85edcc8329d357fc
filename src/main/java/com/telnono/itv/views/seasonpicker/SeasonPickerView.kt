/*
 * A season selector whose bindSeasons stores the season numbers, shows the selected one in a
 * formatted label and makes the button clickable only when there is more than one season. On
 * tablets a click shows a SeasonPickerList in a PopupWindow below the button, or above it when
 * there is too little room; on other devices it opens EpisodesDialogFragment. Each path clears
 * pickerShown when the picker closes and passes only non-cancelled picks to the setSeasonListener
 * callback. popupWindow is lateinit and set only when a tablet popup opens, so the dismiss methods
 * need a popup to have been shown first.
 */
package com.telnono.itv.views.seasonpicker

import android.app.ActionBar
import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.support.design.widget.CoordinatorLayout
import android.support.v4.app.FragmentActivity
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.PopupWindow
import com.telnono.itv.ItvStyleables.ViewIds
import com.telnono.itv.analytics.AnalyticsEvents
import com.telnono.itv.utils.DeviceUtils
import com.telnono.itv.utils.window.WindowUtils
import com.telnono.itv.halo.modules.HaloVODContentModule
import com.telnono.itv.ui.episodes.EpisodesDialogFragment
import com.telfort.mobile.android.R
import kotlinx.android.synthetic.main.layout_season_picker.view.*

class SeasonPickerView @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null,
                                                 defStyle: Int = 0) : CoordinatorLayout(context, attrs, defStyle) {

    // Copy of the last non-null list given to bindSeasons.
    private val seasons: MutableList<Int> = mutableListOf()
    private lateinit var popupWindow: PopupWindow
    private var seasonListener: ((position: Int) -> Unit)? = null

    // Blocks a second picker while one is open; set on click and cleared when the picker closes.
    var pickerShown: Boolean = false

    init {
        LayoutInflater.from(context).inflate(R.layout.layout_season_picker, this)
    }

    fun onSeasonPicked(position: Int, cancelled: Boolean) {
        if (!cancelled) {
            seasonListener?.invoke(position)
        }
    }

    // Only tablets use the popup; on other devices the picker is a dialog fragment, so nothing is
    // dismissed here.
    fun dismissPopupIfAllowed(){
        if (DeviceUtils.isTablet()) {
            popupWindow.dismiss()
        }
    }

    fun bindSeasons(seasons: List<Int>?, selected: Int) {

        // A null list keeps the previous seasons, so selected then indexes the old list.
        seasons?.let {
            this.seasons.clear()
            this.seasons.addAll(it)
        }

        // Fewer than two seasons means no picker: no arrow, symmetric padding and no click
        // listener.
        if (this.seasons.size > 1) {
            seasonPickerButton.setPadding(
                    resources.getDimensionPixelOffset(R.dimen.filter_padding_start),
                    0,
                    resources.getDimensionPixelOffset(R.dimen.filter_padding_end), 0)
            seasonPickerArrow.visibility = View.VISIBLE

            seasonPickerButton.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    AnalyticsEvents.UserClickedonSeasonPicker.track()
                    // Clicks while a picker is open are ignored.
                    if (pickerShown) {
                        return
                    }
                    pickerShown = true

                    if (DeviceUtils.isTablet()) {

                        SeasonPickerList(context).also {
                            it.bind(this@SeasonPickerView.seasons, selected)
                            it.setOnItemClickListener(object: SeasonPickerList.OnItemClickListener{
                                override fun onSeasonPicked(position: Int, cancelled: Boolean) {
                                    // Dismissing also fires the popup's dismiss listener, which
                                    // clears pickerShown as well.
                                    popupWindow.dismiss()
                                    pickerShown = false

                                    this@SeasonPickerView.onSeasonPicked(position, cancelled)
                                }
                            })
                            setPopupWindowVisible(it)
                        }
                    } else {

                        EpisodesDialogFragment.newInstance(this@SeasonPickerView.seasons, selected).also {
                            it.setListener(object: EpisodesDialogFragment.Listener {
                                override fun onSeasonPicked(position: Int, cancelled: Boolean) {
                                    pickerShown = false

                                    this@SeasonPickerView.onSeasonPicked(position, cancelled)
                                }

                                override fun onDismissed() {
                                    pickerShown = false
                                }

                            })
                            // The cast needs the view to sit in a FragmentActivity and throws
                            // otherwise.
                            it.show((context as FragmentActivity).supportFragmentManager, "seasons_menu_frag")
                        }
                    }
                }
            })
        } else {
            seasonPickerButton.setPadding(
                    resources.getDimensionPixelOffset(R.dimen.filter_padding_start),
                    0,
                    resources.getDimensionPixelOffset(R.dimen.filter_padding_start), 0)
            seasonPickerArrow.visibility = View.GONE
            seasonPickerButton.setOnClickListener(null)
        }

        // selected is an index into seasons, not a season number: with seasons [1, 2, 5] and
        // selected 2 the label is formatted with 5; an out-of-range index throws.
        seasonPickerText.text = String.format(HaloVODContentModule.getInstance().seasonLabel(), this.seasons[selected])
    }

    fun setSeasonListener(listener: (Int) -> Unit) {
        seasonListener = listener
    }

    /**
     * Display the seasons pop up window for tablet devices
     *
     * @param popupContent - the PopupWindow content
     */

    private fun setPopupWindowVisible(popupContent: View) {
        // Focusable popup sized to its content; it replaces any earlier popupWindow reference.
        popupWindow = PopupWindow(popupContent, ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, true).also {
            it.setBackgroundDrawable(BitmapDrawable()) // Hide back drawable for a proper anchor location
            it.isOutsideTouchable = true
            it.showAsDropDown(seasonPickerButton, 0,
                    calculateDropdownOffset(popupContent))
            // Outside taps and back presses close the popup without a pick, and this resets the
            // guard.
            it.setOnDismissListener { pickerShown = false }
            WindowUtils.configureWindow(it)
        }
    }

    // Returns 0 to drop the list below the button, or a negative offset that lifts it above when
    // the space from the button's top to the screen bottom is under the dropdown height. Example:
    // screen height 1200, button top at 1000, dropdown height 300: 200 < 300, so the offset is
    // -(300 + picker layout height), and the bottom triangle is shown instead of the top one.
    private fun calculateDropdownOffset(layout: View): Int {
        val metrics = DisplayMetrics()
        (context as Activity).windowManager.defaultDisplay.getMetrics(metrics)
        val dropdownOffset: Int

        // We get the location of the season picker button in the screen.
        val location = IntArray(2)
        // location[1] is the button's top edge in screen pixels.
        seasonPickerButton.getLocationOnScreen(location)

        if (metrics.heightPixels - location[1] < resources.getDimension(R.dimen.tablet_season_picker_dropdown_height).toInt()) {
            val mListItemMaxHeight = resources.getDimension(R.dimen.tablet_season_picker_dropdown_height).toInt()
            dropdownOffset = -(mListItemMaxHeight + seasonPickerLayout.measuredHeight)
            layout.findViewById<ImageView>(ViewIds.triangleBottom).visibility = View.VISIBLE
            layout.findViewById<ImageView>(ViewIds.triangle).visibility = View.GONE
        } else {
            dropdownOffset = 0
        }
        return dropdownOffset
    }

    // Unlike dismissPopupIfAllowed, this has no tablet check.
    fun dismissPopupWindow(){
        popupWindow.dismiss()
    }
}
