/*
 * Runs the main tabbed screen: a ViewPager of page providers paired with a bottom TabLayout, both
 * built from the tab ids the view model publishes. The view model's tab list drives construction,
 * its action events trigger page refreshes, and its progress values either drag or animate the
 * bottom bar. A stack of visited pager positions, pushed by the page listener, drives back
 * navigation toward the first tab before the activity itself closes. Fragments added to the
 * consent frame suspend back handling while present, and several callbacks fan out to every page
 * fragment the adapter has already created.
 */
package nl.briberel.app.ui.home

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.graphics.drawable.StateListDrawable
import android.os.Handler
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.telfort.mobile.android.R
import app.home.CallbackObserver
import app.home.DefaultFragmentProvider
import app.home.HomeTab
import app.home.HomeViewModel
import app.home.PageView
import app.home.ProviderHolder
import app.home.Reloadable
import app.home.TabPagerAdapter
import app.favourites.FavouritesFragment
import app.feedback.FeedbackDialog
import app.intro2.IntroHelper
import app.intro2.showIntro
import tv.client.app.util.keyboard.KeyboardVisibility
import tv.client.app.util.keyboard.KeyboardVisibilityListener
import app.main.MainApplication
import app.main.ReloadRequest
import app.player.events.RecommendationsConsentFragment
import app.player.events.TargetedAdsConsentFragment
import app.player.events.ViewStateFactory
import app.presentation.base.ProgressControlImpl
import app.presentation.base.ViewAction
import app.prefs.PrefsHelper
import app.recordings.viewmodel.BottomBarSavedFragmentProvider
import app.ui.animation.whenReady
import app.ui.base.PresenterFragment
import app.ui.player.MiniPlayerHostFragment
import app.ui.search.SearchResultsScreen
import app.util.ProfileAccess
import app.util.ViewUtils
import app.util.lifecycle.nonNullObserve
import app.watch.ui.WatchFragment
import app.watch.ui.WatchFragmentProvider
import nl.briberel.halo.dtos.modules.HaloFirstTimeExperienceModule
import nl.briberel.halo.dtos.modules.HaloGlobalConfigModule
import org.greenrobot.eventbus.EventBus
import java.util.Stack

class HomeActivity : MiniPlayerHostFragment<HomeViewModel>(), PageView, Reloadable {
    /**
     * Pager positions in visit order: seeded with 0 when tabs load, pushed on every page selection
     * and consumed by onBackPressed.
     */
    private val fragmentStack = Stack<Int>()

    /**
     * Providers sit behind lambdas so only the tab ids the view model lists are instantiated;
     * filterKeys keeps insertion order, so surviving pages stay in key order.
     */
    private val pageFactories = mapOf(
        0 to { ProviderHolder(DefaultFragmentProvider()) },
        1 to { ProviderHolder(SearchResultsScreen()) },
        2 to { ProviderHolder(WatchFragmentProvider()) },
        3 to { ProviderHolder(BottomBarSavedFragmentProvider()) },
        4 to { ProviderHolder(ViewStateFactory()) }
    )

    /**
     * Uses the same keys as pageFactories, so after identical filtering tab i and page i refer to
     * the same id.
     */
    private val tabFactories = mapOf(
        0 to { HomeTab(R.id.home_tab, 0, createTabIcon(R.drawable.icon_home), HaloGlobalConfigModule.get(MainApplication.app).tabbarHomeTitle) },
        1 to { HomeTab(R.id.search_tab, 1, createTabIcon(R.drawable.icon_search), HaloGlobalConfigModule.get(MainApplication.app).tabbarSearchTitle) },
        2 to { HomeTab(R.id.watch_tab, 2, createTabIcon(R.drawable.icon_tv), HaloGlobalConfigModule.get(MainApplication.app).tabbarWatchTitle) },
        3 to { HomeTab(R.id.saved_tab, 3, createTabIcon(R.drawable.icon_folder), HaloGlobalConfigModule.get(MainApplication.app).tabbarSavedTitle) },
        4 to { HomeTab(R.id.profile_tab, 4, createTabIcon(R.drawable.icon_account), HaloGlobalConfigModule.get(MainApplication.app).tabbarProfileTitle) }
    )

