/*
 * Shows the primetime schedule per channel for a chosen day. The presenter loads data, and it
 * answers through the view methods here: setDateRange, showChannels, showError, setLoading and
 * showProgramDetail. Loads start from markStarted, the page show, hide and ready events, and the
 * empty-state retry. initViews must run before bindViews, because bindViews reads the lateinit
 * views it sets. The row adapter is built on the first showChannels and after that only gets new
 * items.
 */
package app.primetime

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.Screen
import app.bookmarks2.BookmarkInfo
import app.catalog.tile.row.ContainerRow
import app.epg.EpgChannelManager
import app.player.playback.state.PlayerActivity
import app.primetime.presenter.PrimetimePresenter
import app.primetime.view.PrimetimeView
import app.ui.base.CastBaseActivity
import app.ui.base.PresenterFragment
import app.ui.datepicker.DateItem
import app.ui.datepicker.DatePickerAdapter
import app.ui.empty.RefreshListener
import app.ui.overlay.EmptyStateView
import app.util.DeviceInfo
import app.util.ProgramUtils
import com.telfort.mobile.android.R
import nl.briberel.app.ui.details.ContentDetailsActivity
import nl.briberel.app.ui.epg.view.EpgHeaderView
import nl.briberel.app.views.filterbar.FilterBar
import nl.briberel.halo.dtos.modules.HaloWatchScreenModule
import nl.briberel.halo.dtos.modules.core.Error
import nl.briberel.network.dtos.items.ContentModelExtended

class PrimetimeFragment : PresenterFragment<PrimetimePresenter, PrimetimeView>(), PrimetimeView {


	private lateinit var filterBar: FilterBar
	private lateinit var headerView: EpgHeaderView
	private lateinit var recyclerView: RecyclerView

	/**
	 * Stays null until showChannels runs while rootView is non-null.
	 */
	private var adapter: PrimetimeAdapter? = null

	private lateinit var loadingStateManager: EmptyStateView


	companion object {
		fun newInstance() = PrimetimeFragment()
	}

	override fun getLayoutResource(): Int = R.layout.primetime_fragment

	override fun getPresenterClass() = PrimetimePresenter::class.java

	/**
	 * Reapplies the side margins from the dimension resources, which can differ per configuration,
	 * and redraws all rows.
	 */
	override fun onConfigChangedEvent(newConfig: Configuration?) {
		super.onConfigChangedEvent(newConfig)
		(recyclerView.layoutParams as RelativeLayout.LayoutParams).apply {
			leftMargin = resources.getDimension(R.dimen.live_tv_side_margin).toInt()
			rightMargin = resources.getDimension(R.dimen.live_tv_side_right_margin).toInt()
		}
		filterBar.applyDefaultPadding()
		adapter?.notifyDataSetChanged()
	}

	/**
	 * With a null error the detail text is empty. The filter bar stays hidden until showChannels
	 * makes it visible again.
	 */
	override fun showError(error: Error?) {
		loadingStateManager.run {
			showEmptyPage()
			setTitleText("Sorry...")
			setDetailText(error?.errorMessage ?: "")
			setReloadButtonHidden(true)
			setErrorImageHidden(true)
		}
		filterBar.visibility = View.GONE
	}

	override fun onVisibleResumed() {
		Screen.Primetime.send()
	}

	override fun markStarted() {
		super.markStarted()
		presenter.loadInitialDay()
	}

	override fun onPageShown() {
		String.format("[%s] refresh", PrimetimeFragment::class.java.simpleName)
		// The channel manager's load state is cleared before the day is reloaded; onRetry uses the
		// same order.
		EpgChannelManager.getInstance().clearLoadState()
		presenter.reloadDay()
	}

	override fun onPageHidden() {
		// Hiding the page runs the same refresh as showing it.
		onPageShown()
	}

	override fun onPageReady() {
		presenter.reloadDay()
		filterBar.restoreFilterSelection()
	}

	override fun initViews(view: View) {
		recyclerView = view.findViewById(R.id.recyclerView)
		filterBar = view.findViewById(R.id.filter_bar)
		fragmentContainer = view.findViewById(R.id.frag_series_container)
		headerView = view.findViewById(R.id.headerView)
	}

