/*
 * Shows a filter bar with a sport-genre item and a date item, each made visible or hidden by
 * styled attributes. A click opens the date menu or the genre chooser, which is a popup dropdown
 * on tablets and a menu dialog on phones, and then passes the clicked view id to
 * dateChangeListener. The chosen sport is saved in user prefs under a key built from an attribute
 * prefix and is read back when the view is created. setGenreOptions builds the chooser and must
 * run before the genre menu is opened or setSelectedGenre is called.
 */
package nl.briberel.app.views.filterbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.content.menu.BaseMenuDialog
import app.content.menu.PlainMenuDialog
import app.epg.genre.GenreAdapter
import app.epg.genre.GenreDropdown
import app.epg.genre.GenreItem
import app.navigation.MenuNavigator
import app.prefs.PrefsHelper
import app.ui.datepicker.DateItem
import app.ui.datepicker.DatePickerAdapter
import app.ui.res.ThemeAttrIds
import app.util.ClickThrottle
import app.util.DayLabelFormatter
import app.util.DeviceInfo
import com.telfort.mobile.android.R
import nl.briberel.components.chips.FilterBarItem
import nl.briberel.halo.dtos.modules.HaloMoviesModule
import nl.briberel.halo.dtos.modules.HaloSportsModule
import java.util.Date

