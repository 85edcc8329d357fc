/*
 * Lays out the guide's row of now, date, filter and channel-picker buttons and routes their
 * clicks. Tablets show the menus through one shared PopupWindow, and phones show them through
 * FilterMenuDialog or CalendarMenuFragment. The chosen filter index is kept in the user preference
 * "filter_value". A new choice rewrites that preference and the button, shows a snackbar and asks
 * EpgChannelManager to apply the filter, whose callback refreshes the channel picker and posts a
 * sticky REFRESH ReloadRequest. populateDatePicker fills both date menus, and their picks go
 * through onDateSelected, which keeps the button label and both menus' adapters in step.
 */
package nl.briberel.app.views.filterbar

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.calralio.CalendarMenuFragment
import app.epg.EpgChannelManager
import app.epg.calralio.DropdownChannelPickerView
import app.epg.filter2.EpgFilter
import app.filter.FilterMenuDialog
import app.main.ReloadRequest
import app.parental.util.DensityUtils
import app.parental.util.DeviceUtils
import app.parental.util.dimBehind
import app.prefs.PrefsHelper
import app.ui.base.CastBaseActivity
import app.ui.datepicker.DateItem
import app.ui.datepicker.DatePickerAdapter
import app.ui.datepicker.DatePickerDropdown
import app.ui.snackbar.SnackbarFactory
import app.util.DayBounds
import app.util.ClickThrottle
import app.util.DayLabelFormatter
import app.util.DeviceInfo
import app.util.LabelMapper
import app.util.ViewUtils
import com.telfort.mobile.android.R
import nl.briberel.app.ui.favorites.FavoritesActivity
import nl.briberel.halo.dtos.modules.HaloEpgFilters
import nl.briberel.halo.dtos.modules.HaloEpgScreenModule
import nl.briberel.network.dtos.channels.ChannelMetadata
import o.a.c.favourites.FavouritesController
import org.greenrobot.eventbus.EventBus
import ui.filter.view.FilterView
import java.util.Calendar
import java.util.Date

/**
 * The guide's bar of now, date, filter and channel buttons. Tablets open the menus as dropdowns
 * under their button, phones as full-screen dialogs. MediaFilterBar and SportsFilterBar extend it
 * with their own layouts and use its popup.
 */
open class FilterBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : RelativeLayout(context, attrs, defStyle) {

    /**
     * Told when the now button is clicked; it is lateinit, so setNowListener has to run before the
     * first click or notifyNowPicked throws.
     */
    private lateinit var nowPickedListener: NowPickedListener
    /**
     * Fixed at 0, so populateDatePicker leaves its selection calendar at the current time and
     * marks today's item as selected.
     */
    val selectedTime: Long = 0

    /**
     * The screen the subclasses report their analytics events to.
     */
    protected var screenTag = Screen.TvGuide.name

