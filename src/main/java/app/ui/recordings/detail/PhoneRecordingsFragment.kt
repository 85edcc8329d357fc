/*
 * Shows finished recordings on a phone as a vertical list, with a button leading to scheduled
 * recordings and an empty-state view when nothing is listed. A screen-scoped RecordingsViewModel,
 * built by the nested factory, supplies the finished list and the has-planned and has-finished
 * flags. Item, play and button clicks go instead to an activity-scoped navigation view model.
 * initViews looks up views and creates the adapter and loading overlay, bindViews wires the list,
 * swipe-to-delete and button, and observePresenter toggles visibility from LiveData. The saved
 * flow comes from arguments written by newInstance and is passed with each navigation call.
 */
package app.ui.recordings.detail

import android.os.Bundle
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.Screen
import app.config.PreferenceStore
import app.content.model2.Recording
import app.data.repository.RecordingsRepositoryImpl
import app.presentation.base.ProgressControlImpl
import app.presentation.base.ViewModelMarker
import app.recording.mapper.RecordingListMapper
import app.recording.mapper.RecordingSortingMapper
import app.recordings.viewmodel.RecordingsViewModel as RecordingsNavigationViewModel
import app.recordings.viewmodel.SavedFlow
import app.schedule.maps.DeleteRecordingUseCase
import app.schedule.maps.GetRecordingsUseCase
import app.schedule.maps.SaveRecordingsUseCase
import app.ui.base.PresenterFragment
import app.ui.decoration.GridSpacingDecoration
import app.ui.decoration.SwipeToDeleteCallback
import app.ui.moremenu.MoreMenu
import app.ui.overlay.EmptyStateView
import app.ui.watchall.LayoutMode
import com.telfort.mobile.android.R
import nl.briberel.app.ui.recordings.view.NoRecordingsView
import nl.briberel.halo.dtos.modules.HaloRecordingsModule

class PhoneRecordingsFragment : PresenterFragment<RecordingsViewModel, ViewModelMarker>(),ViewModelMarker {


