/*
 * A screen of recordings of one kind, planned or finished, optionally narrowed by a series id,
 * configured entirely from the arguments written by the companion create. createViewModelProvider
 * builds a RecordingsDetailPresenter from a repository, use cases, a sorting mapper and a delegate
 * chosen by kind. observePresenter feeds its list into RecordingItemAdapter and turns navigation
 * events into a nested instance of this fragment, a content details screen or the player. The
 * layout mode drives side margins, item decorations and whether swipe-to-delete is attached, and
 * all three are reapplied on configuration change. The lateinit views and adapter set in initViews
 * must exist before bindViews, observePresenter or a configuration change uses them.
 */
package app.ui.recordings.detail

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.analytics.events.Screen
import app.content.model2.Recording
import app.data.repository.RecordingsRepositoryImpl
import app.config.PreferenceStore
import app.talvonex.toRecordingItem
import app.login.pc.PcLoginFlow
import app.player.playback.state.PlayerActivity
import app.presentation.base.ProgressControlImpl
import app.presentation.base.ViewModelMarker
import app.recording.mapper.RecordingListMapper
import app.recording.mapper.UngroupedRecordingListMapper
import app.recording.mapper.RecordingSortingMapper
import app.recordings.viewmodel.SavedFlow
import app.schedule.maps.DeleteRecordingUseCase
import app.schedule.maps.GetRecordingsUseCase
import app.schedule.maps.SaveRecordingsUseCase
import app.ui.base.PresenterFragment
import app.ui.decoration.GridSpacingDecoration
import app.ui.decoration.SwipeToDeleteCallback
import app.ui.moremenu.MoreMenu
import app.ui.watchall.ItemSpacingDecoration
import app.ui.watchall.LayoutMode
import app.util.clearItemDecorations
import app.util.lifecycle.UnhandledContentObserver
import com.telfort.mobile.android.R
import app.ui.base.CastBaseActivity
import nl.briberel.app.ui.details.ContentDetailsActivity
import nl.briberel.app.ui.epg.view.EpgHeaderView

class RecordingsDetailFragment : PresenterFragment<RecordingsDetailPresenter, ViewModelMarker>(), ViewModelMarker {

    private lateinit var mainView: View
    private lateinit var headerView: EpgHeaderView
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: RecordingItemAdapter
    private val detailFragmentId: Int = R.id.detail_fragment
    /**
     * Created on first access with a bound reference to the adapter at that moment, so touching it
     * before initViews assigns adapter throws UninitializedPropertyAccessException.
     */
    private val itemTouchHelper by lazy { ItemTouchHelper(SwipeToDeleteCallback(adapter::deleteItemAt)) }

    private val viewModel: RecordingsDetailPresenter
        get() = presenter

    override fun getPresenterClass(): Class<RecordingsDetailPresenter> =
        RecordingsDetailPresenter::class.java

    /**
     * Re-read from arguments on every access; a missing value means LIST, while an unknown name
     * makes valueOf throw IllegalArgumentException.
     */
    private val gridListStatus: LayoutMode get() {
        val string = arguments?.getString("grid_list") ?: LayoutMode.LIST.name
        return LayoutMode.valueOf(string)
    }

    /**
     * Missing kind throws IllegalStateException, and an unknown name throws from valueOf, so
     * create must always have been used.
     */
    private val recordingKind get() = arguments?.getString(KEY_KIND)?.let { Recording.RecordingKind.valueOf(it) } ?: throw IllegalStateException("Wrong recording kind")

    private val savedFlow get() = arguments?.getString(KEY_SAVED_FLOW)?.let { SavedFlow.valueOf(it) } ?: throw IllegalStateException("Saved flow not provided")

    /**
     * Bundle.getLong returns 0 for an absent key, so 0 is mapped to null; create with serieId null
     * never stores the key, giving null here, and a genuine id of 0 is treated the same way.
     */
    private val serieId get() = arguments?.getLong(KEY_SERIE_ID)?.takeUnless { it == 0L }

    /**
     * A resource integer, so it can differ per configuration, which is why decorations and span
     * count are recomputed on config change.
     */
    private val columnCount get() = resources.getInteger(R.integer.recording_column_number)

    private val title get() = arguments?.getString(KEY_TITLE) ?: ""

    override fun getLayoutResource(): Int =
        R.layout.recordings_detail_fragment

    override fun onConfigChangedEvent(configuration: Configuration) {
        super.onConfigChangedEvent(configuration)

        applySideMargins()
        setupDecorations()
        resetAdapter()
    }

