/*
 * Hosts up to three option buttons (genres, filter and sort), each opening a list of choices and
 * reporting changed choices to a listener. Each button shows its options as an OptionsView popup
 * on tablets and as a menu fragment on other devices, and all three buttons share one click
 * listener that routes by view id. The chosen genre, sort and filter indices are stored as fields,
 * loaded from AppPreferences under keys built from prefKey when the bar is created, and saved back
 * when it is detached. setFilterOptions and setSortOptions create the lateinit menu fragments, so
 * each must run before its button is clicked or that click throws.
 */
package com.telnono.itv.views.filterbar

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v7.content.res.AppCompatResources
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet
import android.view.View
import com.telnono.itv.R.id as ViewIds
import com.telnono.itv.R.styleable as Styleables
import com.telnono.itv.analytics.AnalyticsEvents
import com.telnono.itv.data.AppPreferences
import com.telnono.itv.utils.AnalyticsMapper
import com.telnono.itv.utils.DeviceUtils
import com.telnono.itv.utils.ViewStyler
import com.telnono.itv.utils.dimension.DimensionUtils
import com.telnono.itv.halo.toHaloColor
import com.telnono.itv.halo.modules.HaloGeneralStyleModule
import com.telnono.itv.halo.modules.HaloMoviesModule
import com.telnono.itv.ui.menu.FilterMenuFragment
import com.telnono.itv.ui.menu.GenresMenuFragment
import com.telnono.itv.ui.menu.MenuFragment
import com.telnono.itv.ui.menu.SortMenuFragment
import com.telnono.itv.views.filterbar.options.FilterItem
import com.telnono.itv.views.filterbar.options.FilterOptionAdapter
import com.telnono.itv.views.filterbar.options.FilterOptionAdapter.OptionSelectedListener
import com.telnono.itv.views.filterbar.options.OptionsView
import com.telfort.mobile.android.R

/**
 * The filter bar with the genres, sort and filter options.
 *
 * @param context The context used to create the view.
 * @param attrs   The attribute set used to specify the styles.
 */

class MediaFilterBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FilterBar(context, attrs, defStyleAttr) {


    /**
     * The key to save the genres.
     */
    private var prefKey = ""

    /**
     * Clickable flag to handle all the views.
     */
    private var clickable: Boolean = true

    /**
     * Genres value.
     */
    private var genresValue: Int = 0

    /**
     * Sort value.
     */
    private var sortValue: Int = 0

    /**
     * Filter value.
     */
    private var filterValue: Int = -1

    /**
     * View of the genres.
     */
    private val genresView = OptionsView(context)

    /**
     * Genre menu fragment.
     */
    private val genresMenuFragment = GenresMenuFragment.newInstance()

    /**
     * View of the sort.
     */
    private val sortView = OptionsView(context)

    /**
     * View of the filter.
     */
    private val filterView = OptionsView(context)

    /**
     * Opens the menu of the clicked button while the bar is clickable.
     */
    private val clickListener = View.OnClickListener { view ->
        if (clickable) {
            // Dispatches on the clicked view's id, and an id matching none of the three buttons
            // does nothing.
            when (view.id) {
                R.id.filter -> showFilterMenu()
                R.id.genres -> showGenresMenu()
                R.id.sort -> showSortMenu()
            }
        }
    }

    /**
     * Sort menu fragment.
     */
    private lateinit var sortMenuFragment: SortMenuFragment

    /**
     * Filter menu fragment.
     */
    private lateinit var filterFragment: FilterMenuFragment