class SportsFilterBar @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
		: FilterBar(context, attrs, defStyle) {

	private val allGenresLabel = HaloSportsModule.get().allGenresOption

	// Runs for both items, so dateChangeListener fires after a genre click as well as after a date
	// click.
	private val itemClickListener = View.OnClickListener { view ->
		if (clickEnabled) {
			when (view.id) {
				R.id.date -> showDateMenu()
				R.id.sports -> openGenresMenu()
			}
			dateChangeListener(view.id)
		}
	}

	private var prefsKeyPrefix = ""

	lateinit var genresMenuFragment: PlainMenuDialog
	// Time in milliseconds of the active date filter, or -1 when none is set; onDateSelected
	// compares against it to spot a repeated tap.
	private var lastSelectedDate: Long = -1
	// Used both as a GenreItem.id in onGenreSelected and as an index into genreOptions; 0 shows
	// the all-genres label with the unselected background.
	var selectedSport = 0
		private set
	private var dateChangeListener: (viewId: Int) -> Unit = { _ -> }

	init {
		inflate(context, R.layout.layout_filter_bar_sports, this)

		// Both items default to hidden and the prefs prefix defaults to empty when the attributes
		// are absent.
		val a = context.obtainStyledAttributes(attrs, ThemeAttrIds.attrGroupEight, 0, 0)

		val showDate = a.getBoolean(0, false)
		val showGenres = a.getBoolean(6, false)

		screenTag = a.getString(2) ?: "\u00af\\_(\u30c4)_/\u00af"
		prefsKeyPrefix = a.getString(4) ?: ""
		a.recycle()

		findViewById<FilterBarItem>(R.id.sports).setOnClickListener(itemClickListener)
		findViewById<FilterBarItem>(R.id.date).setOnClickListener(itemClickListener)
		findViewById<FilterBarItem>(R.id.sports).visibility = if (showGenres) View.VISIBLE else View.GONE
		findViewById<FilterBarItem>(R.id.date).visibility = if (showDate) View.VISIBLE else View.GONE
		findViewById<FilterBarItem>(R.id.sports).setText(allGenresLabel)
		findViewById<FilterBarItem>(R.id.date).setText(HaloSportsModule.get().defaultTimeLabel)
		// With prefix "sports" the key is "sports_genres_value", and 0 is used when nothing is
		// stored.
		selectedSport = PrefsHelper.userPrefs.getInt(prefsKeyPrefix + "_genres_value", 0)
	}

	override fun onDateSelected(newDate: Date, listener: DatePickerAdapter.OnDateSelectedListener?) {
		// Selecting the same date again clears the date filter
		if(newDate.time == lastSelectedDate) {
			refreshDateMenu()
			findViewById<FilterBarItem>(R.id.date).setText(HaloSportsModule.get().defaultTimeLabel)

			with(AnalyticsEvent.DateChange) {
				withParam("None")
				sendTo(Screen.Sports)
			}
			// The listener receives a DateItem at time -1, the same value lastSelectedDate uses
			// for no filter.
			listener?.onDateSelected(DateItem(Date(-1)))
		}
		else {
			super.onDateSelected(newDate, listener)
			with(AnalyticsEvent.DateChange) {
				withParam(DayLabelFormatter.daysFromToday(newDate.time).toString())
				sendTo(Screen.Sports)
			}
			findViewById<FilterBarItem>(R.id.date).setText(DayLabelFormatter.formatDayLabel(newDate.time, false))
		}
		// Tapping date D from -1 stores D, tapping D again resets it to -1, and tapping another
		// date E stores E.
		lastSelectedDate = if(newDate.time != lastSelectedDate) newDate.time else -1
	}

	private lateinit var genreOptions: List<GenreItem>
	private val tabletGenresView = GenreDropdown(context)

	fun createGenresAdapter(genreList: List<GenreItem>): GenreAdapter {
		return GenreAdapter(context, genreList, HaloMoviesModule.get().filterActiveColor, false)
	}

	// On phones, context must be a FragmentActivity or the cast throws.
	private fun showGenresMenu(anchor: View, tabletDropdown: GenreDropdown, phoneMenu: BaseMenuDialog, tag: String) {
		events.throttleClick("tag") {
			if (DeviceInfo.isTablet()) {
				showPopupWindow(anchor, tabletDropdown)
				tabletDropdown.adapter.notifyDataSetChanged()
			}
			else {
				val fragmentManager = (context as FragmentActivity).supportFragmentManager
				MenuNavigator.show(fragmentManager, tag, phoneMenu)
			}
		}
	}

	private var clickEnabled = true

	// Saves and notifies only when the id changes, but the label is always refreshed; analytics is
	// sent only when the resulting sport is not 0.
	private fun onGenreSelected(selectedGenre: GenreItem, listener: GenreAdapter.OnGenreSelectedListener) {
		if (selectedGenre.id != selectedSport) {
			PrefsHelper.userPrefs.edit().putInt(prefsKeyPrefix + "_genres_value", selectedGenre.id).apply()
			selectedSport = selectedGenre.id
			listener.onGenreSelected(selectedGenre)
		}
		updateSportsLabel(selectedGenre, selectedSport != 0)
	}

	private fun openGenresMenu() {
		showGenresMenu(findViewById(R.id.sports), tabletGenresView, genresMenuFragment, "sports_menu_frag")
	}

	// Saves index without comparing it to the current sport and sends no analytics; index must be
	// valid in genreOptions.
	fun setSelectedGenre(index: Int) {
		if (DeviceInfo.isTablet()) {
			tabletGenresView.adapter.selectPosition(index)
		}
		else {
			genresMenuFragment.adapter.selectPosition(index)
		}

		PrefsHelper.userPrefs.edit()
				.putInt(prefsKeyPrefix + "_genres_value", index)
				.apply()
		selectedSport = index
		updateSportsLabel(genreOptions[selectedSport], false)
	}

	// Only a non-empty list creates genresMenuFragment and the adapter, which openGenresMenu and
	// the phone branch of setSelectedGenre depend on.
	fun setGenreOptions(genreOptions: List<GenreItem>, listener: GenreAdapter.OnGenreSelectedListener) {
		this.genreOptions = genreOptions
		if (genreOptions.isNotEmpty()) {
			genresMenuFragment = PlainMenuDialog.newInstance()
			val genreAdapter = createGenresAdapter(genreOptions)
			// Preselects the restored sport, so that saved value must be a valid position in
			// genreOptions.
			genreAdapter.selectPosition(selectedSport)

			if (DeviceInfo.isTablet()) {
				tabletGenresView.setData(genreAdapter, object : GenreAdapter.OnGenreSelectedListener {
					override fun onGenreSelected(selectedGenre: GenreItem) {
						// Closes the tablet popup before the shared selection handling runs.
						popupWindow.dismiss()
						this@SportsFilterBar.onGenreSelected(selectedGenre, listener)
					}
				})
			}
			else {
				genresMenuFragment.listener = object : BaseMenuDialog.MenuListener {
					override fun onItemSelected(item: GenreItem) {
						onGenreSelected(item, listener)
					}

					override fun onDismiss() {
					}
				}
				genresMenuFragment.adapter = genreAdapter
			}

			updateSportsLabel(genreOptions[selectedSport], false)
		}
	}

	private fun updateSportsLabel(genreItem: GenreItem, isUser: Boolean) {
		if (isUser) {
			with(AnalyticsEvent.UserClickedOnSportsGenreFilter) {
				withParam(genreItem.gaText)
				sendTo(Screen.valueOf(screenTag))
			}
		}
		// A non-zero sport shows genreItem's name and the selected background.
		findViewById<FilterBarItem>(R.id.sports).setText(if (selectedSport == 0) allGenresLabel else genreItem.displayName)
		if (selectedSport != 0) {
			findViewById<FilterBarItem>(R.id.sports).setSelectedBackground()
		}
		else {
			findViewById<FilterBarItem>(R.id.sports).setUnselectedBackground()
		}
	}
}
