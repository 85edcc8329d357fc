/*
 * Shows the selected season as a label and, when more than one season exists, turns the label into
 * a button that opens a season chooser: a popup anchored to the button on tablets, or a
 * SeasonMenuDialog otherwise. updateSeasons stores the list, rewires the button and sets the
 * label. A choice from either chooser goes through notifySeasonSelected to the listener given to
 * setSeasonListener. The pickerShown flag is shared by the click handler and the close paths so
 * that only one chooser is open at a time, and child views are looked up through a per-id cache.
 */
package nl.briberel.app.views.seasonpicker

import android.app.Activity
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.util.DeviceInfo
import app.parental.util.DensityUtils
import app.parental.util.showDropDownAndDim
import app.ui.res.ViewIds
import app.ui.seasonmenu.SeasonMenuDialog
import app.ui.season.SeasonPickerPopupView
import com.telfort.mobile.android.R
import nl.briberel.halo.dtos.modules.HaloVODContentModule

class SeasonPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * A null entry counts as a miss and is looked up again.
     */
    private val viewCache = HashMap<Int, View?>()
    private var seasonListener: ((Int) -> Unit)? = null
    /**
     * Set when a chooser opens and cleared on selection or dismissal; while it is true, button
     * clicks do nothing.
     */
    var pickerShown = false
    private val seasons = mutableListOf<Int>()
    /**
     * Assigned only in showPopupWindow, which runs before the tablet chooser can report the
     * selection that dismisses it.
     */
    private lateinit var popupWindow: PopupWindow

    init {
        LayoutInflater.from(context).inflate(
            R.layout.layout_season_picker, this
        )
    }

    fun updateSeasons(list: List<Int>?, selectedIndex: Int) {
        // A null list keeps the previously stored seasons and only updates the selection and the
        // label.
        if (list != null) {
            seasons.clear()
            seasons.addAll(list)
        }

        if (seasons.size > 1) {
            findCachedViewById<LinearLayoutCompat>(ViewIds.seasonPickerButton).apply {
                setPadding(
                    context.resources.getDimensionPixelOffset(R.dimen.filter_padding_start),
                    0,
                    context.resources.getDimensionPixelOffset(R.dimen.filter_padding_end),
                    0
                )
            }

            findCachedViewById<AppCompatImageView>(ViewIds.seasonPickerArrow).apply {
                visibility = View.VISIBLE
            }

            // The handler captures selectedIndex from this call, so each chooser opens on that
            // index until updateSeasons runs again.
            findCachedViewById<LinearLayoutCompat>(ViewIds.seasonPickerButton).setOnClickListener {
                AnalyticsEvent.UserClickedonSeasonPicker.sendTo(Screen.Series)
                if (!pickerShown) {
                    pickerShown = true
                    if (DeviceInfo.isTablet()) {
                        SeasonPickerPopupView(context).apply {
                            showSeasons(seasons, selectedIndex)

                            setOnItemClickListener(object :
                                SeasonPickerPopupView.SeasonSelectListener {
                                override fun onSeasonSelected(seasonIndex: Int, alreadySelected: Boolean) {
                                    popupWindow.dismiss()
                                    pickerShown = false
                                    notifySeasonSelected(seasonIndex, alreadySelected)
                                }
                            })

                            showPopupWindow(this)

                        }
                    } else {
                        // This path needs the context to be a FragmentActivity, since the dialog
                        // is shown through its support fragment manager under the tag
                        // seasons_menu_frag.
                        val seasonPickerView = SeasonMenuDialog.newInstance(
                            seasons,
                            selectedIndex
                        )

                        seasonPickerView.apply {
                            setListener(object : SeasonMenuDialog.Listener {
                                override fun onSeasonSelected(seasonIndex: Int, isSelected: Boolean) {
                                    pickerShown = false
                                    notifySeasonSelected(seasonIndex, isSelected)
                                }

                                override fun onDismiss() {
                                    pickerShown = false
                                }
                            })
                        }

                        (context as FragmentActivity).supportFragmentManager.apply {
                            seasonPickerView.show(this, "seasons_menu_frag")
                        }
                    }
                }

            }
        } else {
            // With one season or none, both sides get the start padding, the arrow is hidden and
            // the click handler is removed.
            findCachedViewById<LinearLayoutCompat>(ViewIds.seasonPickerButton).apply {
                setPadding(
                    context.resources.getDimensionPixelOffset(R.dimen.filter_padding_start),
                    0,
                    context.resources.getDimensionPixelOffset(R.dimen.filter_padding_start),
                    0
                )
            }

            findCachedViewById<AppCompatImageView>(ViewIds.seasonPickerArrow).apply {
                visibility = View.GONE
            }
            findCachedViewById<LinearLayoutCompat>(ViewIds.seasonPickerButton).setOnClickListener(null)
        }

        // selectedIndex must be a valid index into seasons, or this throws
        // IndexOutOfBoundsException; a stored 0 is shown as 1, e.g. seasons [0, 1] with index 0
        // label season 1.
        val selectedValue = seasons[selectedIndex].let {
            if (it == 0) 1
            else it
        }

        findCachedViewById<AppCompatTextView>(ViewIds.seasonPickerText).apply {
            text = String.format(HaloVODContentModule.get().seasonLabel, selectedValue)
        }

    }

    fun notifySeasonSelected(index: Int, alreadySelected: Boolean) {
        // The listener hears only selections of a season that was not already selected.
        if (!alreadySelected) {
            seasonListener?.invoke(index)
        }
    }


    private fun showPopupWindow(view: View) {
        val point = calculatePopupOffset(view)

        // Focusable popup of wrap-content width and 280 dp height; the background drawable
        // together with outside touchability lets a touch outside the popup dismiss it.
        popupWindow = PopupWindow(
            view, WindowManager.LayoutParams.WRAP_CONTENT,
            DensityUtils.dpToPx(280), true
        )

        popupWindow.setBackgroundDrawable(BitmapDrawable())
        popupWindow.isOutsideTouchable = true

        popupWindow.showDropDownAndDim(
            findCachedViewById<LinearLayoutCompat>(ViewIds.seasonPickerButton), 0, point
        )

        // Covers closes that bypass a selection, such as an outside touch, so the button can open
        // the chooser again.
        popupWindow.setOnDismissListener {
            pickerShown = false

        }
    }

    // Shifts the dropdown above the button when the screen has too little room below it
    fun calculatePopupOffset(view: View): Int {
        val displayMetrics = DisplayMetrics()
        // Requires the context to be an Activity in order to read the display height.
        val windowManager = (context as Activity).windowManager
        windowManager.defaultDisplay.getMetrics(displayMetrics)

        var calculatedOffset = 0
        val xy = IntArray(2)
        findCachedViewById<LinearLayoutCompat>(ViewIds.seasonPickerButton).getLocationOnScreen(xy)

        // Room below the button's top edge in pixels, e.g. a 1600 px screen with the button at y
        // 1300 leaves 300.
        val availableYSpacing = displayMetrics.heightPixels - xy[1]

        val requiredGridDropdownHeight =
            resources.getDimension(R.dimen.tablet_season_picker_dropdown_height).toInt()

        if (availableYSpacing < requiredGridDropdownHeight) {
            val offset =
                resources.getDimension(R.dimen.tablet_season_picker_dropdown_height).toInt()

            // With a 400 px dropdown and a 48 px layout height the offset is -448; the popup then
            // shows its triangleBottom image and hides triangle.
            calculatedOffset = -(offset + findCachedViewById<ConstraintLayout>(ViewIds.seasonPickerLayout).measuredHeight)

            view.findViewById<AppCompatImageView>(ViewIds.triangleBottom).visibility = View.VISIBLE
            view.findViewById<AppCompatImageView>(ViewIds.triangle).visibility = View.GONE
        }


        // Returns 0 when the dropdown fits below, leaving both triangle images as the popup layout
        // defines them.
        return calculatedOffset
    }

    fun setSeasonListener(listener: (Int) -> Unit) {
        this.seasonListener = listener
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : View> findCachedViewById(viewId: Int): T {
        return (viewCache[viewId] ?: findViewById<View>(viewId).also { view ->
            viewCache[viewId] = view
        }) as T
    }
}
