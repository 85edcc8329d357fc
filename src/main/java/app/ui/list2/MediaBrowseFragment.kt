/*
 * Base screen for browsing media in a vertical list, with a header, a filter bar and an
 * empty-state overlay; subclasses supply the views, title, filter options and click handlers. The
 * view model's items feed the adapter, its messages fill the empty-state view, and its loading
 * state drives the loader. Each genre, filter or sort choice calls the subclass hook and then
 * resetAndReload. The last opened menu is stored in the view model and reopened when the view is
 * restored. Editorial clicks push a watch-all fragment into the details container on the back
 * stack.
 */
package app.ui.list2

import android.content.res.Configuration
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.FragmentTransaction
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.events.AnalyticsEvent
import app.analytics.events.Screen
import app.content.model.CarouselType
import app.content.model.ContentViewModel
import app.epg.genre.GenreItem
import app.parental.util.DensityUtils
import app.presentation.base.ViewModelMarker
import app.ui.empty.RefreshListener
import app.ui.list.RecyclerFragment
import app.ui.overlay.EmptyStateView
import app.ui.watchall.BaseWatchAllFragment
import app.util.clearItemDecorations
import app.util.lifecycle.nonNullObserve
import com.telfort.mobile.android.R
import nl.briberel.app.ui.epg.view.EpgHeaderView
import nl.briberel.app.views.filterbar.MediaFilterBar

abstract class MediaBrowseFragment<V : ViewModelMarker,T: ContentViewModel,P : MediaBrowseViewModel< T, V>> : RecyclerFragment<V,T,P>() {
	/**
	 * The 16 dp value in pixels, used only as the spacing given to BottomSpacingDecoration.
	 */
	private var spanCount = DensityUtils.dpToPx(16)
	private val viewModel: MediaBrowseViewModel<T,V>
		get() = presenter as MediaBrowseViewModel<T,V>

	/**
	 * Created in bindViews over recyclerContainer, so it is unset until bindViews runs.
	 */
	lateinit var loadingStateManager: EmptyStateView


	abstract val title: String

	abstract fun onItemClick(item: ContentViewModel)
	open fun onFeaturedItemClick(item: GenreItem) {}
	open fun onTopItemClick(item: GenreItem) {}
	open fun onRecentItemClick(item: GenreItem) {}
	abstract val headerView: EpgHeaderView
	abstract val filterBar: MediaFilterBar
	abstract val contentContainer: FrameLayout
	abstract val contentType: Screen

	open val category: String
		get() = ""

	open val genre: String
		get() = ""

	open val recentItems: List<GenreItem>
		get() = emptyList()

	open val recentLabels: Pair<String, String>
		get() = Pair("", "")

	open val topLabels: Pair<String, String>
		get() = Pair("", "")

	open val topItems: List<GenreItem>
		get() = emptyList()

	open val featuredItems: List<GenreItem>
		get() = emptyList()

	override val isPaginationEnabled: Boolean
		get() = viewModel.isNearEnd((recyclerView.getLayoutManager() as LinearLayoutManager).findLastVisibleItemPosition())


	fun resetAndReload() {
		// Clearing the section first keeps a later view restore from reopening a menu whose choice
		// was already applied.
		viewModel.menuSection = MediaBrowseViewModel.MenuSection.NONE
		viewModel.reset()
		filterBar.dismissPopup()
	}

	open fun createAdapter(): MediaAdapter {
		return MediaAdapter(this::openEditorial, ::onItemClick )
	}

	override fun shouldRestoreState(): Boolean {
		return false
	}

	override fun onConfigChangedEvent(configuration: Configuration) {
		super.onConfigChangedEvent(configuration)
		// setupRecycler adds a decoration on every call, so old ones are removed first; otherwise
		// the bottom spacing would stack after each rotation.
		recyclerView.clearItemDecorations()
		bindFilterMenu()
		setupRecycler()
		filterBar.applyDefaultPadding()
	}

	override fun onViewRestoredHook(savedInstanceState: Bundle?) {
		super.onViewRestoredHook(savedInstanceState)
		applyMenuSelection()
	}
	override fun shouldBlockBack(): Boolean {
		return false
	}

	fun openEditorial(
			id: String,
			name: String,
			type: CarouselType
	) {
		val event = AnalyticsEvent.EditorialClicked
		// The editorial id is attached to the click event, which is reported under this screen's
		// contentType.
		event.withParam(id)
		event.sendTo(contentType)
		contentContainer.visibility = View.VISIBLE
		val transaction: FragmentTransaction = parentFragmentManager.beginTransaction()
		transaction.setCustomAnimations(
				R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_enter,
				R.anim.fragment_slide_right_exit, R.anim.fragment_slide_right_exit
		)
		// The fragment is tagged with the id, and the back-stack entry uses the same id, so
		// pressing back pops exactly this details page.
		transaction.replace(R.id.details, BaseWatchAllFragment.create(type, name, id, category, genre), id)
		transaction.addToBackStack(id)
		transaction.commit()
	}