	override fun setLoading(loading: Boolean) {
		loadingStateManager.animateLoader(loading)
	}

	/**
	 * Pops the child fragment back stack and returns false whether or not anything was popped.
	 */
	override fun shouldBlockBack(): Boolean {
		getChildFragmentManager().popBackStack()
		return false
	}


	/**
	 * The empty-state view uses FragmentReloadCallback for retries, and both its back action and
	 * the header's back button go to the activity's back handling.
	 */
	override fun bindViews() {
		loadingStateManager = EmptyStateView(
			requireContext(),
			rootView as ViewGroup,
			false,
			FragmentReloadCallback()
		)
		loadingStateManager.run {
			setErrorImageHidden(true)
			setBackClickAction {
				requireActivity().onBackPressed()
			}
			setHeaderTitle(HaloWatchScreenModule.get().primetimeLabel)
		}

		headerView.run {
			chevronIcon.visibility = View.GONE
			backButton.setOnClickListener {
				requireActivity().onBackPressed()
			}
			setTitle(HaloWatchScreenModule.get().primetimeLabel)
			bindMediaRouteButton(castButton)
		}
		filterBar.setup()

		if (DeviceInfo.isTablet()) {
			filterBar.layoutFilterButton()
		}

		val layoutManager = LinearLayoutManager(activity)
		recyclerView.run {
			this.layoutManager = layoutManager
			this.addOnScrollListener(object : RecyclerView.OnScrollListener() {
				override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
					// Passes the vertical scroll delta of each scroll event on, when a listener is
					// set.
					listener?.setProgress(dy.toFloat())
				}
			})
		}
	}

	override fun setDateRange(startTime: Long, endTime: Long) {
		// On a pick, the filter bar shows the date and closes its popup before the presenter loads
		// that day.
		filterBar.populateDatePicker(startTime, endTime, object : DatePickerAdapter.OnDateSelectedListener {
			override fun onDateSelected(date: DateItem) {
				filterBar.onDateSelected(date.date, null)
				filterBar.dismissPopup()
				presenter.onDateSelected(date)
			}
		})
	}

	override fun onChildReady() {
		//override needed to change position of recyclerview
		if (isAdded()) {
			onConfigChangedEvent(resources.configuration)
		}
	}

	override fun showChannels(epg: List<ContainerRow>) {
		filterBar.visibility = View.VISIBLE
		// Later calls only swap the items; the early return skips reassigning the adapter, which
		// is already attached.
		if (adapter != null) {
			adapter?.setItems(epg.toList())
			return
		} else {
			if (rootView != null) {
				// The first callback opens details, and a null content type becomes an empty type
				// name.
				adapter = PrimetimeAdapter(rootView!!, requireContext(), { contentId, contentType ->
					ContentDetailsActivity.openDetails(activity as CastBaseActivity, contentId, contentType?.name ?: "")
				}, { detailsModel, isProgram ->
					if (isProgram) {
						if (ProgramUtils.isCatchUpAvailable(detailsModel)) {
							presenter.loadProgramDetail(detailsModel)
						} else {
							PlayerActivity.playSingleItem(requireActivity() as CastBaseActivity, detailsModel)
						}
					} else {
						ContentDetailsActivity.openDetails(activity as CastBaseActivity, detailsModel.contentId, detailsModel.contentType.name)
					}
				})
			}
			// If rootView was null, adapter is still null here, so nothing is shown and the next
			// call tries to build it again.
			adapter?.setItems(epg.toList())
		}
		// Reached only on the path that builds the adapter.
		recyclerView.adapter = adapter
	}

	override fun showProgramDetail(program: ContentModelExtended, bookmarkInfo: BookmarkInfo) {
		// The player resumes from the stored bookmark itself.
		PlayerActivity.playSingleItem(
			requireActivity() as CastBaseActivity,
			program
		)
	}

	inner class FragmentReloadCallback : RefreshListener() {

		/**
		 * Hides the empty page, then reloads with the same clear-then-reload steps as onPageShown.
		 */
		override fun onRetry() {
			loadingStateManager.hideEmptyPage()
			EpgChannelManager.getInstance().clearLoadState()
			presenter.reloadDay()
		}
	}
}