    override fun onExtraInit() {
        super.onExtraInit()

        // The pager is built before the tabs because setupTabLayout attaches to viewPager and
        // decorates its tabs by index. For example, values [0, 2, 4] yields three pages and three
        // tabs, with the watch tab at position 1.
        presenter.tabs.nonNullObserve(this) { values ->
            setupViewPager(pageFactories.filterKeys { values.contains(it) }.values.map { it() }.toList())
            fragmentStack.push(0)
            setupTabLayout(tabFactories.filterKeys { values.contains(it) }.values.map { it() }.toList())
        }

        presenter.actionEventsLive.nonNullObserve(this) {
            when (it) {
                ViewAction.REFRESH -> {
                    // The event is acknowledged, then every existing page fragment gets
                    // onPageShown; any other action is ignored.
                    presenter.acknowledge()
                    refreshFragments()
                }
                else -> {}
            }
        }

        // progressVisible drives the animated show and hide, while progress delivers drag deltas
        // that move the bar directly.
        presenter.progressVisible.observe(this, CallbackObserver(::setToolbarState))

        presenter.progress.observe(this, CallbackObserver(::setProgress))
    }

    lateinit var tabLayout: TabLayout

    lateinit var bottomLayout: LinearLayout

    lateinit var viewPager: ViewPager

    override fun initViews() {
        // These lateinit views must be assigned here before the listeners and observers that use
        // them run.
        tabLayout = findViewById(R.id.view_bottom_navigation)
        bottomLayout = findViewById(R.id.bottom_layout)
        viewPager = findViewById(R.id.view_pager)
    }

    lateinit var viewPagerAdapter: TabPagerAdapter

    override val contentView: View get() = findViewById(R.id.placeholder)
    override val layoutResId: Int get() = R.layout.home_activity

    override fun initBaseApplication() {}

    override val presenterClass: Class<HomeViewModel> get() {
        return HomeViewModel::class.java
    }

    override fun isChromecastEnabled(): Boolean
        = false

