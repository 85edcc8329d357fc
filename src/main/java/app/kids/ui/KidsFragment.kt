/*
 * Shows the kids catalogue as a scrolling grid driven by KidsTrayPresenter, together with a Lottie
 * animation, a toolbar and a scroll-to-top button that all follow the grid's scroll. initViews
 * finds the views before bindViews wires up the adapter and the scroll listener. The presenter
 * then pushes pages through showMenuItems, or an error through showRefreshState. The scroll offset
 * and the button's anchor y are kept on the presenter (itemCount, ratio) rather than in the
 * fragment, and registerCast hands the offset back to the toolbar.
 */
package app.kids.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.catalog.content.ContentItem
import app.kids.grid.GridSpacingDecoration
import app.kids.grid.KidsGridAdapter
import app.kids.view.KidsMenuView
import app.tray.kids.presenter.KidsTrayPresenter
import app.ui.base.PresenterFragment
import app.ui.overlay.EmptyStateView
import app.util.ClickThrottle
import app.parental.util.DensityUtils
import app.parental.util.DeviceUtils
import app.util.lifecycle.nonNullObserve
import com.airbnb.lottie.LottieAnimationView
import com.telfort.mobile.android.R
import kotlin.math.max
import nl.briberel.app.base.BaseApplication
import nl.briberel.app.ui.kidsdetail.KidsDetailsActivity
import nl.briberel.app.views.kids.KidsToolbar
import nl.briberel.network.dtos.items.ContentModelExtended

class KidsFragment : PresenterFragment<KidsTrayPresenter, KidsMenuView>(), KidsMenuView {
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: KidsGridAdapter
    private lateinit var animationView: LottieAnimationView
    private lateinit var scrollUpButton: ImageButton
    private lateinit var toolbar: KidsToolbar
    private lateinit var loadingManager: EmptyStateView

    companion object {
        fun newInstance(): KidsFragment {
            return KidsFragment()
        }
    }

    override fun bindViews() {
        // Grid taps go through onGridItemClicked, which throttles them by title before opening the
        // details screen.
        adapter = KidsGridAdapter(requireContext()) {
            onGridItemClicked(it)
        }
        // Each layout change of the button flips presenter.ratio between the sentinel -1 and the
        // button's current y. onScrolled only moves the button while ratio holds a non-negative y.
        scrollUpButton.addOnLayoutChangeListener { view, l, t, r, b, oldL, oldT, oldR, oldB ->
            presenter.ratio = if (presenter.ratio == -1f) view.y else -1f
        }
        recyclerView.adapter = adapter
        recyclerView.addItemDecoration(GridSpacingDecoration())

        // Tapping switches to the selected icon. The normal icon comes back only once scrolling
        // settles with the first item visible.
        scrollUpButton.setOnClickListener {
            scrollUpButton.background = ContextCompat.getDrawable(requireContext(), R.drawable.icon_back_top_selected)
            recyclerView.smoothScrollToPosition(0)
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)

                // Both casts assume the grid uses a LinearLayoutManager or a subclass of it; any
                // other manager throws here.
                val firstVisibleItem =
                    (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                val lastVisibleItem =
                    (recyclerView.layoutManager as LinearLayoutManager).findLastVisibleItemPosition()
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        if (firstVisibleItem == 0) {
                            // The animation resumes only when the memory score exceeds 2, the same
                            // check used in showMenuItems and registerCast.
                            if (DeviceUtils.getTotalMemoryScore() > 2) {
                                animationView.resumeAnimation()
                            }
                            scrollUpButton.background =
                                ContextCompat.getDrawable(requireContext(), R.drawable.icon_back_top)
                        }
                    }
                    else -> {
                        // Any non-idle scroll state pauses the animation once the first item is no
                        // longer the first visible one.
                        if (firstVisibleItem >= 1) {
                            animationView.pauseAnimation()
                        }
                    }
                }