    /**
     * Detaches from any previous RecyclerView first, then reattaches only in LIST mode, so grid
     * layouts never get swipe-to-delete.
     */
    private fun resetAdapter() {
        itemTouchHelper.attachToRecyclerView(null)
        if (gridListStatus == LayoutMode.LIST) {
            itemTouchHelper.attachToRecyclerView(recyclerView)
        }
    }

    override fun observePresenter() {
        super.observePresenter()
        with(viewModel) {
            recordings.observe(viewLifecycleOwner, Observer { adapter.submitList(it) })
            // Each event on recordingsState closes this screen by routing through the activity's
            // back handling.
            recordingsState.observe(viewLifecycleOwner, UnhandledContentObserver {
                // Delegate back pressed
                requireActivity().onBackPressed()
            })
            state.observe(viewLifecycleOwner, UnhandledContentObserver { navigation ->
                PcLoginFlow.getInstance().runWhenLoggedIn(navigation.isSaved, Runnable {
                    when (navigation) {
                        is RecordingSavedItem.KindedRecordingItem -> showDetailFragment(navigation)
                        is RecordingSavedItem.ContentRecordingItem -> openContentDetailsActivity(navigation)
                        is RecordingSavedItem.RecordingItem -> startPlayer(navigation)
                    }
                })
            })
        }
    }

    override fun initViews(view: View) {
        mainView = view.findViewById(R.id.container)
        headerView = view.findViewById(R.id.header)
        recyclerView = view.findViewById(R.id.recordings)
        // Click callbacks read savedFlow and recordingKind from arguments at click time; the more
        // menu is anchored at the rect's left and top and told whether the kind is FINISHED.
        adapter = RecordingItemAdapter(
            toggleStatus = gridListStatus,
            onItemClick = { viewModel.showRecordingDetail(savedFlow, it, recordingKind) },
            onPlayItemClick = { viewModel.onPlayClicked(savedFlow, it, recordingKind) },
            onDeleteItem = { viewModel.deleteItem(it) },
            onMoreMenuClick = { item, rect ->
                MoreMenu.showRecordingMenu(item, Screen.SavedRecording, rect.left, rect.top, recordingKind == Recording.RecordingKind.FINISHED)
            }
        )
    }

    /**
     * Shows mainView and progress again, then looks up the fragment tagged TAG. If it is loading,
     * its own shouldBlockBack runs and back is blocked by returning true; otherwise the back stack
     * is popped and false returned. No fragment under that tag gives false without popping.
     */
    override fun shouldBlockBack(): Boolean {
        setVisibilityAnimated(View.VISIBLE, mainView)
        viewModel.setProgressVisible(true)
        return (parentFragmentManager.findFragmentByTag(RecordingsDetailFragment.TAG) as? RecordingsDetailFragment)?.let { f ->
            when {
                f.isLoadingActive() -> {
                    f.shouldBlockBack()
                    true
                }
                else -> {
                    parentFragmentManager.popBackStack()
                    false
                }
            }
        } ?: false
    }