    /**
     * The factory ignores the requested class and returns a HomeViewModel for every request, cast
     * unchecked to T.
     */
    override fun createViewModelProvider(): ViewModelProvider {
        return ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(aClass: Class<T>): T {
                return HomeViewModel(ProfileAccess, ProgressControlImpl) as T
            }
        })
    }

    override fun setupListeners() {
        KeyboardVisibility.observe(this, object : KeyboardVisibilityListener {
            override fun onVisibilityChanged(visible: Boolean) {
                // The bottom bar is removed from layout while the keyboard is visible and restored
                // when it hides.
                bottomLayout.visibility = if (visible) View.GONE else View.VISIBLE
            }
        })

        // The bar is first animated out by its own height; loadTabs then leads to the tabs
        // observer building pager and tabs.
        setToolbarState(false)
        presenter.loadTabs()
    }

    /**
     * Both colours are read once when the activity instance is constructed and reused for tab
     * text, icon tints and state drawables.
     */
    val activeColor: Int = HaloGlobalConfigModule.get(MainApplication.app).tabbarActiveColor
    val inactiveColor: Int = HaloGlobalConfigModule.get(MainApplication.app).tabbarInactiveColor
    /**
     * A StateListDrawable uses the first entry whose states match, so pressed and selected get the
     * active tint, and the empty state set, added last, is the fallback for everything else.
     */
    fun createTabIcon(@DrawableRes iconId: Int): StateListDrawable {
        val iconDrawable = StateListDrawable()

        iconDrawable.addState(intArrayOf(android.R.attr.state_pressed), ViewUtils.createTintedDrawable(this, iconId, activeColor))
        iconDrawable.addState(intArrayOf(android.R.attr.state_selected), ViewUtils.createTintedDrawable(this, iconId, activeColor))
        iconDrawable.addState(IntArray(0), ViewUtils.createTintedDrawable(this, iconId, inactiveColor))
        return iconDrawable
    }

    /**
     * Only positions whose fragment the adapter has already created receive the action; other
     * positions are skipped.
     */
    private fun forEachFragment(action: (PresenterFragment<*, *>) -> Unit) {
        for (i in 0 until viewPagerAdapter.count) {
            val fragment = viewPagerAdapter.getExistingFragment(i)
            if (fragment != null) {
                action(fragment)
            }
        }
    }

    private fun refreshFragments() {
        forEachFragment { obj -> obj.onPageShown() }
    }

    private fun setupTabLayout(tabs: List<HomeTab>) {
        // Old tabs and listeners are cleared so a repeated tabs emission does not stack duplicate
        // listeners; setupWithViewPager then creates one tab per adapter page for the loop to
        // decorate.
        tabLayout.removeAllTabs()
        tabLayout.clearOnTabSelectedListeners()
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.setTabTextColors(inactiveColor, activeColor)

        for ((index, tab) in tabs.withIndex()) {
            val layoutTab = tabLayout.getTabAt(index)
            if (layoutTab != null) {
                layoutTab.view.id = tab.viewId
                // The tag carries the tab id, which the listeners cast back to Int for
                // presenter.onTabSelected, because once tabs are filtered a position need not
                // equal its id.
                layoutTab.view.tag = tab.id
                layoutTab.icon = tab.icon
                layoutTab.text = tab.title
                // Every tab starts inactive; only position 0 is then tinted active as the initial
                // selection.
                layoutTab.icon?.setTint(inactiveColor)
            }
        }

        // Initial state
        tabLayout.getTabAt(0)?.icon?.setTint(activeColor)

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // Acts only when the current page reports isLoadingActive: its child back stack is
            // popped, position 0 also gets onChildReady, and every position except 1 gets
            // onVisibilityChanged(VISIBLE).
            override fun onTabReselected(tab: TabLayout.Tab) {
                val tabPosition = tab.position
                presenter.onTabSelected( tab.view.tag as Int)
                val fragment = viewPagerAdapter.getExistingFragment(tabPosition)
                if (fragment != null && fragment.isLoadingActive()) {
                    fragment.popChildBackStack()
                    if (tabPosition == 0) {
                        fragment.onChildReady()
                    }
                    if (tabPosition != 1) {
                        fragment.onVisibilityChanged(View.VISIBLE)
                    }
                }
            }

            override fun onTabSelected(tab: TabLayout.Tab) {
                presenter.onTabSelected(tab.view.tag as Int)
                val fragment = viewPagerAdapter.getExistingFragment(tab.position)
                if (fragment != null) {
                    // Only these two fragment types are told their child is ready when their tab
                    // is selected.
                    if (fragment is FavouritesFragment || fragment is WatchFragment) {
                        fragment.onChildReady()
                    }
                    updateTabState(fragment, true, tab)
                }
            }

            // Tints the tab icon, and marks a FavouritesFragment active only when it is selected
            // and not in its loading-active state.
            private fun updateTabState(fragment: PresenterFragment<*, *>, selected: Boolean, tab: TabLayout.Tab ) {
                val color: Int = if (selected) activeColor else inactiveColor

                if (fragment is FavouritesFragment) {
                    fragment.setActive(selected && !fragment.isLoadingActive())
                }

                tab.icon?.setTint(color)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                // Deselection runs the same update with selected false, returning the icon to the
                // inactive tint.
                updateTabState(viewPagerAdapter.getExistingFragment(tab.position), false, tab)
            }
        })
    }

    private fun setupViewPager(fragments: List<ProviderHolder>) {
        // The adapter is replaced on every tabs emission; an offscreen limit equal to the page
        // count keeps every page alive once created, so forEachFragment can reach all of them.
        viewPagerAdapter = TabPagerAdapter(supportFragmentManager, fragments.toTypedArray(), this)
        viewPager.adapter = viewPagerAdapter
        viewPagerAdapter.notifyDataSetChanged()
        viewPager.offscreenPageLimit = viewPagerAdapter.count

        // Old listeners are cleared before adding one that records each newly selected position
        // for back navigation and reveals the bar.
        viewPager.clearOnPageChangeListeners()
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) { }
            override fun onPageSelected(position: Int) {
                fragmentStack.push(position)
                setToolbarState(true)
            }
            override fun onPageScrollStateChanged(state: Int) { }
        })
    }

    /**
     * Moves the bar by the drag delta, clamped to the range 0 to tabLayout.height. With y 40 and
     * tab height 56, a delta of 30 gives 70, clamped to 56; a delta of -50 gives -10, clamped to
     * 0; a delta of 10 gives 50.
     */
    override fun setProgress(dragDeltaY: Float) {
        if (dragDeltaY < 0 && bottomLayout.y + dragDeltaY <= 0) {
            bottomLayout.setY(0f)
        } else if (dragDeltaY > 0 && (bottomLayout.y + dragDeltaY) >= tabLayout.height) {
            bottomLayout.setY(tabLayout.height.toFloat())
        } else {
            bottomLayout.setY(bottomLayout.y + dragDeltaY)
        }
    }

    // Icon view of the second-to-last tab
    private fun findSavedTabIcon() : AppCompatImageView? = tabLayout.getTabAt(tabLayout.tabCount - 2)?.view?.tab?.view?.let { (0..it.childCount).find { i -> it.getChildAt(i) is AppCompatImageView }?.let { idx -> it.getChildAt(idx) as AppCompatImageView } }

    /**
     * setY in setProgress also changes the view's translation, so drags and this 300 ms animation
     * act on the same offset: 0 shows the bar, its height hides it.
     */
    fun setToolbarState(show: Boolean) {
        bottomLayout.animate().translationY((if (show) 0 else bottomLayout.height).toFloat()).setDuration(300).setInterpolator(AccelerateDecelerateInterpolator()).start()
    }

    /**
     * While this fragment occupies the consent frame, onBackPressed does nothing.
     */
    private fun showConsentFragment(permission: Boolean) {
        val fragment = RecommendationsConsentFragment.newInstance(permission)
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.consentFrame, fragment)
        transaction.commit()
    }

    private fun updateSavedTab() {
        forEachFragment {
            if (it is FavouritesFragment) it.reloadFavourites()
        }
    }

    override fun setEnabled(permission: Boolean) {
        showConsentFragment(permission)
    }

    override fun setTitle(errorMessage: String) {
        // When a consent fragment is showing it is removed, allowing state loss, and pages are
        // then told their child is ready and favourites are reloaded.
        val fragment = supportFragmentManager.findFragmentById(R.id.consentFrame)
        if (fragment != null) {
            supportFragmentManager.beginTransaction().remove(fragment).commitAllowingStateLoss()
            onNetworkRefresh()
            updateSavedTab()
        }
        // A non-empty message is set on the MESSAGE reload reason and posted through EventBus as a
        // reload request; an empty message posts nothing.
        if (errorMessage.isNotEmpty()) {
            val action = ReloadRequest.ReloadReason.MESSAGE
            action.message = errorMessage
            EventBus.getDefault().post(ReloadRequest(ReloadRequest.ReloadAction.MESSAGE, action))
        }
    }

    override fun refresh() {
        // Finds the icon of the second-to-last tab and, once it is laid out, shows the "Saved"
        // intro with the first-time experience title and description.
        val tabViewTarget = findSavedTabIcon()
        if (tabViewTarget != null) {
            tabViewTarget.whenReady { showIntro("Saved", this@HomeActivity, it, HaloFirstTimeExperienceModule.load().savedFTETitle, HaloFirstTimeExperienceModule.load().savedFTEDescription, R.drawable.icon_folder) }
        }
    }

    override fun showLoading() {
        // Snaps the bar's y to 0 with no animation.
        bottomLayout.y = 0F
    }

    override fun onNetworkRefresh() {
        forEachFragment { obj -> obj.onChildReady() }
    }

    /**
     * Adds the targeted-ads consent fragment to the same frame that blocks back handling.
     */
    override fun hideLoading() {
        val transaction = supportFragmentManager.beginTransaction()
        val consentFragment = TargetedAdsConsentFragment.newInstance()
        transaction.add(R.id.consentFrame, consentFragment)
        transaction.commit()
    }

    override fun onLifecycleEvent(configuration: Configuration) {
        super.onLifecycleEvent(configuration)
        // Dismisses the intro that refresh shows under the same "Saved" key.
        IntroHelper.dismiss("Saved")
    }

    override fun onPausedInternal() {
        super.onPausedInternal()
        // The refresh timer is stopped with the pause and restarted in onResumedInternal.
        presenter.stopRefreshTimer()
    }

    override fun onResumedInternal() {
        super.onResumedInternal()
        presenter.resumeRefreshTimer()
    }

    /**
     * Ignored while a consent fragment is present. If the page on top of the stack reports
     * isLoadingActive, it gets shouldBlockBack and the bar is shown; otherwise history is unwound
     * toward tab 0 and then the activity closes.
     */
    override fun onBackPressed() {
        if (supportFragmentManager.findFragmentById(R.id.consentFrame) == null) {
            if (fragmentStack.empty()) {
                if (tabLayout.selectedTabPosition != 0) {
                    tabLayout.selectTab(tabLayout.getTabAt(0))
                } else {
                    super.onBackPressed()
                }
            } else {
                val index: Int = fragmentStack.peek()
                val fragment = viewPagerAdapter.getExistingFragment(index)
                if (fragment != null && fragment.isLoadingActive()) {
                    fragment.shouldBlockBack()
                    // The delay equals the bar animation's 300 ms duration.
                    if (tabLayout.y > 0) {
                        setToolbarState(true)
                    } else {
                        // Show the bar after a short delay.
                        Handler().postDelayed(
                            {
                                setToolbarState(true)
                            }, 300)
                    }
                } else {
                    // The current entry is dropped; if none remain, back either returns to tab 0
                    // or leaves the activity.
                    fragmentStack.pop()
                    if (fragmentStack.empty()) {
                        if (tabLayout.selectedTabPosition != 0) {
                            tabLayout.selectTab(tabLayout.getTabAt(0))
                        } else {
                            super.onBackPressed()
                        }
                    } else {
                        // The previous entry is popped too, and moving to it fires onPageSelected,
                        // which pushes it back as the new top. From [0, 2], back pops 2, then pops
                        // 0 and selects page 0, leaving [0]; a second back empties the stack and,
                        // with tab 0 selected, closes the activity.
                        viewPager.setCurrentItem(fragmentStack.pop(), false)
                    }
                }
            }
        }
    }

    override fun onEpgCacheUpdated() {
        // Every existing page fragment gets onPageHidden.
        forEachFragment { obj -> obj.onPageHidden() }
    }

    override fun setVisible(visible: Boolean) {
        setToolbarState(visible)
    }

    override fun onFilterApplied() {
        super.onFilterApplied()
        val counter = PrefsHelper.devicePrefs.getInt("favorites_counter", 0)
        // Only a count of exactly 2 shows the feedback dialog, and writing 3 keeps this branch
        // from firing again.
        if (counter == 2) {
            PrefsHelper.devicePrefs.edit().putInt("favorites_counter", 3).apply()
            FeedbackDialog.showFeedback(supportFragmentManager)
        }

        forEachFragment { obj -> obj.onPageReady() }
    }

    companion object {
        fun start(context: Activity) {
            context.startActivity(Intent(context, HomeActivity::class.java))
            // Replaces the default activity transition with a fade.
            context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }

        fun startCleared(context: Activity) {
            // Clear the backstack.
            val intent = Intent(context, HomeActivity::class.java)
            // CLEAR_TOP finishes activities above an existing HomeActivity in the task, with
            // NEW_TASK also set on the launch.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            context.overridePendingTransition(R.anim.fade_in, R.anim.fade_out)
        }
    }
}