    /**
     * Throttles the subclasses' menu clicks.
     */
    protected val events = ClickThrottle()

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
        (DeviceUtils.getScreenWidth(context) ?: 1) / resources.getInteger(R.integer.filter_dialog_width_div)
    }

    /**
     * Computed on first read, which happens in init when the popup is created, and then kept for
     * the view's life, so later screen size changes do not alter it.
     */
    private val dialogWidth: Int by dialogWidthLazy

    /**
     * Set by the owner and cleared on detach; onChannelSelected skips the call while it is null.
     */
    private var channelPressedListener: DropdownChannelPickerView.ChannelPressedListener? = null

    /**
     * Creates a channel pressed listener to notify the subscribers properly.
     */
    private val channelListener = object : DropdownChannelPickerView.ChannelPressedListener {
        // Goes through onChannelSelected, so the popup closes before the owner hears of the
        // channel.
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
     * The filter dropdown for tablets.
     */
    protected val popUpFilterView by lazy {
        // Created on first use; on tablets setFilterButton already touches it.
        FilterView(context).apply {
            setOnItemClickListener(object : FilterView.OnItemClickListener {
                // isAlreadySelected becomes the silent flag of onFilterSelected, so picking the
                // current row again saves nothing and triggers no reload.
                override fun onItemClick(index: Int, isAlreadySelected: Boolean) {
                    popupWindow.dismiss()
                    this@FilterBar.onFilterSelected(index, isAlreadySelected)
                }
            })
        }
    }

    /**
     * The filter dialog for phones.
     */
    protected val filterMenuFragment = FilterMenuDialog().apply {
        // The row choice is passed straight on, with sameIndex as the silent flag; the empty
        // onDismiss ignores the dialog closing.
        setListener(object : FilterMenuDialog.FilterMenuListener {
            override fun onRowSelected(index: Int, sameIndex: Boolean) {
                this@FilterBar.onFilterSelected(index, sameIndex)
            }

            override fun onDismiss() {

            }
        })
    }

    /**
     * The channel picker view.
     */
    private val channelPickerView: DropdownChannelPickerView by lazy {
        // The picker gets right gravity once, at creation, while the popup itself is placed with
        // the bar's current gravity in onChannelPickerClicked.
        DropdownChannelPickerView(context).apply {
            setGravitiy(Gravity.RIGHT)
            setChannelPressedListener(this@FilterBar.channelListener)
        }
    }

    /**
     * The date dropdown for tablets.
     */
    private val datePicker: DatePickerDropdown by lazy { DatePickerDropdown(context) }

    /**
     * The date dialog for phones.
     */
    private val calendarMenu = CalendarMenuFragment.newInstance()

    /**
     * Routes the button clicks while the buttons are clickable.
     */
    private val clickListener = View.OnClickListener { view ->
        if (buttonsClickable) {
            // The flag check matters because setOnClickListener makes a view clickable again, so a
            // setup call after setButtonsClickable(false) would otherwise let clicks through.
            when (view.id) {
                R.id.calraLio -> onChannelPickerClicked()
                R.id.dateButton -> showDateMenu()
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
     * Built with the bar's own attrs and style; it has to be initialized before the init block
     * below, which hands it to the popup as its first content view.
     */
    private val popupContainer = FrameLayout(context, attrs, defStyle)

    init {
        // Focusable, so the popup takes focus while shown. Its width is the screen width divided
        // by the filter_dialog_width_div integer, for example 1200 px over 3 gives 400 px, and its
        // height wraps the content.
        popupWindow = PopupWindow(popupContainer,
                dialogWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT, true)
        // The subclasses inflate their own buttons.
        if (javaClass == FilterBar::class.java) {
            // A subclass instance reports its own javaClass, so only a plain FilterBar inflates
            // this layout and runs setup here.
            LayoutInflater.from(context).inflate(R.layout.layout_filter_bar, this, true)
            setup()
        }
    }

    /**
     * Sets up the buttons.
     */
    fun setup() {
        // The saved filter index, 0 when nothing was saved yet, decides the button's look before
        // any click listener is attached.
        val filterValue = PrefsHelper.userPrefs.getInt("filter_value", 0)
        setFilterButton(filterValue)
        findViewById<AppCompatTextView>(R.id.filterButton).setOnClickListener(clickListener)
        findViewById<AppCompatTextView>(R.id.dateButton).setOnClickListener(clickListener)
        findViewById<AppCompatTextView>(R.id.nowButton).setOnClickListener(clickListener)
        findViewById<AppCompatTextView>(R.id.calraLio).setOnClickListener(clickListener)
        // Button labels and the now button's colors come from the Halo EPG screen module, not from
        // string resources.
        findViewById<AppCompatTextView>(R.id.calraLio).text = HaloEpgScreenModule.get().channelPickerLabel
        ViewUtils.setTintedBackground(findViewById<AppCompatTextView>(R.id.nowButton), context, R.drawable.stroked_rounded_button_background, HaloEpgScreenModule.get().nowButtonBackgroundColor)
        findViewById<AppCompatTextView>(R.id.nowButton).setTextColor(HaloEpgScreenModule.get().nowButtonFontColor)
        findViewById<AppCompatTextView>(R.id.nowButton).text = HaloEpgScreenModule.get().nowLabel
        // Each button gets an icon on the left and a chevron on the right, each sized by its own
        // intrinsic bounds.
        findViewById<AppCompatTextView>(R.id.filterButton).setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(context, R.drawable.ic_filter_epg), null,
                AppCompatResources.getDrawable(context, R.drawable.icon_chevron_down_75), null)
        findViewById<AppCompatTextView>(R.id.dateButton).setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(context, R.drawable.ic_calendar_epg), null,
                AppCompatResources.getDrawable(context, R.drawable.icon_chevron_down_75), null)
        findViewById<AppCompatTextView>(R.id.calraLio).setCompoundDrawablesWithIntrinsicBounds(
                AppCompatResources.getDrawable(context, R.drawable.ic_redo_epg), null,
                AppCompatResources.getDrawable(context, R.drawable.icon_chevron_down_75), null)
    }

    /**
     * Channel pressed callback.
     */
    fun setChannelPressedListener(listener: DropdownChannelPickerView.ChannelPressedListener) {
        channelPressedListener = listener
    }

    /**
     * Dismissed listener.
     */
    fun setDismissedListener(listener: PopupWindow.OnDismissListener) {
        // The listener sits on the shared popup, so it hears every menu's dismissal, including
        // those from dismissPopup and onConfigurationChanged.
        popupWindow.setOnDismissListener(listener)
    }

    /**
     * On channel selected.
     */
    fun onChannelSelected(channel: ChannelMetadata) {
        // The popup closes whether or not a listener is set.
        popupWindow.dismiss()
        channelPressedListener?.onChannelPressed(channel)
    }

    /**
     * Shows the date menu under the date button.
     */
    protected fun showDateMenu() {
        if (DeviceInfo.isTablet()) {
            datePicker.scrollToSelected()
            // Subclass layouts without a dateButton anchor the dropdown on the view with id date
            // instead.
            val view = findViewById<View>(R.id.dateButton) ?: findViewById(R.id.date)
            showPopupWindow(view, datePicker)
        } else {
            // Needs the view's context to be a FragmentActivity on phones.
            calendarMenu.show((context as FragmentActivity).supportFragmentManager, "calendar_menu_frag")
        }
    }

    /**
     * Places the filter button to the right of the date button, vertically centered, with
     * filter_margin on its left and bottom. It also makes later dropdowns open with left gravity.
     */
    fun layoutFilterButton() {
        gravity = defaultGravity
        val params = LayoutParams(LayoutParams.WRAP_CONTENT, resources.getDimension(R.dimen.filter_button_height).toInt())
        val dateButtonAligned = findViewById<AppCompatTextView>(R.id.dateButton)
        params.addRule(RelativeLayout.RIGHT_OF, dateButtonAligned.id)
        params.addRule(RelativeLayout.CENTER_VERTICAL)
        params.setMargins(resources.getDimension(R.dimen.filter_margin).toInt(), 0, 0, resources.getDimension(R.dimen.filter_margin).toInt())
        val filterButton = findViewById<AppCompatTextView>(R.id.filterButton)
        filterButton.layoutParams = params
    }

    /**
     * Shows the channel picker popup.
     */
    private fun onChannelPickerClicked() {
        // screenTag has to name a Screen constant, or Screen.valueOf throws
        // IllegalArgumentException before the picker opens; the picker's list is refreshed on
        // every opening, before the popup is shown.
        AnalyticsEvent.UserOpenedCalraLio.sendTo(Screen.valueOf(screenTag))
        channelPickerView.refreshAdapter()
        val view = findViewById<AppCompatTextView>(R.id.calraLio)
        showPopupWindow(view, channelPickerView, gravity)
    }

    /**
     * Filter button clicked.
     */
    private fun onFilterButtonClicked() {
        AnalyticsEvent.UserClickedOnFilterBar.sendTo(Screen.valueOf(screenTag))
        if (DeviceInfo.isTablet()) {
            // Set on each opening, so a gravity change made by layoutFilterButton or
            // hideDateButton reaches the dropdown.
            popUpFilterView.setGravitiy(gravity)
            val filterButton = findViewById<AppCompatTextView>(R.id.filterButton)
            showPopupWindow(filterButton, popUpFilterView, gravity)
        } else {
            // On phones the view's context has to be a FragmentActivity, or this cast throws.
            filterMenuFragment.show((context as FragmentActivity).supportFragmentManager, "filter_menu_frag")
        }
    }

    /**
     * A filter was selected.
     */
    fun onFilterSelected(selectedIndex: Int, silent: Boolean) {
        // EpgFilter.fromId maps the row index to a filter; analytics records that filter's label
        // even when the selection is silent.
        val filter = EpgFilter.fromId(selectedIndex)
        val event = AnalyticsEvent.UserSelectedFilter
        event.withParam(LabelMapper.getFilterLabel(filter))
        event.sendTo(Screen.valueOf(screenTag))

        // This check runs for silent selections too. With no favorites it opens FavoritesActivity;
        // otherwise it counts the choice in favorites_first_time_removed, so a stored 2 becomes 3.
        if (filter == EpgFilter.FAVORITES) {
            FavouritesController.hasFavourites { hasFavourites ->
                if (!hasFavourites) {
                    // Needs the view's context to be a CastBaseActivity.
                    FavoritesActivity.start(context as CastBaseActivity)
                } else {
                    val isFirstTime = PrefsHelper.defaultPrefs.getInt("favorites_first_time_removed", 0)
                    PrefsHelper.defaultPrefs.edit().putInt("favorites_first_time_removed", isFirstTime + 1).apply()
                }
            }
        }

        // Silent selections stop here, leaving the saved index, the button, the snackbar and the
        // channel list as they are.
        if (!silent) {
            PrefsHelper.putValue(PrefsHelper.userPrefs, "filter_value", selectedIndex)
            setFilterButton(selectedIndex)
            // Cast to Activity to reach the window's content view, which anchors the snackbar.
            val act = context as Activity
            val contentView = act.window.decorView.findViewById<View>(android.R.id.content)
            // The module's message is a format string that receives the filter's short text.
            SnackbarFactory.builderFor(contentView)
                    .setTitle(String.format(HaloEpgFilters.loadModule().filterChangeToastMessage, filter.textShort))
                    .build().show()
            // The filtered channels are set before the REFRESH event is posted, so subscribers read
            // the new data.
            EpgChannelManager.getInstance().applyFilter(filter) {
                channelPickerView.refreshAdapter()
                EventBus.getDefault().postSticky(ReloadRequest(ReloadRequest.ReloadAction.REFRESH,
                        ReloadRequest.ReloadReason.FILTER_APPLIED))
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // The popup was placed for the old layout, so it is closed rather than left where it was.
        popupWindow.dismiss()
    }

    /**
     * Sets or updates the filter button status.
     */
    private fun setFilterButton(position: Int) {
        // position is the same filter index that is stored under filter_value.
        val filter = EpgFilter.fromId(position)
        val filterButton = findViewById<AppCompatTextView>(R.id.filterButton)
        if (filter == EpgFilter.ALL) {
            val background = ContextCompat.getDrawable(context, R.drawable.stroked_rounded_button_background)
            // The resource has to be a shape drawable, because a null or any other drawable makes
            // this cast throw.
            val newBackground = background?.constantState?.newDrawable() as GradientDrawable
            // A 1 dp white stroke marks the ALL filter; every other filter gets the filled button
            // tinted with filterActiveColor.
            newBackground.setStroke(DensityUtils.dpToPx(1), Color.WHITE)
            filterButton.background = newBackground
        } else {
            ViewUtils.setTintedBackground(filterButton, context, R.drawable.login_button_rounded_back, HaloEpgFilters.loadModule().filterActiveColor)
        }
        filterButton.text = filter.textShort
        // Keeps the tablet dropdown's checked row in step with the button.
        if (DeviceInfo.isTablet()) {
            // Touching popUpFilterView here creates it on tablets if it was not yet built.
            popUpFilterView.setSelected(position)
        }
    }

    fun selectAllFilter() {
        // Not silent, so even when index 0 is already chosen, the preference, button, snackbar and
        // channel reload all run again.
        onFilterSelected(0, false)
    }

    fun restoreFilterSelection() {
        // Only redraws the button from the saved index, with no analytics, snackbar or reload.
        val index = PrefsHelper.userPrefs.getInt("filter_value", 0)
        setFilterButton(index)
    }

    /**
     * Shows the popup window for the given anchor view.
     */
    fun showPopupWindow(anchorView: View, view: View, gravity: Int = Gravity.LEFT) {
        // Every menu shares this one window, so each call swaps in its content view and the
        // transparent background before showing it.
        popupWindow.setOutsideTouchable(true)
        popupWindow.contentView = view
        popupWindow.setBackgroundDrawable(background)
        // Only on API level N is the popup placed by hand; other levels use showAsDropDown with
        // the given gravity.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N) {
            popupWindow.showAsDropDown(anchorView, 0, 0, gravity)
        } else {
            val values = IntArray(2)
            anchorView.getLocationInWindow(values)
            if (gravity == Gravity.RIGHT) {
                // Right gravity lines up the popup's right edge with the anchor's: an anchor at x
                // 800 with width 200 and a dialogWidth of 400 give x 600, so the popup spans 600
                // to 1000, where the anchor ends.
                values[0] = values[0] - dialogWidth + anchorView.width
            }
            // The y value puts the popup's top at the anchor's bottom, in the window coordinates
            // that getLocationInWindow filled in.
            popupWindow.showAtLocation(this, Gravity.NO_GRAVITY, values[0], values[1] + anchorView.height)
        }
        popupWindow.dimBehind()
    }


    /**
     * Applies the right padding.
     */
    fun applyDefaultPadding() {
        // Left padding is live_tv_side_margin and right padding is default_side_margin, while top
        // and bottom stay 0.
        setPadding(resources.getDimension(R.dimen.live_tv_side_margin).toInt(), 0, resources.getDimension(R.dimen.default_side_margin).toInt(), 0)
    }

    /**
     * Builds the selectable days between the start and end time and hooks up the date selection.
     */
    fun populateDatePicker(startTimeInit: Long, endTimeInit: Long, listener: DatePickerAdapter.OnDateSelectedListener) {
        // Stored on the bar; the loop below walks from startTime in one-day steps.
        this.startTime = startTimeInit
        this.endTime = endTimeInit
        val dayStartCalendar = Calendar.getInstance()
        val nextDate = Calendar.getInstance()
        nextDate.timeInMillis = startTime
        val dateItems = mutableListOf<DateItem>()

        val selectedTimeCalendar = Calendar.getInstance().apply { if (selectedTime != 0L) timeInMillis = selectedTime }
        DayBounds.toStartOfDay(selectedTimeCalendar)
        val selectedLongDate = selectedTimeCalendar.timeInMillis
        // Phones keep a day whose time equals endTime and tablets drop it. A start of Monday 10:00
        // and an end of Wednesday 10:00 give Monday to Wednesday on a phone, and Monday and
        // Tuesday on a tablet. An end before the start gives an empty list.
        val predicate: (Long) -> Boolean = if (!DeviceInfo.isTablet()) { long -> long <= endTime } else { long -> long < endTime }
        while (predicate(nextDate.timeInMillis)) {
            val longDate = nextDate.timeInMillis
            // Each item holds the start of its day, while nextDate keeps the original time of day
            // for the next comparison with endTime.
            dayStartCalendar.timeInMillis = longDate
            DayBounds.toStartOfDay(dayStartCalendar)
            val date = dayStartCalendar.timeInMillis
            // Both sides went through DayBounds.toStartOfDay, so any time on the selected day
            // matches.
            val selectedDate = date == selectedLongDate
            dateItems.add(DateItem(Date(date), selectedDate))
            nextDate.add(Calendar.DATE, 1)
        }
        val adapter = DatePickerAdapter(context, dateItems)
        if (DeviceInfo.isTablet()) {
            // On tablets the popup is closed first, then the button text updates, then the caller
            // is told.
            datePicker.setData(adapter) { item ->
                popupWindow.dismiss()
                // Passing null keeps onDateSelected from telling a listener, since the caller is
                // told on the next line.
                onDateSelected(item.date, null)
                listener.onDateSelected(item)
            }
        } else {
            // On phones the calendar menu gets the same day list, and on a pick it passes on a
            // DateItem built from the chosen date.
            calendarMenu.setListener(object : CalendarMenuFragment.DateSelectListener {
                override fun onDateSelected(date: Date) {
                    onDateSelected(date, null)
                    listener.onDateSelected(DateItem(date))
                }
            })
            calendarMenu.setCalendarAdapter(adapter)
        }
    }

    /**
     * Sets the selected date in the button and the menus, then tells the listener, if any.
     */
    open fun onDateSelected(newDate: Date, listener: DatePickerAdapter.OnDateSelectedListener?) {
        // Both menus are updated on every device, and reading datePicker creates the tablet
        // dropdown on phones as well. Their adapters are null until populateDatePicker has run,
        // and the ?. calls then skip them.
        findViewById<TextView>(R.id.dateButton)?.text = DayLabelFormatter.getRelativeDayLabel(newDate.time)
        datePicker.adapter?.selectDate(newDate)
        datePicker.adapter?.notifyDataSetChanged()
        calendarMenu.adapter?.selectDate(newDate)
        calendarMenu.adapter?.notifyDataSetChanged()
        datePicker.scrollToSelected()
        // Called last, after the button and menus already show the new date.
        listener?.onDateSelected(DateItem(newDate))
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
        // The flag and each view's clickable state change together, but the flag alone decides
        // whether clickListener acts.
        buttonsClickable = enable
        findViewById<AppCompatTextView>(R.id.filterButton).isClickable = enable
        findViewById<AppCompatTextView>(R.id.dateButton).isClickable = enable
        findViewById<AppCompatTextView>(R.id.nowButton).isClickable = enable
        findViewById<AppCompatTextView>(R.id.calraLio).isClickable = enable
    }

    /**
     * Hides the now button.
     */
    fun hideNowButton() {
        val nowButton = findViewById<AppCompatTextView>(R.id.nowButton)
        nowButton.visibility = View.GONE
    }

    /**
     * Hides the datebutton and aligns both buttons.
     */
    fun hideDateButton() {
        val dateButton = findViewById<AppCompatTextView>(R.id.dateButton)
        // The date button's layout params go to the filter button, which takes over the date
        // button's place and rules, and dropdowns switch to left gravity.
        val dateButtonParams = dateButton.layoutParams as RelativeLayout.LayoutParams
        dateButton.visibility = View.GONE
        gravity = defaultGravity
        val filterButton = findViewById<AppCompatTextView>(R.id.filterButton)
        filterButton.layoutParams = dateButtonParams
    }

    fun showChannelPickerButton() {
        val channelPickerButton = findViewById<AppCompatTextView>(R.id.calraLio)
        channelPickerButton.visibility = View.VISIBLE
    }


    override fun onDetachedFromWindow() {
        // Once the bar is detached, channel choices reach no listener until
        // setChannelPressedListener is called again.
        channelPressedListener = null
        super.onDetachedFromWindow()
    }

    /**
     * Moves the button and both menus to the current moment and tells the listener with a DateItem
     * for it.
     */
    fun selectNow(listener: DatePickerAdapter.OnDateSelectedListener) {
        val calEpoch = Calendar.getInstance()
        // Uses the formatter's clock rather than the default calendar time, so both the button and
        // the listener get that clock's value.
        calEpoch.timeInMillis = DayLabelFormatter.getNowMillis()
        onDateSelected(calEpoch.time, listener)
    }

    fun refreshDateMenu() {
        // Both menus go back to today.
        calendarMenu.adapter?.selectToday()
        calendarMenu.adapter?.notifyDataSetChanged()
        datePicker.refreshToday()
    }
}