    override fun createViewModelProvider(): ViewModelProvider {
        return ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(aClass: Class<T>): T {
                // A fresh repository is built each time the factory creates a presenter and is
                // shared by every use case below.
                val recordingsRepository = RecordingsRepositoryImpl()
                val preferenceStore = PreferenceStore

                // With a series id the list goes through UngroupedRecordingListMapper, otherwise
                // through RecordingListMapper; both are wrapped in sorting for the same kind.
                val sortingMapper = if (serieId != null) {
                    RecordingSortingMapper(UngroupedRecordingListMapper(), recordingKind)
                } else {
                    RecordingSortingMapper(RecordingListMapper(), recordingKind)
                }

                val getRecordingsUseCase = GetRecordingsUseCase(recordingsRepository, preferenceStore)
                // PLANNED delegates get both save and delete use cases, FINISHED only save; in
                // both the series id argument is passed on as cutoffTime.
                val detailDelegate = when (recordingKind) {
                    Recording.RecordingKind.PLANNED -> RecordingsPlannedDetailDelegateImpl(
                            SaveRecordingsUseCase(recordingsRepository),
                            DeleteRecordingUseCase(recordingsRepository),
                            RecordingsViewModelDelegateImpl(
                                    kind = Recording.RecordingKind.PLANNED,
                                    cutoffTime = serieId,
                                    getRecordingsUseCase = getRecordingsUseCase,
                                    recordingSortingMapper = sortingMapper
                            ))

                    Recording.RecordingKind.FINISHED -> RecordingsFinishedDetailDelegateImpl(
                            SaveRecordingsUseCase(recordingsRepository),
                            RecordingsViewModelDelegateImpl(
                                    kind = Recording.RecordingKind.FINISHED,
                                    cutoffTime = serieId,
                                    getRecordingsUseCase = getRecordingsUseCase,
                                    recordingSortingMapper = sortingMapper
                            ))

                }
                // The factory returns this presenter whatever class is requested, hence the
                // unchecked cast.
                return RecordingsDetailPresenter(detailDelegate, ProgressControlImpl, RecordingDetailActionsImpl()) as T
            }
        })
    }

    override fun bindViews() {
        headerView.backButton.setOnClickListener { requireActivity().onBackPressed() }
        headerView.setTitle(title)
        headerView.visibility = View.VISIBLE
        bindMediaRouteButton(headerView.castButton)

        // A GridLayoutManager is used in both modes, with columnCount spans.
        recyclerView.layoutManager = GridLayoutManager(context, columnCount)
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Forwards the vertical scroll delta in pixels, positive when scrolling down, to
                // the presenter.
                viewModel.setProgress(dy.toFloat())
            }
        })
        recyclerView.adapter = adapter

        applySideMargins()
        setupDecorations()
        resetAdapter()
    }

    private fun applySideMargins() {
        val margin = resources.getDimensionPixelSize(when (gridListStatus) {
            LayoutMode.GRID -> R.dimen.default_side_margin
            LayoutMode.LIST -> R.dimen.list_side_margin
        })
        (recyclerView.layoutParams as LinearLayout.LayoutParams).also {
            it.rightMargin = margin
            it.leftMargin = margin
        }
    }

    private fun setupDecorations() {
        // Cleared first because this runs from bindViews and again on each configuration change,
        // and decorations would otherwise stack.
        recyclerView.clearItemDecorations()
        recyclerView.addItemDecoration(GridSpacingDecoration(spanCount = columnCount))
        if (gridListStatus == LayoutMode.GRID) {
            (recyclerView.layoutManager as? GridLayoutManager)?.spanCount = columnCount
            recyclerView.addItemDecoration(ItemSpacingDecoration(columnCount, R.dimen.grid_space))
        }
    }

    private fun showDetailFragment(item: RecordingSavedItem.KindedRecordingItem) {
        // The item's startTime goes into the serie id slot, so the nested fragment hands it to its
        // delegate as cutoffTime; a startTime of 0 would read back as null.
        val detailFragment = create(item.kind, item.title, item.startTime, gridListStatus, savedFlow)

        setVisibilityAnimated(View.GONE, mainView)

        // The container may be absent from rootView, in which case the safe call skips making it
        // visible.
        rootView.findViewById<View>(detailFragmentId)?.visibility = View.VISIBLE
        viewModel.setProgressVisible(true)

        // Replacing under TAG and adding to the back stack as TAG is what lets shouldBlockBack
        // find this nested fragment and pop it later.
        parentFragmentManager.beginTransaction()
            .setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit, R.anim.fragment_slide_right_exit)
            .replace(detailFragmentId, detailFragment, TAG)
            .addToBackStack(TAG)
            .commit()
    }

    private fun startPlayer(item: RecordingSavedItem.RecordingItem) {
        // The cast requires the host activity to be a CastBaseActivity; the recording is converted
        // to a player item before launching.
        PlayerActivity.PlayerLauncher.playSingleItem(activity as CastBaseActivity, toRecordingItem(item.recording))
    }

    private fun openContentDetailsActivity(item: RecordingSavedItem.ContentRecordingItem) = activity.let {
        // The cast assumes the host activity is a CastBaseActivity.
        ContentDetailsActivity.Launcher.openDetails(context = it as CastBaseActivity, contentId = item.contentId, contentType = item.contentType.name)
    }

    companion object {
        /**
         * Used both as the fragment tag and as the back stack entry name.
         */
        private const val TAG = "detail_fragment_tag"

        private const val KEY_KIND = "kind"
        private const val KEY_TITLE = "title"
        private const val KEY_SERIE_ID = "serie_id"
        private const val KEY_GRID_LIST = "grid_list"
        private const val KEY_SAVED_FLOW = "saved_flow"

        /**
         * Only a non-null serieId is stored, so the serieId getter later yields null for it; every
         * other value is saved by enum name and parsed back with valueOf.
         */
        fun create(kind: Recording.RecordingKind, title: String, serieId: Long?, gridListStatus: LayoutMode, savedFlow: SavedFlow) =
                RecordingsDetailFragment().apply {
                    arguments = Bundle().apply {
                        putString(KEY_KIND, kind.name)
                        putString(KEY_TITLE, title)
                        serieId?.let { putLong(KEY_SERIE_ID, it) }
                        putString(KEY_GRID_LIST, gridListStatus.name)
                        putString(KEY_SAVED_FLOW, savedFlow.name)
                    }
                }
    }
}