    /**
     * Reads the MediaFilterBar attributes by position: 0 shows the filter button, 1 shows genres,
     * 3 shows sort, and 2 gives the prefix for the preference keys; each flag defaults to false,
     * so a button is hidden unless the layout turns it on.
     */
    init {
        inflate(context, R.layout.layout_filter_bar_shows, this)
        val typedArray = context.obtainStyledAttributes(attrs, Styleables.MediaFilterBar, 0, 0)
        val hasGenres = typedArray.getBoolean(1, false)
        val hasFilter = typedArray.getBoolean(0, false)
        val hasSort = typedArray.getBoolean(3, false)
        prefKey = typedArray.getString(2) ?: ""
        // The TypedArray must not be read after recycle, so every attribute is copied into a local
        // or field before this point.
        typedArray.recycle()

        // All three buttons share clickListener, which picks the menu from the clicked view's id.
        findViewById<AppCompatTextView>(ViewIds.genres).setOnClickListener(clickListener)
        findViewById<AppCompatTextView>(ViewIds.filter).setOnClickListener(clickListener)
        findViewById<AppCompatTextView>(ViewIds.sort).setOnClickListener(clickListener)

        // GONE rather than INVISIBLE, so a hidden button takes no space in the bar.
        findViewById<AppCompatTextView>(ViewIds.genres).visibility = if (hasGenres) View.VISIBLE else View.GONE
        findViewById<AppCompatTextView>(ViewIds.filter).visibility = if (hasFilter) View.VISIBLE else View.GONE
        findViewById<AppCompatTextView>(ViewIds.sort).visibility = if (hasSort) View.VISIBLE else View.GONE

        // Filter and sort get a leading icon plus a trailing chevron, while genres gets only the
        // chevron because setGenreItem sets its leading icon later.
        findViewById<AppCompatTextView>(ViewIds.filter).setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.ic_filter_epg), null, AppCompatResources.getDrawable(context, R.drawable.icon_chevron_down_75), null)
        findViewById<AppCompatTextView>(ViewIds.sort).setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.sort), null, AppCompatResources.getDrawable(context, R.drawable.icon_chevron_down_75), null)
        findViewById<AppCompatTextView>(ViewIds.genres).setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(context, R.drawable.icon_chevron_down_75), null)

        // Restores the saved indices; genres and sort default to the first entry (0) and filter to
        // -1, which initViews and the filter adapter treat as no active filter.
        genresValue = AppPreferences.preferences().getInt(prefKey + "_genres_value", 0)
        sortValue = AppPreferences.preferences().getInt(prefKey + "_sort_value", 0)
        filterValue = AppPreferences.preferences().getInt(prefKey + "_filter_value", -1)
        // Must run after filterValue is restored, because it styles the filter button from that
        // value.
        initViews()
    }

    /**
     * Saves all three indices through separate editors, each written with apply(), so a bar later
     * built with the same prefKey starts on the same choices.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        AppPreferences.preferences().edit().putInt(prefKey + "_genres_value", genresValue).apply()
        AppPreferences.preferences().edit().putInt(prefKey + "_sort_value", sortValue).apply()
        AppPreferences.preferences().edit().putInt(prefKey + "_filter_value", filterValue).apply()
    }

    /**
     * Used to init the views.
     */
    private fun initViews() {
        // -1 means no filter, giving an outlined button; any other index fills the button with the
        // configured active colour.
        if (filterValue == -1)
            findViewById<AppCompatTextView>(ViewIds.filter).background = AppCompatResources.getDrawable(context, R.drawable.stroked_rounded_button_background)
        else
            ViewStyler.applyBackground(findViewById<AppCompatTextView>(ViewIds.filter), context, R.drawable.login_button_rounded_back, HaloMoviesModule.get().filterActiveColor.toHaloColor())
    }

    /**
     * Creates the adapter for the given options.
     */
    private fun createOptionsAdapter(list: List<FilterItem>, showExtra: Boolean): FilterOptionAdapter {
        // Every adapter is tinted with the same active colour; showExtra is true only for the
        // genres list.
        return FilterOptionAdapter(context, list, HaloGeneralStyleModule.StyleColor.setColor(HaloMoviesModule.get().filterActiveColor), showExtra)
    }

    /**
     * Apply the options to the genre.
     */
    fun setGenreOptions(items: List<FilterItem>, listener: OptionSelectedListener) {
        // genresValue is used directly as a list index, so items must hold at least genresValue +
        // 1 entries; a saved index of 3 with a two-item list throws IndexOutOfBoundsException.
        val adapter = createOptionsAdapter(items, true)
        adapter.setSelectedIndex(genresValue)
        // notify = false, so restoring the button's label and style sends no analytics event.
        setGenreItem(items[genresValue], notify = false)
        if (DeviceUtils.isTablet()) {
            genresView.bind(adapter, object : OptionSelectedListener {
                override fun onOptionSelected(item: FilterItem) {
                    // Closes the popup before the selection is applied.
                    popupWindow.dismiss()
                    applyGenreSelection(item, listener)
                }
            })
        } else {
            // Dismissing the genres menu without a pick leaves the current genre unchanged.
            genresMenuFragment.setListener(object : MenuFragment.MenuFragmentListener {
                override fun onMenuDismissed() {

                }

                override fun onItemSelected(item: FilterItem) {
                    applyGenreSelection(item, listener)
                }

            })
            genresMenuFragment.adapter = adapter
        }
    }

    /**
     * Apply the options to the filter.
     */
    fun setFilterOptions(options: List<FilterItem>, listener: OptionSelectedListener, buttonTitle: String, menuTitle: String) {
        // A new fragment is created on every call, so calling this again replaces the menu and its
        // adapter.
        filterFragment = FilterMenuFragment.newInstance(menuTitle)
        val adapter = createOptionsAdapter(options, false)
        adapter.setSelectedIndex(filterValue)
        findViewById<AppCompatTextView>(ViewIds.filter).text = buttonTitle
        if (DeviceUtils.isTablet()) {
            filterView.bind(adapter, object : OptionSelectedListener {
                override fun onOptionSelected(item: FilterItem) {
                    popupWindow.dismiss()
                    // The third argument only controls the analytics event, so picking the -1
                    // entry sends nothing but still updates the state and calls the listener if
                    // the value changed.
                    applyFilterSelection(item, listener, item.index != -1)
                }
            })
        } else {
            filterFragment.setListener(object : MenuFragment.MenuFragmentListener {
                override fun onMenuDismissed() {
                    // On phones, dismissing the filter menu resets the filter to -1 without
                    // analytics; for example, with filterValue 2 the listener receives the -1
                    // item, filterValue becomes -1 and the button returns to its outlined style.
                    applyFilterSelection(FilterItem(-1, "", "", false), listener, notify = false)
                }

                override fun onItemSelected(item: FilterItem) {
                    applyFilterSelection(item, listener)
                }
            })

            filterFragment.adapter = adapter
        }
    }

    /**
     * Apply the options to the sort.
     */
    fun setSortOptions(options: List<FilterItem>, listener: OptionSelectedListener, buttonTitle: String, menuTitle: String) {
        // Same setup as the filter menu; this call must happen before the sort button is clicked,
        // since showSortMenu reads the lateinit sortMenuFragment.
        sortMenuFragment = SortMenuFragment.newInstance(menuTitle)
        val adapter = createOptionsAdapter(options, false)
        adapter.setSelectedIndex(sortValue)
        findViewById<AppCompatTextView>(ViewIds.sort).text = buttonTitle
        if (DeviceUtils.isTablet()) {
            sortView.bind(adapter, object : OptionSelectedListener {
                override fun onOptionSelected(item: FilterItem) {
                    popupWindow.dismiss()
                    applySortSelection(item, listener)
                }
            })
        } else {
            sortMenuFragment.setListener(object : MenuFragment.MenuFragmentListener {
                // Dismissing the sort menu keeps the current sort.
                override fun onMenuDismissed() {

                }

                override fun onItemSelected(item: FilterItem) {
                    applySortSelection(item, listener)
                }
            })
            sortMenuFragment.adapter = adapter
        }
    }

    /**
     * Shows the picked genre and notifies the listener when the genre changed.
     */
    private fun applyGenreSelection(item: FilterItem, optionSelectedListener: OptionSelectedListener) {
        // The label, style and genre analytics are updated on every pick, even when the same genre
        // is picked again; the listener is called only when the index actually changed.
        setGenreItem(item)
        if (item.index != genresValue) {
            genresValue = item.index
            optionSelectedListener.onOptionSelected(item)
        }
    }

    /**
     * Tracks the picked sort and notifies the listener when the sort changed.
     */
    private fun applySortSelection(item: FilterItem, optionSelectedListener: OptionSelectedListener) {
        // The sort analytics event is sent on every pick, including a repeat of the current sort.
        AnalyticsEvents.UserClickedonSortFilter.create(AnalyticsMapper.sortOption(item.index)).send()
        if (item.index != sortValue) {
            sortValue = item.index
            optionSelectedListener.onOptionSelected(item)
        }
    }

    /**
     * Stores the picked filter, notifies the listener when it changed and updates the filter button.
     */
    private fun applyFilterSelection(item: FilterItem, optionSelectedListener: OptionSelectedListener, notify: Boolean = true) {
        if (notify)
            AnalyticsEvents.UserClickedonFilterButton.create(AnalyticsMapper.filterOption(item.index)).send()
        // The new index is also pushed into whichever adapter is in use, popup or fragment, so the
        // list shows the new selection the next time it opens.
        if (item.index != filterValue) {
            filterValue = item.index
            if (DeviceUtils.isTablet()) {
                filterView.adapter.setSelectedIndex(filterValue)
            } else {
                filterFragment.adapter.setSelectedIndex(filterValue)
            }
            optionSelectedListener.onOptionSelected(item)
        }

        // Runs whether or not the value changed, so the filter button's style always matches
        // filterValue.
        initViews()
    }

    /**
     * Shows the given genre on the genres button.
     */
    fun setGenreItem(item: FilterItem, notify: Boolean = true) {
        // The genre event carries the item's label, not its index.
        if (notify) AnalyticsEvents.UserClickedonGenreFilter.create(item.label).send()
        findViewById<AppCompatTextView>(ViewIds.genres).setText(item.label)
        // Index 0 gets an outlined button: a new GradientDrawable built from the stroked resource
        // with a 1dp white stroke; the cast throws if that resource is not a GradientDrawable.
        if (item.index == 0) {
            findViewById<AppCompatTextView>(ViewIds.genres).setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(context, R.drawable.icon_chevron_down_75), null)
            val gradientDrawable = ContextCompat.getDrawable(context, R.drawable.stroked_rounded_button_background)?.constantState?.newDrawable() as GradientDrawable
            gradientDrawable.setStroke(DimensionUtils.dpToPx(1), Color.WHITE)
            findViewById<AppCompatTextView>(ViewIds.genres).background = gradientDrawable
        } else {
            // Any index above 0 gets the filled active-colour background and a trailing chevron.
            findViewById<AppCompatTextView>(ViewIds.genres).setBackgroundResource(R.drawable.login_button_rounded_back)
            ViewStyler.applyBackground(findViewById<AppCompatTextView>(ViewIds.genres), context, R.drawable.login_button_rounded_back, HaloMoviesModule.get().filterActiveColor.toHaloColor())
            findViewById<AppCompatTextView>(ViewIds.genres).setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(context, R.drawable.icon_chevron_down_75), null)
            // Index 1 also gets a star icon on the left; index 2, for example, shows only the
            // chevron.
            if (item.index == 1) {
                findViewById<AppCompatTextView>(ViewIds.genres).setCompoundDrawablesWithIntrinsicBounds(AppCompatResources.getDrawable(context, R.drawable.star), null, AppCompatResources.getDrawable(context, R.drawable.icon_chevron_down_75), null)
            }
        }
    }

    /**
     * Used to show the genre picker for the genre item.
     */
    private fun showGenresMenu() {
        val v = findViewById<AppCompatTextView>(ViewIds.genres)
        // Each menu gets its own fragment tag so the fragment manager can tell the three menus
        // apart.
        showMenu(v, genresView, genresMenuFragment, "genres_menu_frag")
    }

    /**
     * Used to show the filter menu.
     */
    private fun showFilterMenu() {
        val v = findViewById<AppCompatTextView>(ViewIds.filter)
        // Throws if setFilterOptions has not run yet, since filterFragment is still uninitialised.
        showMenu(v, filterView, filterFragment, "filter_menu_frag")
    }

    /**
     * Used to show the sort menu.
     */
    private fun showSortMenu() {
        val v = findViewById<AppCompatTextView>(ViewIds.sort)
        // Throws if setSortOptions has not run yet, since sortMenuFragment is still uninitialised.
        showMenu(v, sortView, sortMenuFragment, "sort_menu_frag")
    }

    /**
     * Shows the options as a popup on tablets and as a menu fragment otherwise.
     */
    private fun showMenu(view: View, optionsView: OptionsView, menuFragment: MenuFragment, tag: String) {
        // Uses the same tablet check as the set*Options methods, so it opens the view that was
        // actually given the adapter.
        if (DeviceUtils.isTablet()) {
            showPopup(view, optionsView)
            // Refreshes the popup's list after it is shown so that it reflects the adapter's
            // current selected index.
            optionsView.adapter.notifyChanged()
        } else {
            // The context must be a FragmentActivity; any other context makes this cast throw
            // ClassCastException.
            menuFragment.show((context as FragmentActivity).supportFragmentManager, tag)
        }
    }
}
