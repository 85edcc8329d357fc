/*
 * A filter bar with up to three buttons (genres, filter, sort), each opening a list of GenreItem
 * choices as an anchored popup on tablets or as a menu dialog on phones. Callers first supply each
 * list and a selection listener through the set*Options methods, which build the adapters and
 * dialogs; a button's menu can only be shown after its setter has run with a non-empty list. A
 * picked item flows through the matching apply method, which sends analytics, updates the stored
 * selection and calls the listener. The three selections are read from user preferences when the
 * bar is built and written back when it is detached, under keys built from the prefix attribute.
 */
package nl.briberel.app.views.filterbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.util.ClickThrottle
import app.util.DeviceInfo
import app.util.LabelMapper
import app.prefs.PrefsHelper
import app.ui.res.ThemeAttrIds
import app.ui.res.ViewIds
import app.content.menu.BaseMenuDialog
import app.content.menu.FilterMenuDialog
import app.content.menu.GenreMenuDialog
import app.content.menu.SortMenuDialog
import app.epg.genre.GenreAdapter
import app.epg.genre.GenreAdapter.OnGenreSelectedListener
import app.epg.genre.GenreDropdown
import app.epg.genre.GenreItem
import app.navigation.MenuNavigator
import com.telfort.mobile.android.R
import nl.briberel.components.chips.FilterBarItem
import nl.briberel.halo.dtos.modules.HaloMoviesModule

class MediaFilterBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
): FilterBar(context, attrs, defStyleAttr) {

    val genresPopup = GenreDropdown(context)
    private val sortPopup = GenreDropdown(context)
    /**
     * -1 means no filter is active; updateFilterButton and applyFilterOption both depend on that
     * value.
     */
    private var selectedFilter = -1
    private val filterPopup = GenreDropdown(context)
    private var prefsPrefix = ""
    private var interactive = true
    /**
     * Receives the clicked button's id right after that button's menu has been requested.
     */
    var onMenuOpen: (Int) -> Unit = {}

    private val itemClickListener = View.OnClickListener { view ->
        if (interactive) {
            when (view.id) {
                R.id.filter->showFilterMenu()
                R.id.genres->showGenresMenu()
                R.id.sort->showSortMenu()
            }
            onMenuOpen(view.id)
        }
    }

    /**
     * Assigned only by the set*Options methods when given a non-empty list. Opening a menu before
     * that throws UninitializedPropertyAccessException, even on tablets, because showMenu takes
     * the dialog as an argument.
     */
    private lateinit var genresMenuFragment: GenreMenuDialog
    private lateinit var sortMenuFragment: SortMenuDialog
    private lateinit var filterFragment: FilterMenuDialog
    private var selectedGenre = 0
    private var selectedSort = 0

    init {
       RelativeLayout.inflate(context,R.layout.layout_filter_bar_shows,this)

        // attribute indices within the filter bar styleable
        val typedArray = context.obtainStyledAttributes(attrs, ThemeAttrIds.mediaFilterBar, 0, 0)
        val showGenres = typedArray.getBoolean(3, false)
        val showFilters = typedArray.getBoolean(1, false)
        val showSort = typedArray.getBoolean(5, false)
        // screenTag is later passed to Screen.valueOf, which throws if it does not name a Screen
        // constant.
        screenTag = typedArray.getString(2) ?: "¯\\_(ツ)_/¯"
        prefsPrefix = typedArray.getString(4) ?: ""
        typedArray.recycle()

        findViewById<FilterBarItem>(ViewIds.genres).setOnClickListener(itemClickListener)
        findViewById<FilterBarItem>(ViewIds.filter).setOnClickListener(itemClickListener)
        findViewById<FilterBarItem>(ViewIds.sort).setOnClickListener(itemClickListener)

        findViewById<FilterBarItem>(ViewIds.genres).isVisible = showGenres
        findViewById<FilterBarItem>(ViewIds.filter).isVisible = showFilters
        findViewById<FilterBarItem>(ViewIds.sort).isVisible = showSort

        // Restores the values saved by onDetachedFromWindow. For example, prefix movies reads
        // movies_genres_value. The defaults are genre 0, sort 0 and no filter (-1).
        selectedGenre = PrefsHelper.userPrefs.getInt("${prefsPrefix}_genres_value",0)
        selectedSort = PrefsHelper.userPrefs.getInt("${prefsPrefix}_sort_value",0)
        selectedFilter = PrefsHelper.userPrefs.getInt("${prefsPrefix}_filters_value",-1)
        // Only the filter button is styled here; the genre button gets its text and style once
        // setGenreOptions runs.
        updateFilterButton()
    }

    /**
     * Every menu uses the movies module's filterActiveColor; showActiveColor is true only for the
     * genre list.
     */
    private fun createMenuAdapter(genreItems: List<GenreItem>, showActiveColor: Boolean): GenreAdapter {
        return GenreAdapter(
            context, genreItems, HaloMoviesModule.get().filterActiveColor,
            showActiveColor
        )
    }

    private fun updateFilterButton() {
        if (selectedFilter == -1){
            findViewById<FilterBarItem>(ViewIds.filter).setUnselectedBackground()
        }else{
            findViewById<FilterBarItem>(ViewIds.filter).setSelectedBackground()
        }
    }

    /**
     * The body runs through events.throttleClick keyed by tag. Tablets show the popup at the
     * button and refresh its adapter so the current selection is redrawn. Phones show the dialog
     * through MenuNavigator, which needs the context to be a FragmentActivity, or the cast throws
     * ClassCastException.
     */
    private fun showMenu(view: View, tabletView: GenreDropdown, phoneView: BaseMenuDialog, tag: String) {
        events.throttleClick(tag) {
            if (DeviceInfo.isTablet()) {
                showPopupWindow(view, tabletView)
                tabletView.adapter.notifyDataSetChanged()
            } else {
                val fragmentManager = (context as FragmentActivity).supportFragmentManager
                MenuNavigator.show(fragmentManager, tag, phoneView)
            }

        }
    }

    /**
     * Works as a toggle: picking an id other than the current one selects it, and picking the
     * current one clears it. For example, with selectedFilter 3, picking 5 selects 5 and passes
     * item 5 to the listener; picking 3 resets to -1 and passes an empty GenreItem with id -1. The
     * id is given to selectPosition as the adapter position, and only the adapter for the current
     * device type is touched.
     */
    private fun applyFilterOption(selectedOption: GenreItem, listener: OnGenreSelectedListener, sendEvent:Boolean =true){
        // No event is sent for the id -1 item or when the caller turns sending off.
        if (sendEvent && selectedOption.id != -1){
            val event = AnalyticsEvent.UserClickedonFilterButton
            event.withParam(selectedOption.gaText)
            event.sendTo(Screen.valueOf(screenTag))
        }
        if (selectedOption.id != selectedFilter){
            selectedFilter = selectedOption.id

            if (DeviceInfo.isTablet()) {
                filterPopup.adapter.selectPosition(selectedFilter)
            } else {
                filterFragment.adapter.selectPosition(selectedFilter)
            }
            listener.onGenreSelected(selectedOption)
        }
        else{
            selectedFilter = -1
            if (DeviceInfo.isTablet()) {
                filterPopup.adapter.clearSelection()
            } else {
                filterFragment.adapter.clearSelection()
            }
            listener.onGenreSelected(GenreItem(-1,"","",false))
        }
        updateFilterButton()
    }

    fun showFilterMenu() {
        val view = findViewById<FilterBarItem>(ViewIds.filter)
        showMenu(view, filterPopup, filterFragment, "filter_menu_frag")
    }

    /**
     * The button text and the analytics event are updated on every pick, even a repeat, but the
     * listener is called only when the id differs from the current genre.
     */
    private fun applyGenreOption(selectedOption: GenreItem, listener: OnGenreSelectedListener) {
        updateGenreButton(selectedOption)

        if (selectedOption.id != selectedGenre) {
            selectedGenre = selectedOption.id
            listener.onGenreSelected(selectedOption)
        }
    }


    fun showGenresMenu() {
        val item = findViewById<FilterBarItem>(ViewIds.genres)
        showMenu(item, genresPopup, genresMenuFragment, "genres_menu_frag")
    }

    /**
     * The sort event is sent on every pick, including a repeat of the current one; LabelMapper
     * turns the id into the event label.
     */
    private fun applySortOption(selectedOption: GenreItem, listener: OnGenreSelectedListener) {
        val event = AnalyticsEvent.UserClickedonSortFilter
        event.withParam(LabelMapper.getSortOrderLabel(selectedOption.id))
        event.sendTo(Screen.valueOf(screenTag))

        if (selectedOption.id != selectedSort) {
            selectedSort = selectedOption.id
            listener.onGenreSelected(selectedOption)
        }
    }

    fun showSortMenu() {
        val item = findViewById<FilterBarItem>(ViewIds.sort)
        showMenu(item, sortPopup, sortMenuFragment, "sort_menu_frag")

    }


    /**
     * An empty list leaves everything untouched, including filterFragment. The dialog is created
     * on both device types, but the adapter and item handler go only to the popup on tablets or to
     * the dialog on phones. Calling this again replaces the dialog and adapter.
     */
    fun setFilterOptions(options: List<GenreItem>, listener: OnGenreSelectedListener,buttonTitle: String,menuTitle: String) {
        if (options.isNotEmpty()) {
            filterFragment = FilterMenuDialog.newInstance(menuTitle)
            val adapter = createMenuAdapter(options, false)
            adapter.selectPosition(selectedFilter)
            findViewById<FilterBarItem>(ViewIds.filter).setText(buttonTitle)


            if (DeviceInfo.isTablet()) {
                filterPopup.setData(adapter
                ) { item ->
                    popupWindow.dismiss()
                    // Dismisses the popup before applying the pick, so the popup is closed before
                    // the listener runs.
                    applyFilterOption(item, listener,item.id!=-1)
                }
            } else {
                filterFragment.listener = object : BaseMenuDialog.MenuListener {
                    override fun onItemSelected(item: GenreItem) {
                        applyFilterOption(item, listener)
                    }

                    override fun onDismiss() {
                    }
                }
                filterFragment.adapter = adapter
            }
        }
    }

    /**
     * Unlike filter and sort, the genre button text comes from the selected item rather than a
     * caller title, and its adapter shows the active colour.
     */
    fun setGenreOptions(items: List<GenreItem>, listener: OnGenreSelectedListener) {
        if (items.isNotEmpty()) {
            genresMenuFragment = GenreMenuDialog.newInstance()
            val adapter = createMenuAdapter(items, true)
            adapter.selectPosition(selectedGenre)
            // selectedGenre doubles as an index into items, so the list must hold more than
            // selectedGenre entries. The button is labelled here without sending an analytics
            // event.
            updateGenreButton(items[selectedGenre],false)

            if (DeviceInfo.isTablet()) {
                genresPopup.setData(adapter
                ) { item ->
                    popupWindow.dismiss()
                    applyGenreOption(item, listener)
                }
            } else {
                genresMenuFragment.listener = object : BaseMenuDialog.MenuListener {
                    override fun onItemSelected(item: GenreItem) {
                        applyGenreOption(item, listener)
                    }

                    override fun onDismiss() {
                    }
                }
                genresMenuFragment.adapter = adapter
            }
        }
    }

    /**
     * Follows the same rules as setFilterOptions: nothing happens for an empty list, and the
     * adapter starts on the stored sort selection.
     */
    fun setSortOptions(options: List<GenreItem>, listener: OnGenreSelectedListener,buttonTitle: String,menuTitle: String) {
        if (options.isNotEmpty()) {
            sortMenuFragment = SortMenuDialog.newInstance(menuTitle)
            val adapter = createMenuAdapter(options, false)
            adapter.selectPosition(selectedSort)
            findViewById<FilterBarItem>(ViewIds.sort).setText(buttonTitle)

            if (DeviceInfo.isTablet()) {
                sortPopup.setData(
                    adapter
                ) { item ->
                    popupWindow.dismiss()
                    applySortOption(item, listener)
                }
            } else {
                sortMenuFragment.listener = object : BaseMenuDialog.MenuListener {
                    override fun onItemSelected(item: GenreItem) {
                        applySortOption(item, listener)
                    }

                    override fun onDismiss() {
                    }
                }
                sortMenuFragment.adapter = adapter
            }
        }
    }



    /**
     * Styles the genre button by id. Id 0 gets the unselected background with no icon, 1 gets the
     * star icon and the selected background, and any other id gets the selected background without
     * an icon. For example, picking id 4 shows its display name on a selected background.
     */
    private fun updateGenreButton(item: GenreItem, sendEvent:Boolean=true) {
        if (sendEvent) {
            val event = AnalyticsEvent.UserClickedonGenreFilter
            event.withParam(item.displayName)
            event.sendTo(Screen.valueOf(screenTag))

        }
        val resId = ViewIds.genres
        findViewById<FilterBarItem>(resId).setText(item.displayName)
        when (item.id) {
            0 ->{

                findViewById<FilterBarItem>(resId).hideRightIcon()
                findViewById<FilterBarItem>(resId).setUnselectedBackground()

            }
            1 ->{
                findViewById<FilterBarItem>(resId).showRightIcon()
                findViewById<FilterBarItem>(resId).setRightIcon(R.drawable.icon_star)
                findViewById<FilterBarItem>(resId).setSelectedBackground()

            }
            else ->{

                findViewById<FilterBarItem>(resId).hideRightIcon()
                findViewById<FilterBarItem>(resId).setSelectedBackground()

            }

        }
    }



    /**
     * Saves all three selections under the same keys that init reads, so a new bar with the same
     * prefix restores them. Each putInt uses its own editor with an asynchronous apply.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        PrefsHelper.userPrefs.edit().putInt("${prefsPrefix}_genres_value",selectedGenre).apply()
        PrefsHelper.userPrefs.edit().putInt("${prefsPrefix}_sort_value",selectedSort).apply()
        PrefsHelper.userPrefs.edit().putInt("${prefsPrefix}_filters_value",selectedFilter).apply()

    }
}