    // Scoped to the hosting activity so it is shared with the other recordings screens
    private val recordingsViewModel: RecordingsNavigationViewModel by activityViewModels {
        // The factory ignores aClass and builds a RecordingsNavigationViewModel; the unchecked
        // cast holds because activityViewModels only requests that type.
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(aClass: Class<T>): T {
                return RecordingsNavigationViewModel() as T
            }
        }
    }
    /**
     * Each read builds a new helper whose bound reference captures the adapter assigned at that
     * time, so it must not be read before initViews sets adapter.
     */
    private val itemTouchHelper get() = ItemTouchHelper(SwipeToDeleteCallback(adapter::deleteItemAt))

    /**
     * These lateinit views are assigned in initViews, so reading them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recyclerView:RecyclerView
    lateinit var button:View
    lateinit var buttonText:AppCompatTextView
    lateinit var adapter:RecordingItemAdapter



    lateinit var noRecordingsView:NoRecordingsView
    /**
     * Created in initViews over the fragment's root view; its loader animates until
     * noRecordingsEvent stops it or a has-records flag becomes true.
     */
    lateinit var loadingStateManager:EmptyStateView


    /**
     * presenter comes from PresenterFragment and is the RecordingsViewModel built through
     * createViewModelProvider.
     */
    private val viewModel : RecordingsViewModel
        get() = presenter

    /**
     * Re-read from arguments on each access and never cached; it throws if the fragment was made
     * without newInstance, and valueOf throws IllegalArgumentException for a name that is not a
     * SavedFlow constant.
     */
    private val savedFlow: SavedFlow
        get() = arguments?.getString(INPUT_SAVED_FLOW_KEY)?.let { SavedFlow.valueOf(it) }
            ?: throw IllegalStateException("Saved flow not provided")

    override fun getPresenterClass(): Class<RecordingsViewModel> = RecordingsViewModel::class.java

    override fun createViewModelProvider(): ViewModelProvider {
        // Scoped to this fragment, so this view model is separate from the activity-scoped
        // navigation one.
        return ViewModelProvider(this, RecordingsViewModelFactory())
    }

    override fun observePresenter() {
        super.observePresenter()
        // A true value hides the loader and empty view and shows the scheduled button; false only
        // hides the button and leaves the empty view to noRecordingsEvent.
        viewModel.hasPlannedRecords.observe(
            viewLifecycleOwner,
            Observer { isVisible ->
                if (isVisible) {
                    loadingStateManager.hideLoadingView()
                    noRecordingsView.visibility= GONE
                }
                button.visibility = when (isVisible) {
                    true -> VISIBLE
                    false -> GONE
                }
            },
        )

        // Same pattern as the planned flag, but it toggles the list itself instead of the button.
        viewModel.hasFinishedRecords.observe(
            viewLifecycleOwner,
            Observer { isVisible ->
                if (isVisible) {
                    loadingStateManager.hideLoadingView()
                    noRecordingsView.visibility= GONE
                }

                recyclerView.visibility = when (isVisible) {
                    true -> VISIBLE
                    false -> GONE
                }
            },
        )

        viewModel.finishedRecordings.observe(
            viewLifecycleOwner,
            Observer { records ->
                adapter.submitList(records)
            },
        )

        // Uses the adapter's current item count, not the event payload: 0 items (or no adapter)
        // shows the empty view, 3 items hides it.
        viewModel.noRecordingsEvent.observe(viewLifecycleOwner, Observer {
            loadingStateManager.animateLoader(false)
            if ((recyclerView.adapter?.itemCount?:0) > 0) {
                noRecordingsView.visibility = GONE
            } else {
                noRecordingsView.visibility = VISIBLE
            }
        })
    }

    override fun initViews(view: View) {

        button = view.findViewById(R.id.button)
        buttonText = view.findViewById(R.id.button_text)
        recyclerView = view.findViewById(R.id.recycler)
        noRecordingsView = view.findViewById(R.id.no_recordings_view)
        // Every callback passes RecordingKind.FINISHED; navigation goes to the activity-scoped
        // model, while deletion goes to the screen's own view model.
        adapter = RecordingItemAdapter(
            toggleStatus = LayoutMode.LIST,
            onItemClick = { item -> recordingsViewModel.showRecordingDetail(savedFlow,item,Recording.RecordingKind.FINISHED) },
            onPlayItemClick = { item -> recordingsViewModel.onPlayClicked(savedFlow,item,Recording.RecordingKind.FINISHED) },
            onDeleteItem = { item -> viewModel.onDeleteItem(item, kind = Recording.RecordingKind.FINISHED) },
            onMoreMenuClick = { item, rect ->
                MoreMenu.showRecordingMenu(
                    item = item,
                    screen = Screen.SavedRecording,
                    posX = rect.left,
                    posY = rect.top,
                    isPast = true
                )
            }
        )


        // The reload button is shown and the header hidden before the loader starts.
        loadingStateManager = EmptyStateView(requireContext(),view as ViewGroup,false)
        loadingStateManager.setReloadButtonHidden(false)
        loadingStateManager.setHeaderVisibility(View.GONE)
        loadingStateManager.animateLoader(true)

    }

    override fun bindViews() {
        // All three empty-state values are read from HaloRecordingsModule at bind time.
        noRecordingsView.bindContent(
            HaloRecordingsModule.get().emptyStateGraphic,
            HaloRecordingsModule.get().recordedItemsEmptyStateTitle,
            HaloRecordingsModule.get().recordedItemsEmptyStateDescription
        )

        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.addOnScrollListener(object: RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // dy is the change for this scroll event, not the total offset: scrolling down
                // 12px passes 12f, and scrolling up passes a negative value.
                viewModel.setProgress(dy.toFloat())
            }
        })
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(GridSpacingDecoration())
        // This is the only read of itemTouchHelper, so exactly one helper is attached here, bound
        // to the adapter set in initViews.
        itemTouchHelper.attachToRecyclerView(recyclerView)
        buttonText.text = HaloRecordingsModule.get().savedScheduledRecordingsText
        // savedFlow is read when the button is tapped, so missing arguments throw at tap time.
        button.setOnClickListener { recordingsViewModel.showScheduledRecordings(savedFlow) }
    }

    override fun getLayoutResource(): Int {
        return R.layout.recordings_fragment
    }



  companion object Factory {
    private const val INPUT_SAVED_FLOW_KEY = "saved_flow"

    fun newInstance(savedFlow: SavedFlow): PhoneRecordingsFragment {
        val fragment = PhoneRecordingsFragment()
        // Stores the enum name so the savedFlow getter can rebuild the value with valueOf.
        fragment.arguments = Bundle().apply { putString(INPUT_SAVED_FLOW_KEY, savedFlow.name) }
        return fragment
    }
}


    /**
     * Each create call builds a new object graph and ignores aClass. The finished and planned
     * delegates each get their own GetRecordingsUseCase and RecordingSortingMapper. Both share one
     * repository and one RecordingListMapper.
     */
    class RecordingsViewModelFactory:ViewModelProvider.Factory{
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(aClass: Class<T>): T {

            val recordingsRepository = RecordingsRepositoryImpl()
            val preferenceStore = PreferenceStore
            val recordingListMapper = RecordingListMapper()

            // The finished delegate sorts as FINISHED and the planned one as PLANNED;
            // ProgressControlImpl is passed as an object instance rather than constructed.
            return RecordingsViewModel(
                RecordingsFinishedDetailDelegateImpl(
                    SaveRecordingsUseCase(recordingsRepository),
                    RecordingsViewModelDelegateImpl(
                        Recording.RecordingKind.FINISHED,
                        null,
                        getRecordingsUseCase = GetRecordingsUseCase(
                            recordingsRepository, preferenceStore
                        ),
                        recordingSortingMapper = RecordingSortingMapper(
                            recordingListMapper = recordingListMapper,
                            recordingKind = Recording.RecordingKind.FINISHED,
                        )
                    )
                ),
                RecordingsPlannedDetailDelegateImpl(
                    deleteRecordingUseCase = SaveRecordingsUseCase(
                        recordingsRepository
                    ),
                    deleteSerieUseCase = DeleteRecordingUseCase(recordingsRepository),
                    recordingsDelegate = RecordingsViewModelDelegateImpl(
                        Recording.RecordingKind.PLANNED,
                        null,
                        getRecordingsUseCase = GetRecordingsUseCase(
                            recordingsRepository,
                            preferenceStore,
                        ),
recordingSortingMapper = RecordingSortingMapper(
                            recordingListMapper = recordingListMapper,
                            recordingKind = Recording.RecordingKind.PLANNED,
                        ),
                    ),
                ),
                ProgressControlImpl,
            ) as T
        }

    }
}
