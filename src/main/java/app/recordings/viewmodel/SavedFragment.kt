/*
 * Hosts the saved-recordings screen: a header, a one-page tabbed pager, and a child container that
 * a detail fragment can slide over. Recording actions arrive as consumable events from an
 * activity-scoped RecordingsViewModel. Each event is filtered by this fragment's SavedFlow
 * argument, consumed once, gated on login, and routed to a detail fragment, the content details
 * activity or playback. Back handling either blocks while the detail fragment is loading or pops
 * it and restores the main view. The flow argument must be set through newInstance, because
 * readSavedFlowArgument throws without it.
 */
package app.recordings.viewmodel

import android.os.Bundle
import android.view.View
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import app.talvonex.toRecordingItem
import app.login.pc.PcLoginFlow
import app.player.playback.state.PlayerActivity
import app.presentation.base.ViewModelMarker
import app.ui.animation.whenReady
import app.ui.base.CastBaseActivity
import app.ui.base.PresenterFragment
import app.ui.recordings.detail.RecordingSavedItem
import app.ui.recordings.detail.RecordingsDetailFragment
import app.ui.res.styles.TabLayoutStyle
import app.ui.watchall.LayoutMode
import app.util.DeviceInfo
import app.util.lifecycle.ConsumableEvent
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.telfort.mobile.android.R
import nl.briberel.app.ui.details.ContentDetailsActivity
import nl.briberel.app.ui.epg.view.EpgHeaderView
import nl.briberel.halo.dtos.modules.HaloDetailScreenModule
import nl.briberel.halo.dtos.modules.HaloGlobalConfigModule
import nl.briberel.halo.dtos.modules.HaloProfileScreenModule

