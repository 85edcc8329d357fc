/*
 * Abstract base for a profile detail screen: a vertical list of rows from a RowsPresenter, shown
 * through a ProfileAdapter under a header that has a back button and the subclass title.
 * Subclasses supply getTitle and may override the item click and check callbacks. A refresh comes
 * from bindViews, configuration changes, the page being shown or a REFRESH ReloadRequest.
 * showDetailFragment pushes a child fragment into the detail container and hides the list and
 * header, and shouldBlockBack pops it and shows them again.
 */
package app.player.events

import android.content.res.Configuration
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.main.ReloadRequest
import app.presentation.base.ViewModelMarker
import app.rows.presenter.RowsPresenter
import app.ui.base.PresenterFragment
import app.ui.decoration.GridSpacingDecoration
import app.util.clearItemDecorations
import app.util.lifecycle.nonNullObserve
import com.telfort.mobile.android.R
import nl.briberel.app.ui.epg.view.EpgHeaderView
import app.profile.adapter.ProfileAdapter
import nl.briberel.core.base.recyclerview.KLinearLayoutManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class ProfileDetailFragment<T : RowsPresenter> : PresenterFragment<T, ViewModelMarker>(), ViewModelMarker {
    private lateinit var recyclerView: RecyclerView
    private lateinit var header: EpgHeaderView

    override fun observePresenter() {
        super.observePresenter()

        // The adapter must already be a ProfileAdapter (set in bindViews) when rows arrive, or
        // this cast throws.
        presenter.rows.nonNullObserve(viewLifecycleOwner) { (recyclerView.adapter as ProfileAdapter).submitList(it) }
    }

    override fun initViews(view: View) {
        recyclerView = view.findViewById(R.id.list)
        fragmentContainer = view.findViewById(R.id.detail_view)
        header = view.findViewById(R.id.toolbar)
    }

    override fun bindViews() {
        recyclerView.layoutManager = KLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        // Decorations are cleared before one is added, so binding again does not stack spacing;
        // onConfigChangedEvent repeats the same steps.
        recyclerView.clearItemDecorations()
        recyclerView.addItemDecoration(GridSpacingDecoration())
        recyclerView.adapter = ProfileAdapter(
            ::onItemClick,
            ::onItemChecked
        )

        header.backButton.setOnClickListener {
            requireActivity().onBackPressed()
        }

        header.setTitle(getTitle())

        presenter.refresh()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onConfigChangedEvent(configuration: Configuration?) {
        super.onConfigChangedEvent(configuration)

        recyclerView.layoutManager = KLinearLayoutManager(context, RecyclerView.VERTICAL, false)
        recyclerView.clearItemDecorations()
        recyclerView.addItemDecoration(GridSpacingDecoration())

        (recyclerView.adapter as ProfileAdapter).submitList(null)

        presenter.refresh()
    }


    override fun onChildReady() = onPageShown()

    override fun onPageShown() {
        presenter.refresh()
    }

    open fun onItemClick(group: Int, item: Int) {}

    open fun onItemChecked(group: Int, item: Int, checked: Boolean) {}

    abstract fun getTitle(): String

    override fun getLayoutResource() = R.layout.profile_detail_fragment

    fun showDetailFragment(basePresenterFragment: PresenterFragment<*, *>) {
        onVisibilityChanged(View.GONE)
        fragmentContainer.visibility = View.VISIBLE

        childFragmentManager.beginTransaction().apply {
            // The arguments are the enter, exit, popEnter and popExit animations, and the
            // back-stack entry is what lets shouldBlockBack pop this child again.
            setCustomAnimations(
                R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_left_enter,
                R.anim.fragment_slide_right_exit,
                R.anim.fragment_slide_right_exit
            )
            replace(R.id.detail_view, basePresenterFragment, "profile_fragment_frag")
            addToBackStack("profile_fragment_frag")
            commit()
        }
    }

    override fun shouldBlockBack(): Boolean {
        val fragment = childFragmentManager.findFragmentByTag("profile_fragment_frag")
                as PresenterFragment<*, *>?
        fragment?.let {
            // While the child reports loading, back is forwarded to it and blocked here by
            // returning true; otherwise the list and header are shown again and the child stack is
            // popped.
            if (it.isLoadingActive()) {
                it.shouldBlockBack()
                return true
            }
        }
        listener?.setVisible(true)
        onVisibilityChanged(View.VISIBLE)
        childFragmentManager.popBackStack()
        onVisibleResumed()
        return false
    }

    /**
     * Because the subscription is sticky, the last posted ReloadRequest is also delivered when
     * this fragment registers. Only REFRESH reloads, but every action still goes to the base
     * class.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    override fun onMessageEvent(event: ReloadRequest) {
        when (event.action) {
            ReloadRequest.ReloadAction.REFRESH -> onPageShown()
            else -> {}
        }
        super.onMessageEvent(event)
    }

    /**
     * The list and header animate together, so hiding them for a child detail and restoring them
     * on back stay symmetric.
     */
    override fun onVisibilityChanged(visibility: Int) {
        setVisibilityAnimated(visibility, recyclerView)
        setVisibilityAnimated(visibility, header)
    }
}
