/*
 * Shows a screen of saved recordings as two horizontal carousels, planned and finished, each with
 * a title, a "watch all" link and its own adapter. The lists and the has-records flags come from a
 * fragment-scoped RecordingsViewModel, which createViewModelProvider builds with one delegate per
 * recording kind. Taps on items, play buttons and "watch all" go to a separate view model scoped
 * to the activity, along with the SavedFlow read from the fragment arguments. A loader runs from
 * initViews until either section reports records, and the empty-state view appears only when the
 * no-recordings event arrives while neither section has any. initViews must run before bindViews,
 * observePresenter and onConfigChangedEvent, because those read lateinit fields that throw until
 * they are assigned.
 */
package app.ui.recordings.detail

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.Group
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.Screen
import app.config.PreferenceStore
import app.content.model2.Recording
import app.data.repository.RecordingsRepositoryImpl
import app.parental.util.dimension
import app.parental.util.tint
import app.presentation.base.ProgressControlImpl
import app.presentation.base.ViewModelMarker
import app.recording.mapper.RecordingListMapper
import app.recording.mapper.RecordingSortingMapper
import app.recording.mapper.RecordingsWatchAllMapper
import app.recordings.viewmodel.RecordingsViewModel as RecordingsNavigationViewModel
import app.recordings.viewmodel.SavedFlow
import app.schedule.maps.DeleteRecordingUseCase
import app.schedule.maps.GetRecordingsUseCase
import app.schedule.maps.SaveRecordingsUseCase
import app.ui.animation.snap.RecyclerSnapUtils
import app.ui.base.PresenterFragment
import app.ui.moremenu.MoreMenu
import app.ui.overlay.EmptyStateView
import app.util.clearItemDecorations
import app.util.lifecycle.ConsumableEvent
import app.widget.decoration.SpaceItemDecoration
import com.telfort.mobile.android.R
import nl.briberel.app.ui.recordings.view.NoRecordingsView
import nl.briberel.halo.dtos.modules.HaloHomeScreenModule
import nl.briberel.halo.dtos.modules.HaloRecordingsModule

/**
 * Serves as its own ViewModelMarker. The presenter is the RecordingsViewModel made by
 * createViewModelProvider, while the viewModel property below handles navigation.
 */
class RecordingsFragment : PresenterFragment<RecordingsViewModel, ViewModelMarker>(), ViewModelMarker {