class SavedFragment : PresenterFragment<BottomBarViewModel, ViewModelMarker>(),
    ViewModelMarker {

    /**
     * activityViewModels hands every fragment in the same activity one shared RecordingsViewModel,
     * so SavedFragments opened from different flows receive the same events. That is why the
     * observer filters by flow.
     */
    private val viewModel: RecordingsViewModel by activityViewModels {
        object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(aClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return RecordingsViewModel() as T
            }
        }
    }

    /**
     * The presenter is a BottomBarViewModel scoped to this fragment through
     * createViewModelProvider below.
     */
    private val detailViewModel: BottomBarViewModel get() = presenter

    private lateinit var mainView: View
    private lateinit var headerView: EpgHeaderView
    private lateinit var viewPager: ViewPager2
    private lateinit var tabLayout: TabLayout

    /**
     * The same id is used both to show the container and as the replace target in
     * showDetailFragment.
     */
    private val detailFragmentContainerId = R.id.detail_fragment

    override fun getLayoutResource(): Int = R.layout.saved_fragment

    override fun getPresenterClass(): Class<BottomBarViewModel> {
        return BottomBarViewModel::class.java
    }

    override fun createViewModelProvider(): ViewModelProvider {
        return ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(aClass: Class<T>): T {
                @Suppress("UNCHECKED_CAST")
                return BottomBarViewModel() as T
            }
        })
    }

    override fun observePresenter() {
        super.observePresenter()

        // Observing with viewLifecycleOwner stops delivery once the view is destroyed, so the
        // lateinit views are never touched after teardown.
        viewModel.state.observe(viewLifecycleOwner, object : Observer<ConsumableEvent<RecordingSavedItem>> {

            override fun onChanged(event: ConsumableEvent<RecordingSavedItem>) {
                val flow = readSavedFlowArgument()
                // Events for another flow are returned unconsumed, which leaves them for the
                // SavedFragment that owns that flow.
                if (event.content.savedFlow != flow) return

                // The block runs only when consume() returns non-null, so a single event opens at
                // most one screen even if it is delivered again.
                event.consume()?.let { action ->
                    PcLoginFlow.getInstance().runWhenLoggedIn(action.isSaved) {
                        when (action) {
                            is RecordingSavedItem.KindedRecordingItem -> showDetailFragment(action)
                            is RecordingSavedItem.ContentRecordingItem -> openContentDetails(action)
                            is RecordingSavedItem.RecordingItem -> openPlayback(action)
                        }
                    }
                }
            }

        })
    }

    /**
     * The lateinit views are assigned here. bindViews, shouldBlockBack and showDetailFragment read
     * them, and reading one before this runs throws UninitializedPropertyAccessException.
     */
    override fun initViews(view: View) {
        mainView = view.findViewById(R.id.container)
        headerView = view.findViewById(R.id.header)
        viewPager = view.findViewById(R.id.view_pager)
        tabLayout = view.findViewById(R.id.tab_layout)
        // the layout has to provide the detail container
        val detailContainer: View = view.findViewById(R.id.detail_fragment)
    }

    override fun bindViews() {
        headerView.hideBackButton()
        headerView.setTitle(HaloGlobalConfigModule.get().tabbarSavedTitle)
        headerView.visibility = View.VISIBLE

        // Setup view pager and tab layout
        val flow = readSavedFlowArgument()
        // The adapter gets the same flow as this fragment, so the recordings page reports actions
        // for the matching flow. Swiping is off, and attach wires each tab to its page through
        // TabConfigurator.
        viewPager.adapter = SavedFragmentPagerAdapter(requireActivity(), flow)
        viewPager.isUserInputEnabled = false
        TabLayoutMediator(tabLayout, viewPager, TabConfigurator()).attach()

        val mediaRouteButton = headerView.castButton
        bindMediaRouteButton(mediaRouteButton)
    }

    /**
     * Always makes the main view visible and turns progress on before looking for a detail
     * fragment. If the tagged detail fragment is loading, the back press is forwarded to it and
     * blocked. Otherwise the back stack is popped and false is returned. With no detail fragment
     * present, it also returns false.
     */
    override fun shouldBlockBack(): Boolean {
        var blocked = false
        setVisibilityAnimated(View.VISIBLE, mainView)
        detailViewModel.setProgressVisible(true)

        (childFragmentManager.findFragmentByTag("detail_fragment_tag") as? RecordingsDetailFragment)?.let { detailFragment ->
            if (detailFragment.isLoadingActive()) {
                detailFragment.shouldBlockBack()
                blocked = true
            } else {
                childFragmentManager.popBackStack()
            }
        }

        return blocked
    }

    private fun styleTabLayout(tabLayout: TabLayout) {
        tabLayout.setTabRippleColor(null)
        tabLayout.setSelectedTabIndicatorColor(HaloDetailScreenModule.get().activeTabColor)
        TabLayoutStyle.applyStyle(tabLayout)
    }

    private fun openContentDetails(action: RecordingSavedItem.ContentRecordingItem) {
        ContentDetailsActivity.Launcher.openDetails(
            activity as CastBaseActivity,
            action.contentId,
            action.contentType.name
        )
    }

    /**
     * Tablets get a GRID layout and other devices a LIST layout. The main view is hidden and the
     * container shown before the transaction. The tag and back-stack entry match the lookup in
     * shouldBlockBack, so a later popBackStack removes this fragment.
     */
    private fun showDetailFragment(action: RecordingSavedItem.KindedRecordingItem) {
        val detailFragment = RecordingsDetailFragment.create(
            action.kind,
            action.title,
            action.startTime,
            if (DeviceInfo.isTablet()) LayoutMode.GRID else LayoutMode.LIST,
            readSavedFlowArgument()
        )

        setVisibilityAnimated(View.GONE, mainView)
        requireView().findViewById<View>(detailFragmentContainerId)?.visibility = View.VISIBLE

        detailViewModel.setProgressVisible(true)

        childFragmentManager.commit {
            // The arguments are enter, exit, popEnter and popExit. Forward navigation uses the
            // left slide for both, and popping uses the right exit for both.
            setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_enter, R.anim.fragment_slide_right_exit, R.anim.fragment_slide_right_exit)
            replace(detailFragmentContainerId, detailFragment, "detail_fragment_tag")
            addToBackStack("detail_fragment_tag")
        }
    }

    private fun openPlayback(action: RecordingSavedItem.RecordingItem) {
        PlayerActivity.PlayerLauncher.playSingleItem(
            context = activity as CastBaseActivity,
            item = toRecordingItem(action.recording)
        )
    }

    private inner class TabConfigurator : TabLayoutMediator.TabConfigurationStrategy {
        override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
            // The adapter has one page, so only position 0 occurs. Any other position would get an
            // empty label.
            val tabLabel = when (position) {
                0 -> HaloProfileScreenModule.get().myRecordingsLabel
                else -> ""
            }
            tab.text = tabLabel
            // Styling waits until the tab view is ready and restyles the whole TabLayout once per
            // configured tab.
            tab.view.whenReady {
                styleTabLayout(tabLayout)
            }
        }
    }

    /**
     * Throws IllegalStateException when the argument is missing. SavedFlow.valueOf throws
     * IllegalArgumentException for a name that matches no entry.
     */
    private fun readSavedFlowArgument(): SavedFlow {
        val savedFlow = arguments?.getString(ARGUMENT_SAVED_FLOW)
        return savedFlow?.let { SavedFlow.valueOf(it) }
            ?: throw IllegalStateException("Saved flow not provided")
    }

    /**
     * newInstance stores the enum name as a string, which readSavedFlowArgument turns back into
     * the enum.
     */
    companion object Factory {
        private const val ARGUMENT_SAVED_FLOW = "saved_flow"
        fun newInstance(savedFlow: SavedFlow): SavedFragment {
            return SavedFragment().apply {
                arguments = Bundle().apply {
                    putString(ARGUMENT_SAVED_FLOW, savedFlow.name)
                }
            }
        }
    }

}