	fun setupRecycler() {
		recyclerView.addItemDecoration(createDecoration())
		// The old layout manager's state is saved before it is replaced and then restored into the
		// new one, so the scroll position survives a rebuild.
		val savedState: Parcelable? = recyclerView.getLayoutManager()?.onSaveInstanceState()
		recyclerView.setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false))
		recyclerView.getLayoutManager()?.onRestoreInstanceState(savedState)
		recyclerView.setAdapter(createAdapter())
		(recyclerView.getAdapter() as MediaAdapter).setItems((viewModel.items.value ?: ArrayList<T>()) as MutableList<ContentViewModel>)
	}

	override fun onPageShown() {
		val message = javaClass.simpleName + " refreshing"
		// Each time the page is shown, the paged data is reset and loaded again from the start.
		viewModel.reset()
		viewModel.load()
	}

	fun bindFilterMenu() {
		filterBar.setGenreOptions(featuredItems) { userData ->
			onFeaturedItemClick(userData)
			resetAndReload()
		}
		filterBar.setFilterOptions(
				topItems,
				{ userData ->
					onTopItemClick(userData)
					resetAndReload()
				},
				topLabels.first,
				topLabels.second
		)
		filterBar.setSortOptions(
				recentItems,
				{ userData ->
					onRecentItemClick(userData)
					resetAndReload()
				},
				recentLabels.first,
				recentLabels.second
		)

		// Update the latest menu selection
		filterBar.onMenuOpen = { id ->
			when (id) {
				R.id.genres -> viewModel.menuSection = MediaBrowseViewModel.MenuSection.GENRES
				R.id.filter -> viewModel.menuSection = MediaBrowseViewModel.MenuSection.FILTER
				R.id.sort -> viewModel.menuSection = MediaBrowseViewModel.MenuSection.SORT
				else -> {}
			}
		}
	}

	override fun observePresenter() {
		super.observePresenter()
		// A new list hides any empty or error page before the adapter is updated.
		viewModel.items.nonNullObserve(viewLifecycleOwner) { list ->
			loadingStateManager!!.hideEmptyPage()
			(recyclerView.getAdapter() as MediaAdapter).setItems(list.toMutableList<ContentViewModel>())
		}
		viewModel.messagesLive.nonNullObserve(viewLifecycleOwner) { message ->
			loadingStateManager!!.showEmptyPage()
			loadingStateManager!!.setTitleText(message.title)
			loadingStateManager!!.setDetailText(message.description)
			loadingStateManager!!.setReloadButtonHidden(message.showCloseButton)
			loadingStateManager!!.setErrorImageHidden(message.cancelable)
		}
		viewModel.loadingState.nonNullObserve(viewLifecycleOwner) { loadingStateManager!!.animateLoader(it) }
	}

	override fun bindViews() {
		super.bindViews()
		headerView.getChevronIcon().setVisibility(View.GONE)
		headerView
				.getBackButton()
				.setOnClickListener(View.OnClickListener { requireActivity().onBackPressed() })
		headerView.setTitle(this.title)
		bindMediaRouteButton(headerView.getCastButton())
		val context = requireContext()
		// RetryAction is an inner class, so retries reach this fragment's view model and
		// loadingStateManager.
		loadingStateManager = EmptyStateView(
				context,
				recyclerContainer,
				listener = RetryAction()
		)
		bindFilterMenu()
		// Must follow the creation of loadingStateManager and bindFilterMenu, and comes before the
		// padding is applied.
		setupRecycler()
		filterBar.applyDefaultPadding()
	}

	override fun onChildReady() {
		super.onChildReady()
		// A nullable cast, so nothing happens if no adapter has been set yet.
		val adapter = recyclerView.getAdapter() as MediaAdapter?
		adapter?.notifyDataSetChanged()
	}

	open fun createDecoration(): BottomSpacingDecoration {
		return BottomSpacingDecoration(spanCount)
	}

	abstract val recyclerContainer: ViewGroup
	fun applyMenuSelection() {
		// Reopens whichever menu was last recorded by onMenuOpen; NONE leaves the bar closed.
		when (viewModel.menuSection) {
			MediaBrowseViewModel.MenuSection.GENRES -> filterBar.showGenresMenu()
			MediaBrowseViewModel.MenuSection.FILTER -> filterBar.showFilterMenu()
			MediaBrowseViewModel.MenuSection.SORT -> filterBar.showSortMenu()
			MediaBrowseViewModel.MenuSection.NONE -> {  }
		}
	}

	inner class RetryAction : RefreshListener() {
		override fun onRetry() {
			// Hides the error page, then restarts paging from the beginning.
			loadingStateManager!!.hideEmptyPage()
			viewModel.reset()
			viewModel.load()
		}
	}
}
