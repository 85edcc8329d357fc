/*
 * Builds the EPG filter bar, a row of filter, date, now and channel-picker buttons, and routes
 * each click to a popup on phones or a dialog fragment on tablets. Filter picks come back through
 * onFilterSelected, which stores the chosen index in user preferences, restyles the button,
 * rebuilds the EPG data and posts a refresh event unless the pick is silent. Date picks flow from
 * setupDatePicker's adapter through setSelectedDate to the caller's listener, and channel picks
 * pass through onChannelSelected to the external listener. One shared PopupWindow shows whichever
 * content view was set last, so every popup path dismisses it before handing results on.
 */
package com.telnono.itv.views.filterbar

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v7.content.res.AppCompatResources
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import com.a.a.a.c_2
import com.telnono.itv.R.id as ViewIds
import com.telnono.itv.analytics.AnalyticsEvents
import com.telnono.itv.base.AppEvent
import com.telnono.itv.base.BaseActivity
import com.telnono.itv.preferences.AppPreferences
import com.telnono.itv.utils.AnalyticsMapper
import com.telnono.itv.utils.DateUtils
import com.telnono.itv.utils.DeviceUtils
import com.telnono.itv.utils.TimeUtils
import com.telnono.itv.utils.ViewStyler
import com.telnono.itv.utils.view.DimensionUtils
import com.telnono.itv.utils.view.WindowUtils
import com.telnono.itv.halo.HaloManager
import com.telnono.itv.halo.modules.HaloEpgFilters
import com.telnono.itv.halo.modules.HaloEpgScreenModule
import com.telnono.itv.network.vo.ChannelMetadata
import com.telnono.itv.ui.filter.FilterMenuFragment
import com.telnono.itv.ui.filter.FilterType
import com.telnono.itv.ui.epg.EpgFragment
import com.telnono.itv.ui.epg.manager.EpgManager
import com.telnono.itv.ui.favorites.FavoritesActivity
import com.telnono.itv.views.filterbar.calralio.CalraLioView
import com.telnono.itv.views.filterbar.datepicker.DateFilterAdapter
import com.telnono.itv.views.filterbar.datepicker.DateFilterItem
import com.telnono.itv.views.filterbar.datepicker.DateSelector
import com.telnono.itv.views.snackbar.CustomSnackbar
import com.telfort.mobile.android.R
import org.greenrobot.eventbus.EventBus
import java.util.Calendar
import java.util.Date
import java.util.LinkedHashSet

class FilterBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    /**
     * Lateinit with no default: setNowListener must be called before the now button is clicked, or
     * the click throws an uninitialized-property error.
     */
    private lateinit var nowPickedListener: NowPickedListener
    /**
     * Always 0, so the calendar in setupDatePicker keeps the current time and today is the day
     * marked as selected.
     */
    val selectedTime: Long = 0
    /**
     * Checks if the date picker is loaded.
     */
    private var loaded = false

    /**
     * The starting time.
     */
    var startTime: Long = 0

    /**
     * The ending time.
     */
    var endTime: Long = 0

    interface NowPickedListener {
        fun onNowPicked()
    }

    fun setNowListener(listener: NowPickedListener) {
        this.nowPickedListener = listener
    }

    private fun notifyNowPicked() {
        nowPickedListener.onNowPicked()
    }

    /**
     * The background for the popup standard. It stays transparent.
     */
    private val background = BitmapDrawable()

    /**
     * Lazy init the list width. If for some reason there is no screen return a ridiculous number.
     */
    private val dialogWidthLazy = lazy {
        (DimensionUtils.getScreenWidth(context) ?: 1) / resources.getInteger(R.integer.filter_dialog_width_div)
    }

    /**
     * Computed once on first use in the init block, so the width stays fixed to the screen size at
     * that moment; for example a width of 1080 with a divisor of 3 gives 360.
     */
    private val dialogWidth: Int by dialogWidthLazy

    /**
     * Lazy init the list height. If for some reason there is no screen return a ridiculous number.
     */
    private val dialogHeightLazy = lazy {
        (DimensionUtils.getScreenHeight(context) ?: 1) / 2
    }

    private val dialogHeight: Int by dialogHeightLazy
    /**
     * Nullable external receiver for channel picks; it is cleared in onDetachedFromWindow, after
     * which picks only dismiss the popup.
     */
    private var channelPressedListener: CalraLioView.ChannelPressedListener? = null

    /**
     * Creates a channel pressed listener to notify the subscribers properly.
     */
    private val channelListener = object : CalraLioView.ChannelPressedListener {
        // Goes through onChannelSelected so the popup is dismissed before the external listener
        // hears of the pick.
        override fun onChannelPressed(channel: ChannelMetadata) {
            onChannelSelected(channel)
        }
    }

    /**
     * Default gravity.
     */
    private val defaultGravity = Gravity.LEFT

    /**
     * Popup gravity.
     */
    private var gravity = Gravity.RIGHT

    /**
     * The pop up filter container.
     */
    protected val popUpFilterView = PopUpFilterView(context).apply {
        // The popup is dismissed first, then the position is forwarded with its silent flag
        // unchanged.
        setOnItemClickListener(object : PopUpFilterView.OnItemClickListener {
            override fun onItemClick(position: Int, silent: Boolean) {
                popupWindow.dismiss()
                this@FilterBar.onFilterSelected(position, silent)
            }
        })
    }

    /**
     * The dialog filter fragment container.
     */
    protected val filterMenuFragment = FilterMenuFragment().apply {
        setOnFilterSelectedListener(object : FilterMenuFragment.OnFilterSelectedListener {
            override fun onFilterSelected(selectedIndex: Int, silent: Boolean) {
                this@FilterBar.onFilterSelected(selectedIndex, silent)
            }

            // Intentionally empty: closing the tablet dialog without a pick leaves the filter
            // state as it was.
            override fun onDismissed() {

            }
        })
    }

    /**
     * The channel picker view.
     */
    private val calraLioView: CalraLioView = CalraLioView(context).apply {
        // The picker content is laid out for right alignment, matching the RIGHT gravity the bar
        // starts with.
        setGravitiy(Gravity.RIGHT)
        setChannelPressedListener(channelListener)
    }

    /**
     * The date selector for phones only.
     */
    private val dateSelector: DateSelector = DateSelector(context)

    /**
     * The frag for date selection on tablets.
     */
    private val epgFragment : EpgFragment = EpgFragment.newInstance()

    /**
     * Routes the button clicks while the buttons are clickable.
     */
    private val clickListener = View.OnClickListener { view ->
        if (buttonsClickable) {
            // Clicks from views with any other id fall through and do nothing.
            when (view.id) {
                R.id.calraLio -> onCalraLioClicked()
                R.id.dateButton -> showDateSelector()
                R.id.filterButton -> onFilterButtonClicked()
                R.id.nowButton -> notifyNowPicked()
            }
        }
    }

    /**
     * The popup window.
     */
    protected lateinit var popupWindow: PopupWindow

    /**
     * If button are clickable.
     */
    private var buttonsClickable = true

    /**
     * Only the first content of the popup window; showPopup replaces the content view on every
     * show.
     */
    private val popupContainer = FrameLayout(context, attrs, defStyle)

    /**
     * Runs after the property initializers above, so popUpFilterView already exists when initViews
     * calls setFilterButton, and reading dialogWidth here triggers its lazy computation. The popup
     * is created focusable so outside touches and back can close it.
     */
    init {
        popupWindow = PopupWindow(popupContainer,
                dialogWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT, true)
        initViews()
    }

    /**
     * Inflates the layout and sets up the buttons.
     */
    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_filter_bar, this, true)
        View.inflate(context, R.layout.layout_filter_bar, null)
        // Restores the last stored filter index, 0 when none was saved; the value must be a valid
        // FilterType ordinal or setFilterButton throws.
        val filterValue = AppPreferences.getUserPreferences().getInt("filter_value", 0)
        setFilterButton(filterValue)
        findViewById<AppCompatTextView>(ViewIds.filterButton).setOnClickListener(clickListener)
        findViewById<AppCompatTextView>(ViewIds.dateButton).setOnClickListener(clickListener)
        findViewById<AppCompatTextView>(ViewIds.nowButton).setOnClickListener(clickListener)
        findViewById<AppCompatTextView>(ViewIds.calraLio).setOnClickListener(clickListener)
        // Labels and colors come from HaloEpgScreenModule; each color is applied only when the
        // module supplies one, otherwise the layout's own styling stays.
        findViewById<AppCompatTextView>(ViewIds.calraLio).text = HaloEpgScreenModule.get().calraLioLabel()
        HaloEpgScreenModule.get().nowButtonTabletBackgroundColor?.let {
            val color = HaloManager.parseColor(it)
            ViewStyler.tintBackground(findViewById<AppCompatTextView>(ViewIds.nowButton), context, R.drawable.stroked_rounded_button_background, color)
        }
        HaloEpgScreenModule.get().nowButtonTabletFontColor?.let {
            val color = HaloManager.parseColor(it)
            findViewById<AppCompatTextView>(ViewIds.nowButton).setTextColor(color)
        }
        findViewById<AppCompatTextView>(ViewIds.nowButton).text = HaloManager.get().commonModule().nowLabel()
        // Each of the three picker buttons gets its own icon on the left and the same down chevron
        // on the right.
        findViewById<AppCompatTextView>(ViewIds.filterButton).setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(context, R.drawable.ic_filter_epg), null,
                AppCompatResources.getDrawable(context, R.drawable.icon_chevron_down_75), null)
        findViewById<AppCompatTextView>(ViewIds.dateButton).setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(context, R.drawable.ic_calendar_epg), null,
                AppCompatResources.getDrawable(context, R.drawable.icon_chevron_down_75), null)
        findViewById<AppCompatTextView>(ViewIds.calraLio).setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(context, R.drawable.ic_redo_epg), null,
                AppCompatResources.getDrawable(context, R.drawable.icon_chevron_down_75), null)
    }

    /**
     * Channel pressed callback.
     */
    fun setChannelPressedListener(listener: CalraLioView.ChannelPressedListener) {
        channelPressedListener = listener
    }

    /**
     * Dismissed listener.
     */
    fun setDismissedListener(listener: PopupWindow.OnDismissListener) {
        // The dismiss listener fires for every popup shown through the shared window, whatever its
        // content.
        popupWindow.setOnDismissListener(listener)
    }

    /**
     * On channel selected.
     */
    fun onChannelSelected(channel: ChannelMetadata) {
        // Dismissing first means the popup is closed even when no external listener is set.
        popupWindow.dismiss()
        channelPressedListener?.onChannelPressed(channel)
    }

    /**
     * Shows the date picker popup.
     */
    private fun showDateSelector() {
        // Phones scroll the selector to the current date before showing it as a left-aligned popup
        // under the date button; tablets show the fragment instead, which needs the context to be
        // a FragmentActivity.
        if (DeviceUtils.isPhone()) {
            dateSelector.scrollToSelectedDate()
            val view = findViewById<AppCompatTextView>(ViewIds.dateButton)
            showPopup(view, dateSelector)
        } else {
            epgFragment.show((context as FragmentActivity).supportFragmentManager,"filter_menu_frag")
        }
    }

    /**
     * Switches the popup gravity to LEFT and moves the filter button right of the date button,
     * vertically centered, with the filter margin on its left and bottom.
     */
    fun alignFilterButton() {
        gravity = defaultGravity
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, resources.getDimension(R.dimen.filter_button_height).toInt())
        val dateButtonAligned = findViewById<AppCompatTextView>(ViewIds.dateButton)
        params.addRule(RelativeLayout.RIGHT_OF, dateButtonAligned.id)
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        params.setMargins(resources.getDimension(R.dimen.filter_margin).toInt(), 0, 0, resources.getDimension(R.dimen.filter_margin).toInt())
        val filterButton = findViewById<AppCompatTextView>(ViewIds.filterButton)
        filterButton.layoutParams = params
    }

    /**
     * Shows the channel picker popup.
     */
    private fun onCalraLioClicked() {
        // The picker is refreshed before showing so its list is current, and it opens with the
        // bar's current gravity, RIGHT unless alignFilterButton or hideDateButton changed it.
        AnalyticsEvents.UserOpenedCalraLio.track()
        calraLioView.refresh()
        val view = findViewById<AppCompatTextView>(ViewIds.calraLio)
        showPopup(view, calraLioView, gravity)
    }

    /**
     * Filter button clicked.
     */
    private fun onFilterButtonClicked() {
        AnalyticsEvents.UserClickedOnFilterBar.track()
        // Phones get the popup list with its gravity synced to the bar's; tablets get the
        // FilterMenuFragment dialog, shown under the same tag the date fragment uses.
        if (DeviceUtils.isPhone()) {
            popUpFilterView.setGravitiy(gravity)
            val filterButton = findViewById<AppCompatTextView>(ViewIds.filterButton)
            showPopup(filterButton, popUpFilterView, gravity)
        } else {
            filterMenuFragment.show((context as FragmentActivity).supportFragmentManager,"filter_menu_frag")
        }
    }

    /**
     * A filter was selected.
     */
    fun onFilterSelected(selectedIndex: Int, silent: Boolean) {
        // The index is taken as a FilterType ordinal, so it must lie within FilterType.values() or
        // this throws.
        val filter = FilterType.values()[selectedIndex]
        val filterName = AnalyticsMapper.getFilterLabel(filter)
        filterName?.let { AnalyticsEvents.UserSelectedFilter.withLabel(it).track() }

        // Picking favorites with an empty stored favorites set opens FavoritesActivity (the
        // context must be a BaseActivity); with a non-empty set it only bumps a global counter by
        // one, for example from 2 to 3.
        if(filter == FilterType.FAVORITES){
            val isFirstTime = AppPreferences.getGlobalPreferences().getInt("favorites_first_time_removed",0)
            val favoriteSet = AppPreferences.getUserPreferences().getStringSet("favorites", LinkedHashSet<String>()) as MutableSet<String>
            if(favoriteSet.isEmpty()){
                FavoritesActivity.start(context as BaseActivity)
            } else {
                AppPreferences.getGlobalPreferences().edit().putInt("favorites_first_time_removed", isFirstTime+1).apply()
            }
        }

        // Silent picks stop after analytics and the favorites handling; only non-silent picks
        // persist the index, restyle the button, show the snackbar, rebuild the EPG data, refresh
        // the channel picker and post the refresh event.
        if (!silent) {
            AppPreferences.put(AppPreferences.getUserPreferences(), "filter_value", selectedIndex)
            setFilterButton(selectedIndex)
            val act = context as Activity
            val contentView = act.window.decorView.findViewById<View>(android.R.id.content)
            val snack = CustomSnackbar.create(contentView, CustomSnackbar.ActionType.NO_ACTION)
            // The message from HaloEpgFilters is used as a format pattern with the filter label as
            // its argument; nothing is shown if the snackbar could not be created.
            snack?.setMessage(String.format(HaloEpgFilters.get().filterChangeToastMessage(), filter.label))?.show()
            EpgManager.getInstance().setData(EpgManager.getInstance().buildFilteredData(false))
            calraLioView.refresh()
            EventBus.getDefault().e(AppEvent(AppEvent.EventAction.REFRESH,
                    AppEvent.EventReason.FILTER_APPLIED))
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // The popup is closed on any configuration change because its width and anchor position
        // were computed for the old layout.
        popupWindow.dismiss()
    }

    /**
     * Sets or updates the filter button status.
     */
    private fun setFilterButton(position: Int) {
        val filter = FilterType.values()[position]
        // ALL gets an outlined look: a copy of the stroked background with a white stroke about
        // one dp wide, for example density 2.75 rounds to 3 px. Any other filter gets the filled
        // background, tinted only when an active color is configured.
        if (filter == FilterType.ALL) {
            val background = ContextCompat.getDrawable(context, R.drawable.stroked_rounded_button_background)
            val newBackground = background?.constantState?.newDrawable() as GradientDrawable
            newBackground.setStroke(Math.round(resources.displayMetrics.density), Color.WHITE)
            val filterButton = findViewById<AppCompatTextView>(ViewIds.filterButton)
            filterButton.background = newBackground
        } else {
            findViewById<AppCompatTextView>(ViewIds.filterButton).setBackgroundResource(R.drawable.login_button_rounded_back)
            HaloEpgFilters.get().filterActiveColor?.let {
                val color = HaloManager.parseColor(it)
                ViewStyler.tintBackground(findViewById<AppCompatTextView>(ViewIds.filterButton), context, R.drawable.login_button_rounded_back, color)
            }
        }
        val filterButton = findViewById<AppCompatTextView>(ViewIds.filterButton)
        filterButton.text = filter.label
        // Keeps the phone popup list in step with the button, including when the index came from
        // preferences.
        popUpFilterView.setSelected(position)
    }

    fun selectDefaultFilter() {
        // Index 0 and non-silent, so the default filter is also stored and the EPG data rebuilt
        // and refreshed.
        onFilterSelected(0, false)
    }

    fun restoreFilterButton() {
        // Only restyles the button from the stored index; no data is rebuilt and nothing is
        // posted.
        val index = AppPreferences.getUserPreferences().getInt("filter_value", 0)
        setFilterButton(index)
    }

    /**
     * Shows the popup window for the given anchor view.
     */
    fun showPopup(anchorView: View, view: View, gravity: Int = Gravity.LEFT) {
        // This gravity parameter hides the bar's gravity field; callers that omit it, such as the
        // date selector, always get LEFT.
        popupWindow.setOutsideTouchable(true)
        popupWindow.contentView = view
        popupWindow.setBackgroundDrawable(background)
        // On every API level except N the popup drops down from the anchor with the given gravity;
        // on N it is placed at absolute window coordinates under the anchor instead.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
            popupWindow.showAsDropDown(anchorView, 0, 0, gravity)
        } else {
            val values = IntArray(2)
            anchorView.getLocationInWindow(values)
            if (gravity == Gravity.RIGHT) {
                // Shifts the popup left so its right edge meets the anchor's: anchor at x 700 and
                // width 200 with dialogWidth 360 gives 700 - 360 + 200 = 540, so the popup spans
                // 540 to 900.
                values[0] = values[0] - dialogWidth + anchorView.width
            }
            popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, values[0], values[1] + anchorView.height)
        }
        // Dimming is applied after showing, once the popup has a window to dim behind.
        WindowUtils.dimBehind(popupWindow)
    }


    /**
     * Applies the right padding.
     */
    fun applyDefaultPadding() {
        // The left side uses the live TV margin and the right side the default margin; top and
        // bottom padding are cleared.
        setPadding(resources.getDimension(R.dimen.live_tv_side_margin).toInt(), 0, resources.getDimension(R.dimen.default_side_margin).toInt(), 0)
    }

    /**
     * Builds the selectable days between the start and end time and hooks up the date selection.
     */
    fun setupDatePicker(startTimeInit: Long, endTimeInit: Long, listener: DateFilterAdapter.OnDateSelectedListener) {
        // Stores the range and clears the loaded flag before rebuilding the day list from scratch.
        this.startTime = startTimeInit
        this.endTime = endTimeInit
        this.loaded = false
        val localCalendar2 = Calendar.getInstance()
        val nextDate = Calendar.getInstance()
        nextDate.timeInMillis = startTime
        val dateItems = mutableListOf<DateFilterItem>()

        val selectedTimeCalendar = Calendar.getInstance().apply { if (selectedTime != 0L) timeInMillis = selectedTime }
        // Start of the selected day, so any time on that day matches the item flags below.
        val selectedLongDate = DateUtils.startOfDay(selectedTimeCalendar).timeInMillis
        // The phone lambda accepts a time equal to endTime and the tablet lambda does not. For
        // start Mon 10:00 and end Wed 10:00, the phone lambda holds for Mon, Tue and Wed 10:00,
        // the tablet lambda only for Mon and Tue.
        val predicate: c_2<Long> = if (DeviceUtils.isPhone()) c_2 { long -> long <= endTime } else c_2 { long -> long < endTime }
        while (predicate.a(nextDate.timeInMillis)) {
            val longDate = nextDate.timeInMillis
            localCalendar2.timeInMillis = longDate
            // Each item holds the start of its day, while nextDate keeps the time of day of
            // startTime as it advances one day per pass.
            val date = DateUtils.startOfDay(localCalendar2).timeInMillis
            val selectedDate = date == selectedLongDate
            dateItems.add(DateFilterItem(Date(date), selectedDate))
            nextDate.add(Calendar.DATE, 1)
        }
        val adapter = DateFilterAdapter(context, dateItems)
        // Phones wire the adapter to the popup selector, whose pick closes the popup before
        // updating the button and calling the caller's listener; tablets wire it to the fragment
        // and wrap the picked Date in a new DateFilterItem.
        if (DeviceUtils.isPhone()) {
            dateSelector.setAdapter(adapter, object : DateFilterAdapter.OnDateSelectedListener {
                override fun onDateSelected(item: DateFilterItem) {
                    popupWindow.dismiss()
                    setSelectedDate(item.date)
                    listener.onDateSelected(item)
                }
            })
        } else {
            epgFragment.setOnDateSelectedListener(object : EpgFragment.OnDateSelectedListener{
                override fun onDateSelected(date: Date) {
                    setSelectedDate(date)
                    listener.onDateSelected(DateFilterItem(date))
                }
            })
            epgFragment.setAdapter(adapter)
        }


    }

    /**
     * Sets the selected date in the button and the popup.
     */
    fun setSelectedDate(date: Date) {
        // The button always shows the formatted date; the selector is refreshed only when the date
        // falls on today, with both day of year and year matching the current calendar, and it is
        // scrolled to the selection in every case.
        val dateButton = findViewById<AppCompatTextView>(ViewIds.dateButton)
        dateButton.text = TimeUtils.formatDate(date.time)
        val currentDate = Calendar.getInstance()
        currentDate.time = date
        val selectedDate = Calendar.getInstance()
        val selected = currentDate.get(Calendar.DAY_OF_YEAR) == selectedDate.get(Calendar.DAY_OF_YEAR) &&
                currentDate.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)
        if (selected) {
            dateSelector.refresh()
        }
        dateSelector.scrollToSelectedDate()
    }

    /**
     * Hides the window.
     */
    fun dismissPopup() {
        popupWindow.dismiss()
    }

    /**
     * Enables/disables the buttons.
     */
    fun setButtonsClickable(enable: Boolean) {
        // The flag is checked by the shared click listener as well, so clicks are ignored even if
        // a button regains clickability elsewhere.
        buttonsClickable = enable
        findViewById<AppCompatTextView>(ViewIds.filterButton).isClickable = enable
        findViewById<AppCompatTextView>(ViewIds.dateButton).isClickable = enable
        findViewById<AppCompatTextView>(ViewIds.nowButton).isClickable = enable
        findViewById<AppCompatTextView>(ViewIds.calraLio).isClickable = enable
    }

    /**
     * Hides the now button.
     */
    fun hideNowButton() {
        val nowButton = findViewById<AppCompatTextView>(ViewIds.nowButton)
        nowButton.visibility = View.GONE
    }

    /**
     * Hides the datebutton and aligns both buttons.
     */
    fun hideDateButton() {
        val dateButton = findViewById<AppCompatTextView>(ViewIds.dateButton)
        // The filter button takes over the date button's layout params, moving into its slot, and
        // popup gravity switches to LEFT to match.
        val dateButtonParams = dateButton.layoutParams as RelativeLayout.LayoutParams
        val dateButtonAligned = findViewById<AppCompatTextView>(ViewIds.dateButton)
        dateButtonAligned.visibility = View.GONE
        gravity = defaultGravity
        val filterButton = findViewById<AppCompatTextView>(ViewIds.filterButton)
        filterButton.layoutParams = dateButtonParams
    }

    fun showCalraLio() {
        val calraLio = findViewById<AppCompatTextView>(ViewIds.calraLio)
        calraLio.visibility = View.VISIBLE
    }


    override fun onDetachedFromWindow() {
        // Cleared before detaching so the view stops forwarding channel picks to a listener that
        // may outlive it.
        channelPressedListener = null
        super.onDetachedFromWindow()
    }

    fun selectCurrentTime(listener: DateFilterAdapter.OnDateSelectedListener) {
        // Uses TimeUtils.now for the current time, then updates the date button and notifies the
        // listener exactly as a manual pick of today would.
        val calEpoch = Calendar.getInstance()
        calEpoch.timeInMillis = TimeUtils.now()
        val currentTime = calEpoch.time
        setSelectedDate(currentTime)
        listener.onDateSelected(DateFilterItem(calEpoch.time))
    }

    fun refreshDateSelector() {
        // The tablet adapter may be absent, in which case only the phone selector is refreshed.
        epgFragment.getDateAdapter()?.refresh()
        dateSelector.refresh()
    }
}
