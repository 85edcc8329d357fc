/*
 * Shows the profile menu as a vertical list and turns presenter output into UI: the items LiveData
 * feeds ProfileAdapter, action events switch the loader on or close the screen, and result codes
 * open a follow-up screen. Settings, help and feedback open in the detail_view container through
 * the child fragment manager under the tag "profile_fragment_frag", and the list is hidden while
 * they are shown. shouldBlockBack looks that child up by the same tag and either defers to it or
 * pops it and shows the list again. The tag and back-stack entry in replaceDetailFragment must
 * therefore match that lookup.
 */
package app.player.events

import android.content.res.Configuration
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.telfort.mobile.android.R
import app.ui.decoration.GridSpacingDecoration
import app.ui.base.PresenterFragment
import app.presentation.base.ViewModelMarker
import app.presentation.base.ViewAction
import app.cast.data.CastManager
import app.navigation.AppNavigator
import app.ui.overlay.EmptyStateView
import app.feedback.FeedbackFragment
import nl.briberel.app.ui.helpsupport.HelpSupportFragment
import app.home.Reloadable
import nl.briberel.app.ui.kids.KidsActivity
import app.profile.adapter.ProfileAdapter
import app.feature.profile.presenter.ProfilePresenter
import nl.briberel.app.ui.settings.SettingsFragment
import app.analytics.events.Screen
import app.util.clearItemDecorations
import app.util.lifecycle.nonNullObserve
import nl.briberel.core.base.recyclerview.KLinearLayoutManager

class ProfileFragment : PresenterFragment<ProfilePresenter, ViewModelMarker>(), ViewModelMarker {
    /**
     * Set in initViews and used by bindViews, the observers and configuration handling; because it
     * is lateinit, reading it before initViews throws.
     */
    private lateinit var list: RecyclerView
    /**
     * Created only in bindViews; a LOADING_ON action arriving before that would throw.
     */
    private lateinit var loadingView: EmptyStateView

    override fun onConfigChangedEvent(configuration: Configuration) {
        super.onConfigChangedEvent(configuration)
        // A new layout manager is built so the list is laid out afresh for the new configuration.
        list.layoutManager = KLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Decorations are cleared before the single GridSpacingDecoration is added; without this,
        // each configuration change would stack another spacing decoration.
        list.clearItemDecorations()
        list.addItemDecoration(GridSpacingDecoration())
        (list.adapter as ProfileAdapter).submitList(null)
        presenter.items.value
            ?.let { (list.adapter as ProfileAdapter).submitList(it) }
    }

    override fun onVisibleResumed() {
        Screen.ProfilePage.send()
    }

    override fun observePresenter() {
        super.observePresenter()
        presenter.items.nonNullObserve(viewLifecycleOwner) {
            (list.adapter as ProfileAdapter).submitList(it)
        }

        presenter.actionEventsLive.nonNullObserve(viewLifecycleOwner) { action ->
            when (action) {
                // Only LOADING_ON and CLOSE are acted on; every other action is ignored here.
                ViewAction.LOADING_ON -> loadingView.animateLoader(true)
                ViewAction.CLOSE -> {
                    // On close, casting is stopped before the navigator is started.
                    CastManager.stopCasting()
                    AppNavigator().onStart()
                }
                else -> {}
            }
        }

        // Result codes: 0 introduction, 1 settings, 2 help & support, 3 feedback, 5 kids profile
        presenter.resultCodeLive.nonNullObserve(viewLifecycleOwner) { resultCode ->
            when (resultCode) {
                // The hosting activity must implement Reloadable, or this cast throws.
                0 -> (requireActivity() as Reloadable).refresh()
                1 -> replaceDetailFragment(SettingsFragment())
                2 -> replaceDetailFragment(HelpSupportFragment())
                3 -> replaceDetailFragment(FeedbackFragment())
                // The kids profile replaces this activity: KidsActivity is started and the current
                // activity is finished.
                5 -> {
                    requireActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
                    startActivity(KidsActivity.createIntent(requireContext()))
                    requireActivity().finish()
                }
            }
        }
    }

    override fun getLayoutResource() = R.layout.profile_fragment

    override fun initViews(view: View) {
        list = view.findViewById(R.id.list)
        // fragmentContainer is an inherited field. It must be the detail_view container, because
        // replaceDetailFragment makes it visible and puts child fragments there.
        fragmentContainer = view.findViewById(R.id.detail_view)
    }

    override fun getPresenterClass() = ProfilePresenter::class.java

    override fun shouldBlockBack(): Boolean {
        // Found by the tag used in replaceDetailFragment; it is null when no detail screen is
        // open.
        val fragment = childFragmentManager.findFragmentByTag("profile_fragment_frag") as PresenterFragment<*, *>?
        if (fragment?.isLoadingActive() == true) {
            fragment.shouldBlockBack()
            return true
        }

        // Otherwise the list is shown again, the detail entry is popped and the page-view event is
        // sent again. With no detail open, the pop has nothing to remove, but the screen event is
        // still sent.
        listener?.setVisible(true)
        onVisibilityChanged(View.VISIBLE)
        childFragmentManager.popBackStack()
        onVisibleResumed()
        return false
    }

    override fun bindViews() {
        val context = requireContext()
        loadingView = EmptyStateView(context, rootView as ViewGroup)
        loadingView.showLoadingView()

        list.layoutManager = KLinearLayoutManager(this.context, RecyclerView.VERTICAL, false)
        list.clearItemDecorations()
        list.addItemDecoration(GridSpacingDecoration())
        // The adapter reports an action type and a position, which onItemClick routes to the
        // presenter.
        list.adapter = ProfileAdapter(::onItemClick)
    }

    override fun onVisibilityChanged(visibility: Int) {
        setVisibilityAnimated(visibility, list)
    }

    private fun replaceDetailFragment(fragment: PresenterFragment<*, *>) {
        // The list is hidden first; shouldBlockBack makes it visible again when the entry is
        // popped.
        onVisibilityChanged(View.GONE)
        fragmentContainer.visibility = View.VISIBLE
        childFragmentManager.beginTransaction().let {
            it.setCustomAnimations(
                    R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_enter,
                    R.anim.fragment_slide_right_exit, R.anim.fragment_slide_right_exit)
            it.replace(R.id.detail_view, fragment, "profile_fragment_frag")
            // This back-stack entry is the one popBackStack in shouldBlockBack removes.
            it.addToBackStack("profile_fragment_frag")
            it.commit()
        }
    }

    /**
     * Positions go straight to the presenter unchanged; action types other than 1 and 2 are
     * dropped.
     */
    private fun onItemClick(actionType: Int, position: Int) {
        when (actionType) {
            1 -> presenter.onKidsSelected(position)
            2 -> presenter.onMenuSelected(position)
        }
    }
}
