/*
 * Shows a single-column list of sports feed items loaded from an endpoint passed in the fragment
 * arguments, with a header, a day and genre filter bar, and a loading and error overlay.
 * newInstance stores the title and endpoint, and onCreateHook reads them back. bindViews then sets
 * up the header, the overlay and the list before setupFilterBars populates the pickers and asks
 * the presenter to load. The presenter's carouselItems stream replaces the list adapter and
 * errorState drives the overlay, while each filter pick shows the loader and forwards the choice
 * to the presenter.
 */
package app.guide.mapping

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.feed.item.FeedItem
import app.presentation.base.DialogMessage
import app.presentation.base.ViewModelMarker
import app.ui.base.PresenterFragment
import app.ui.datepicker.DateItem
import app.ui.datepicker.DatePickerAdapter
import app.epg.genre.GenreAdapter
import app.epg.genre.GenreItem
import app.ui.decoration.GridSpacingDecoration
import app.ui.empty.RefreshListener
import app.ui.overlay.EmptyStateView
import app.ui.sports.editorial.EditorialSpacingDecoration
import app.ui.sports.editorial.SportsEditorialAdapter
import app.util.CalendarUtils
import app.util.lifecycle.nonNullObserve
import com.telfort.mobile.android.R
import nl.briberel.app.ui.epg.view.EpgHeaderView
import nl.briberel.app.views.filterbar.SportsFilterBar
import nl.briberel.halo.dtos.modules.HaloEpgScreenModule

class MoreSportsFragment : PresenterFragment<MoreSportsPresenter, ViewModelMarker>(),
    ViewModelMarker {

    private lateinit var recyclerView: RecyclerView

    private lateinit var headerView: EpgHeaderView

    private lateinit var filterBar: SportsFilterBar

    private lateinit var errorContainer: LinearLayoutCompat

    private lateinit var loadingStateManager: EmptyStateView
    /**
     * Both fields are filled from the arguments in onCreateHook and stay empty when an argument is
     * missing; title goes into the header and is given to every adapter as its override title.
     */
    private var title = ""
    private var apiEndpoint = ""

    override fun observePresenter() {
        super.observePresenter()
        // Each emission builds a new SportsEditorialAdapter instead of updating the old one, and
        // first clears the error page and the loader so a list arriving after an error or a filter
        // change is not covered.
        presenter.carouselItems.nonNullObserve(viewLifecycleOwner) { sports: List<FeedItem>? ->
            loadingStateManager.hideEmptyPage()
            loadingStateManager.animateLoader(false)
            recyclerView.adapter = SportsEditorialAdapter(
                items = sports!!,
                overrideTitle = title
            )
        }
        presenter.errorState.nonNullObserve(viewLifecycleOwner) { message: DialogMessage ->
            handleLoadingState(
                message
            )
        }
    }

    override fun getPresenterClass(): Class<MoreSportsPresenter> {
        return MoreSportsPresenter::class.java
    }

    override fun initViews(view: View) {
        recyclerView = view.findViewById(R.id.recyclerView)
        headerView = view.findViewById(R.id.headerView)
        filterBar = view.findViewById(R.id.filterBar)
        errorContainer = view.findViewById(R.id.errorContainer)
    }

    override fun onCreateHook(savedInstanceState: Bundle?) {
        super.onCreateHook(savedInstanceState)
        arguments?.let { bundle ->
            title = bundle.getString(TITLE_STRING)?: ""
            apiEndpoint = bundle.getString(API_STRING)?: ""
        }
    }

    override fun bindViews() {
        headerView.apply {
            chevronIcon.visibility = View.GONE
            backButton.setOnClickListener {
                requireActivity().onBackPressed()
            }
            setTitle(this@MoreSportsFragment.title)
            bindMediaRouteButton(castButton)
        }
        // The overlay is created here, before setupFilterBars, because the filter listeners and
        // the observers all use loadingStateManager and reading a lateinit property before
        // assignment throws; retry hides the error page, stops the loader and asks the presenter
        // to refresh.
        loadingStateManager = EmptyStateView(
            requireContext(),
            errorContainer,
            listener = object : RefreshListener() {
                override fun onRetry() {
                    loadingStateManager.hideEmptyPage()
                    loadingStateManager.animateLoader(false)
                    presenter.refresh()
                }
            })
        loadingStateManager.setBackground(R.color.cinematic_black)
        // The loader started here is turned off by the list observer, by the retry handler or by
        // an unacknowledged error.
        loadingStateManager.animateLoader(true)
        recyclerView.addItemDecoration(EditorialSpacingDecoration { false })
        recyclerView.addItemDecoration(GridSpacingDecoration())
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        setupFilterBars()
    }

    override fun getLayoutResource(): Int {
        return R.layout.more_sports_fragment
    }

    /**
     * An acknowledged message only hides the error page; otherwise the loader stops and the page
     * shows the message's title and description, hiding the reload button when showCloseButton is
     * true and the error image when cancelable is true.
     */
    private fun handleLoadingState(dialogMessage: DialogMessage) {
        if (dialogMessage.acknowledged) {
            loadingStateManager.hideEmptyPage()
        }
        else {
            loadingStateManager.animateLoader(false)
            loadingStateManager.showEmptyPage()
            loadingStateManager.setTitleText(dialogMessage.title)
            loadingStateManager.setDetailText(dialogMessage.description)
            loadingStateManager.setReloadButtonHidden(dialogMessage.showCloseButton)
            loadingStateManager.setErrorImageHidden(dialogMessage.cancelable)
            loadingStateManager.hideLoadingView()
        }
    }

    private fun resetFilterBar() {
        filterBar.dismissPopup()
    }

    private fun setupFilterBars() {

        // Set Days
        val start =
            CalendarUtils.getStartOfDay(-HaloEpgScreenModule.get().daysAvailablePast).timeInMillis
        val end =
            CalendarUtils.getStartOfDay(HaloEpgScreenModule.get().daysAvailableFuture + 1).timeInMillis
        // Picking a day or a genre shows the loader, hands the choice to the presenter and closes
        // the open filter popup; the loader is cleared again when new items or an error arrive.
        filterBar.populateDatePicker(start, end, object : DatePickerAdapter.OnDateSelectedListener {
            override fun onDateSelected(dateItem: DateItem) {
                loadingStateManager.animateLoader(true)
                presenter.selectDay(dateItem.date.time)
                resetFilterBar()
            }
        }
        )

        // Genres
        filterBar.setGenreOptions(presenter.genres,  object :
            GenreAdapter.OnGenreSelectedListener {
            override fun onGenreSelected(item: GenreItem) {
                loadingStateManager.animateLoader(true)
                presenter.selectGenre(item.id)
                resetFilterBar()
            }
        })
        // The first load uses the endpoint read in onCreateHook and starts only after both pickers
        // are set up; an empty endpoint is passed on as it is.
        presenter.loadByApi(apiEndpoint)
    }

    companion object {
        private const val TITLE_STRING = "title_string_bundle"
        private const val API_STRING = "api_string_bundle"

        /**
         * The keys written here are the ones onCreateHook reads, so a fragment created without
         * newInstance gets an empty title and an empty endpoint.
         */
        fun newInstance(title : String, api : String): MoreSportsFragment {
            val bundle = Bundle().apply {
                putString(TITLE_STRING, title)
                putString(API_STRING, api)
            }
            return MoreSportsFragment().apply {
                arguments = bundle
            }
        }
    }
}