                // Asks for the next page when the last visible position is within two of the end.
                // For example, with 20 items a last visible position of 18 triggers it. This runs
                // only on scroll state changes, and the presenter decides whether a load actually
                // happens.
                recyclerView.adapter?.let { adapter ->
                    if (lastVisibleItem >= (adapter as KidsGridAdapter).itemCount - 2) {
                        presenter.loadNextPageIfNeeded()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // itemCount holds the accumulated vertical scroll offset in pixels, not a count.
                // The animation and the toolbar shift by the same dy so they move with the grid.
                presenter.itemCount = presenter.itemCount + dy
                animationView.y = animationView.y - dy
                toolbar.scrollBy(dy)
                // This is the longer screen side, with 1 used for any unavailable dimension. For
                // example, 1080x1920 gives 1920.
                val screenSizeDimension = max(
                    DeviceUtils.getScreenWidth(requireContext())?.toFloat() ?: 1f,
                    DeviceUtils.getScreenHeight(requireContext())?.toFloat() ?: 1f
                )
                if (presenter.ratio >= 0f) {
                    scrollUpButton.alpha = 1f
                    // With 1920, an offset below 640, or no more pages to load, hides the button.
                    // Between 640 and 1536 (80%) the factor is offset/1536, so 1000 gives about
                    // 0.65. At 1536 or more, and at exactly 640, the factor is 1.
                    val calculatedAlhpa = if (presenter.itemCount.toFloat() < screenSizeDimension / 3 || !presenter.canLoadMore) {
                        scrollUpButton.alpha = 0f
                        0f
                    } else if (presenter.itemCount > screenSizeDimension / 3) {
                        if (presenter.itemCount.toDouble() < (screenSizeDimension - 0.2 * screenSizeDimension)) {
                            max(0f, (presenter.itemCount * 100f / (screenSizeDimension - 0.2 * screenSizeDimension) / 100).toFloat())
                        } else {
                            1f
                        }
                    } else {
                        1f
                    }

                    // The factor only slides the button. At 0 it sits a full button height below
                    // its anchor, at 1 it sits on the anchor, and at 0.65 it sits about 35% of its
                    // height below.
                    scrollUpButton.y = presenter.ratio + scrollUpButton.height * (1f - calculatedAlhpa)
                }
            }
        })

        loadingManager.hideLoadingView()
    }

    /**
     * Each page is appended rather than replacing the list. The grid and animation become visible
     * again after showRefreshState has hidden them.
     */
    override fun showMenuItems(kidsShows: List<ContentModelExtended>) {
        toolbar.hideErrorState()
        loadingManager.showLoadingView()
        recyclerView.visibility = View.VISIBLE
        animationView.visibility = View.VISIBLE
        if (DeviceUtils.getTotalMemoryScore() > 2) {
            animationView.resumeAnimation()
        }
        adapter.appendShows(kidsShows.toList())
    }

    override fun getPresenterClass(): Class<KidsTrayPresenter> {
        return KidsTrayPresenter::class.java
    }

    override fun getLayoutResource(): Int {
        return R.layout.kids_fragment
    }

    /**
     * Pops the child back stack but still returns false, so back is never blocked here.
     */
    override fun shouldBlockBack(): Boolean {
        getChildFragmentManager().popBackStack()
        return false
    }

    override fun initViews(view: View) {
        recyclerView = view.findViewById(R.id.recyclerView)
        animationView = view.findViewById(R.id.animation)
        scrollUpButton = view.findViewById(R.id.button_scroll_up)
        toolbar = view.findViewById(R.id.kidsToolbar)
        loadingManager = EmptyStateView(requireContext(), view as ViewGroup, false, null)
        loadingManager.setReloadButtonHidden(false)
        loadingManager.setLoadingAlpha(0.5f)
    }

    override fun onCreatedView(view: View?) {
        super.onCreatedView(view)
        (requireActivity().application as BaseApplication).let {
            // Locks the toolbar only when the app-wide kids timer emits true. The observer is tied
            // to this fragment, and the timer is started right after it is registered.
            it.kidsTimerFinished.nonNullObserve(this) {
                if (it) {
                    resetToolbar()
                }
            }
        }
        (requireActivity().application as BaseApplication).startKidsTimer()
    }

    override fun hideProgress() {

    }

    override fun onChildReady() {
        onConfigChangedEvent(resources.configuration)
    }

    /**
     * Hides the grid and the animation and gives the toolbar a retry action that calls refresh,
     * which reloads everything through the presenter.
     */
    override fun showRefreshState(title: String, description: String, reloadBackground: Int, reloadTint: Int) {
        toolbar.showRefreshState(title, description, reloadBackground, reloadTint) { refresh() }
        recyclerView.visibility = View.GONE
        animationView.visibility = View.GONE
        animationView.pauseAnimation()
        loadingManager.showLoadingView()
    }

    private fun onGridItemClicked(content: ContentItem) {
        // Throttling is keyed by the content title.
        clickThrottle.throttleClick(content.title) {
            val intent = KidsDetailsActivity.createIntent(requireContext(), content)
            startActivity(intent)
            requireActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }

    private fun resetToolbar() {
        toolbar.showLockScreen()
    }

    override fun registerCast() {
        super.registerCast()
        val params = animationView.layoutParams
        // Elvis binds looser than +, so the 288-based size is used only when the screen dimension
        // is null. Otherwise the raw screen size is used.
        params.height = DeviceUtils.getScreenHeight(requireContext())
            ?: 0 + DensityUtils.dpToPx(DensityUtils.pxToDp(288))
        params.width = DeviceUtils.getScreenWidth(requireContext())
            ?: 0 + DensityUtils.dpToPx(DensityUtils.pxToDp(288))
        animationView.layoutParams = params
        if (DeviceUtils.getTotalMemoryScore() <= 2) {
            animationView.pauseAnimation()
        }
        // Restores the toolbar's scroll to the offset accumulated in presenter.itemCount.
        toolbar.currentScroll = presenter.itemCount
    }

    fun refresh() {
        // log tag and message are built but not written out
        val tag = logTag
        val message = String.format("[%s] refresh", KidsFragment::class.java.simpleName)
        presenter.reloadAll()
    }

    val logTag: String
        get() = "FragmentLifecycle"
}