    // Shared with the hosting activity
    private val viewModel: RecordingsNavigationViewModel by activityViewModels {
        // This factory ignores aClass and builds RecordingsNavigationViewModel with a new
        // RecordingDetailActionsImpl. ViewModelProvider calls it only when the activity has no
        // instance yet, so every fragment on that activity shares one instance.
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(aClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return RecordingsNavigationViewModel(RecordingDetailActionsImpl()) as T
            }
        }
    }

    /**
     * Made visible only by the noRecordingsEvent observer, and hidden again once either section
     * reports records.
     */
    private lateinit var noRecordingsView: NoRecordingsView

    /**
     * Views of the planned section; observePresenter shows or hides the whole section through
     * plannedGroup, following hasPlannedRecords.
     */
    private lateinit var plannedGroup: Group
    private lateinit var plannedText: AppCompatTextView
    private lateinit var plannedWatchAll: View
    private lateinit var plannedWatchAllText: AppCompatTextView
    private lateinit var plannedChevron: AppCompatImageView
    private lateinit var plannedRecycler: RecyclerView
    private lateinit var plannedAdapter: RecordingListAdapter

    /**
     * Views of the finished section, laid out like the planned ones; finishedGroup follows
     * hasFinishedRecords.
     */
    private lateinit var finishedGroup: Group
    private lateinit var finishedText: AppCompatTextView
    private lateinit var finishedWatchAll: View
    private lateinit var finishedWatchAllText: AppCompatTextView
    private lateinit var finishedChevron: AppCompatImageView
    private lateinit var finishedRecycler: RecyclerView
    private lateinit var finishedAdapter: RecordingListAdapter

    /**
     * Created in initViews with its loader already animating; a section with records hides it, and
     * the no-recordings event stops its animation.
     */
    private lateinit var loadingStateManager: EmptyStateView


    /**
     * Submits null to clear each adapter, then submits the view model's current list again, so the
     * items are bound afresh under the new configuration. If a list has no value yet, its adapter
     * stays empty.
     */
    override fun onConfigChangedEvent(configuration: Configuration) {
        super.onConfigChangedEvent(configuration)
        finishedAdapter.submitList(null)
        requireViewModel().finishedRecordings.value?.let { finishedAdapter.submitList(it) }

        plannedAdapter.submitList(null)
        requireViewModel().plannedRecordings.value?.let { plannedAdapter.submitList(it) }
    }

    override fun observePresenter() {
        super.observePresenter()
        // A true value hides the loader and the empty view. A false value only hides the planned
        // group and leaves the loader and empty view as they are, so the no-recordings event
        // decides what an empty screen shows.
        requireViewModel().hasPlannedRecords.observe(viewLifecycleOwner) { hasRecords ->
            if (hasRecords) {
                loadingStateManager.hideLoadingView()
                noRecordingsView.visibility = View.GONE
            }
            plannedGroup.visibility = if (hasRecords) View.VISIBLE else View.GONE
        }
        requireViewModel().plannedRecordings.observe(viewLifecycleOwner) {
            plannedAdapter.submitList(it)
        }

        // Same rules as the planned flag; either section having records is enough to clear the
        // loader and the empty view.
        requireViewModel().hasFinishedRecords.observe(viewLifecycleOwner) { hasRecords ->
            if (hasRecords) {
                loadingStateManager.hideLoadingView()
                noRecordingsView.visibility = View.GONE
            }
            finishedGroup.visibility = if (hasRecords) View.VISIBLE else View.GONE
        }
        requireViewModel().finishedRecordings.observe(viewLifecycleOwner) {
            finishedAdapter.submitList(it)
        }

        // Stops the loader and shows the empty view when the event arrives while neither section
        // has records. The event payload is not read here.
        requireViewModel().noRecordingsEvent.observe(viewLifecycleOwner,
            Observer<ConsumableEvent<Unit>> {
                // Reads the current flag values, so a flag that is null or false counts as empty.
                // For example, planned true and finished null returns early, and the empty view
                // stays hidden.
                if (requireViewModel().hasPlannedRecords.value == true ||
                    requireViewModel().hasFinishedRecords.value == true
                ) return@Observer
                // Stops the loader animation started in initViews; it does not call
                // hideLoadingView, which the has-records observers use.
                loadingStateManager.animateLoader(false)
                noRecordingsView.visibility = View.VISIBLE
            })
    }

    /**
     * Only looks up views and builds adapters and the loader; texts, listeners and layout managers
     * are set later in bindViews.
     */
    override fun initViews(view: View) {
        noRecordingsView = view.findViewById(R.id.no_recordings_view)

        plannedGroup = view.findViewById(R.id.planned_group)
        plannedText = view.findViewById(R.id.planned_title)
        plannedWatchAll = view.findViewById(R.id.planned_watchAllContainer)
        plannedWatchAllText = view.findViewById(R.id.planned_watchAllText)
        plannedChevron = view.findViewById(R.id.planned_watchAllChevron)
        plannedRecycler = view.findViewById(R.id.planned_recyclerView)

        // Planned callbacks pass RecordingKind.PLANNED and call readSavedFlow at click time, so a
        // missing argument throws only when the user taps. The more menu opens at the top-left of
        // the tapped item's rect with isPast false.
        plannedAdapter = RecordingListAdapter(
            onItemClick = { item ->
                viewModel.showRecordingDetail(
                    readSavedFlow(),
                    item,
                    Recording.RecordingKind.PLANNED
                )
            },
            onPlayItemClick = { item ->
                viewModel.onPlayClicked(
                    readSavedFlow(),
                    item,
                    Recording.RecordingKind.PLANNED
                )
            },
            onMoreMenuClick = { item, rect ->
                MoreMenu.showRecordingMenu(
                    item = item,
                    screen = Screen.SavedRecording,
                    posX = rect.left,
                    posY = rect.top,
                    isPast = false
                )
            }
        )


        finishedGroup = view.findViewById(R.id.finished_group)
        finishedText = view.findViewById(R.id.finished_title)

        finishedWatchAll = view.findViewById(R.id.finished_watchAllContainer)
        finishedWatchAllText = view.findViewById(R.id.finished_watchAllText)
        finishedChevron = view.findViewById(R.id.finished_watchAllChevron)

        finishedRecycler = view.findViewById(R.id.finished_recyclerView)

        // Mirrors the planned adapter but passes RecordingKind.FINISHED, and opens the more menu
        // with isPast true.
        finishedAdapter = RecordingListAdapter(
            onItemClick = { item ->
                viewModel.showRecordingDetail(
                    readSavedFlow(),
                    item,
                    Recording.RecordingKind.FINISHED
                )
            },
            onPlayItemClick = { item ->
                viewModel.onPlayClicked(
                    readSavedFlow(),
                    item,
                    Recording.RecordingKind.FINISHED
                )
            },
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

        // Casts the fragment's root view to ViewGroup, so the layout's root must be a ViewGroup or
        // this throws ClassCastException. The reload button stays visible, the header is gone and
        // the loader starts at once.
        loadingStateManager = EmptyStateView(requireContext(), view as ViewGroup, false).also {
            it.setReloadButtonHidden(false)
            it.setHeaderVisibility(View.GONE)
            it.animateLoader(true)
        }
    }

    /**
     * Names the same class that the factory in createViewModelProvider builds.
     */
    override fun getPresenterClass() = RecordingsViewModel::class.java

    override fun createViewModelProvider(): ViewModelProvider {
        // The factory ignores aClass and builds the whole object graph each time it runs. Both
        // delegates share one RecordingsRepositoryImpl and the PreferenceStore object, and both
        // pass cutoffTime null.
        return ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(aClass: Class<T>): T {
                val repo = RecordingsRepositoryImpl()
                val store = PreferenceStore

                // Each kind gets its own RecordingsViewModelDelegateImpl and its own mapper chain
                // (RecordingListMapper inside RecordingSortingMapper inside
                // RecordingsWatchAllMapper), all set to the same kind, so fetching and sorting
                // never mix planned and finished items.
                val finishedDelegate = RecordingsFinishedDetailDelegateImpl(
                    deleteRecordingUseCase = SaveRecordingsUseCase(repo),
                    recordingsDelegate = RecordingsViewModelDelegateImpl(
                        kind = Recording.RecordingKind.FINISHED,
                        cutoffTime = null,
                        getRecordingsUseCase = GetRecordingsUseCase(
                            repo,
                            store
                        ),
                        recordingSortingMapper = RecordingsWatchAllMapper(
                            recordingsMapper = RecordingSortingMapper(
                                recordingListMapper = RecordingListMapper(),
                                recordingKind = Recording.RecordingKind.FINISHED
                            )
                        )
                    )
                )

                // The planned delegate also receives a DeleteRecordingUseCase as
                // deleteSerieUseCase; its recordings delegate is passed by position, not by name.
                val plannedDelegate = RecordingsPlannedDetailDelegateImpl(
                    deleteRecordingUseCase = SaveRecordingsUseCase(repo),
                    deleteSerieUseCase = DeleteRecordingUseCase(repo),
                    RecordingsViewModelDelegateImpl(
                        kind = Recording.RecordingKind.PLANNED,
                        cutoffTime = null,
                        getRecordingsUseCase = GetRecordingsUseCase(
                            repo,
                            store
                        ),
                        recordingSortingMapper = RecordingsWatchAllMapper(
                            recordingsMapper = RecordingSortingMapper(
                                recordingListMapper = RecordingListMapper(),
                                recordingKind = Recording.RecordingKind.PLANNED
                            )
                        )
                    )
                )
                // The cast holds because this provider is only asked for RecordingsViewModel, the
                // class returned by getPresenterClass.
                @Suppress("UNCHECKED_CAST")
                return RecordingsViewModel(
                    finishedRecordingsDelegate = finishedDelegate,
                    plannedRecordingsDelegate = plannedDelegate,
                    bottomBarViewModelDelegate = ProgressControlImpl
                )
                        as T
            }
        })
    }

    /**
     * Both sections are set up the same way except for the title text and the RecordingKind passed
     * on; labels and tint come from HaloRecordingsModule and HaloHomeScreenModule.
     */
    override fun bindViews() {

        noRecordingsView
            .bindContent(
                HaloRecordingsModule.get().emptyStateGraphic,
                HaloRecordingsModule.get().recordedItemsEmptyStateTitle,
                HaloRecordingsModule.get().recordedItemsEmptyStateDescription
            )

        plannedText.text = HaloRecordingsModule.get().savedScheduledRecordingsText
        plannedWatchAllText.text = HaloHomeScreenModule.get().watchAllLabel
        plannedWatchAllText.setTextColor(HaloHomeScreenModule.get().watchAllTint)
        plannedChevron.tint(
            HaloHomeScreenModule.get().watchAllTint
        )
        // Tapping the whole "watch all" container, not just its text, opens the full planned list
        // for the current SavedFlow.
        plannedWatchAll.setOnClickListener {
            viewModel.showWatchAllFromText(
                readSavedFlow(),
                Recording.RecordingKind.PLANNED
            )
        }
        plannedRecycler.layoutManager = LinearLayoutManager(
            context, LinearLayoutManager.HORIZONTAL, false
        )
        plannedRecycler.adapter = plannedAdapter
        // Existing decorations are removed first, so calling bindViews again does not stack
        // spacing onto the carousel.
        plannedRecycler.clearItemDecorations()
        // The dimension values are floats and toInt truncates them to whole pixels; the item
        // margin comes first, then the side margin twice.
        plannedRecycler.addItemDecoration(
            SpaceItemDecoration(
                requireContext().dimension(R.dimen.carousel_item_margin)
                    .toInt(),
                requireContext().dimension(R.dimen.default_side_margin).toInt(),
                requireContext().dimension(R.dimen.default_side_margin).toInt()
            )
        )
        RecyclerSnapUtils.attachSnapHelper(plannedRecycler, 1)

        finishedText.text = HaloRecordingsModule.get().savedFinishedRecordingsText
        finishedWatchAllText.text = HaloHomeScreenModule.get().watchAllLabel
        finishedWatchAllText.setTextColor(HaloHomeScreenModule.get().watchAllTint)
        finishedChevron.tint(
            HaloHomeScreenModule.get().watchAllTint
        )
        // Same as the planned "watch all" link, but passes RecordingKind.FINISHED.
        finishedWatchAll.setOnClickListener {
            viewModel.showWatchAllFromText(
                readSavedFlow(),
                Recording.RecordingKind.FINISHED
            )
        }
        finishedRecycler.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        finishedRecycler.adapter = finishedAdapter
        finishedRecycler.clearItemDecorations()
        // Uses the same spacing as the planned carousel so the two rows line up.
        finishedRecycler.addItemDecoration(
            SpaceItemDecoration(
                requireContext().dimension(R.dimen.carousel_item_margin)
                    .toInt(),
                requireContext().dimension(R.dimen.default_side_margin).toInt(),
                requireContext().dimension(R.dimen.default_side_margin).toInt()
            )
        )
        RecyclerSnapUtils.attachSnapHelper(finishedRecycler, 1)
    }

    /**
     * Throws IllegalStateException with "Saved flow not provided" when the argument is missing,
     * and IllegalArgumentException from valueOf when the string is not a SavedFlow name.
     * Factory.create stores savedFlow.name, so its value always converts back.
     */
    private fun readSavedFlow(): SavedFlow {
        val argValue = arguments?.getString("saved_flow")

        checkNotNull(argValue) { "Saved flow not provided" }

        return SavedFlow.valueOf(argValue)
    }

    /**
     * Returns the base class's presenter, the fragment-scoped RecordingsViewModel, as opposed to
     * the activity-scoped viewModel field.
     */
    private fun requireViewModel(): RecordingsViewModel = presenter

    companion object Factory {
        /**
         * Stores the SavedFlow name under "saved_flow", the key readSavedFlow reads; a fragment
         * created any other way has no such argument.
         */
        fun create(savedFlow: SavedFlow): RecordingsFragment {
            val f = RecordingsFragment()
            f.arguments = Bundle().apply { putString("saved_flow", savedFlow.name) }
            return f
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * This layout must contain every id looked up in initViews, or findViewById returns null and
     * the lateinit assignment fails.
     */
    override fun getLayoutResource(): Int = R.layout.recordings_fragment
}
