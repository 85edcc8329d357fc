/*
 * Hosts the app's main screen: a ViewPager with four tab fragments (home, search, watch, profile),
 * a bottom TabLayout bound to it, and a bottom bar that can slide in and out. onCreate loads
 * player config and builds the tabs, pager and listeners once; later lifecycle callbacks fan
 * events out to the tab fragments through forEachTab. A stack of visited tab positions, filled by
 * the page-change listener, drives back navigation across tabs. While resumed, a timer built from
 * the Halo refresh-content time feeds REFRESH/TIME_TO_UPDATE AppEvents to the default EventBus.
 */
package com.telnono.itv.ui.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

import com.telnono.itv.analytics.AnalyticsEvents;
import com.telnono.itv.base.AppEvent;
import com.telnono.itv.base.BaseActivity;
import com.telnono.itv.base.BaseFragmentAction;
import com.telnono.itv.base.mvp.BaseFragment;
import com.telnono.itv.chromecast.ChromecastInitializer;
import com.telnono.itv.storage.AppPreferences;
import com.telnono.itv.utils.DeviceUtils;
import com.telnono.itv.utils.ViewStyler;
import com.telnono.itv.utils.keyboard.KeyboardVisibility;
import com.telnono.itv.halo.HaloManager;
import com.telnono.itv.halo.modules.HaloGlobalConfigModule;
import com.telnono.itv.halo.modules.HaloPlayerScreenModule;
import com.telnono.itv.ui.home.content.HomeFragment;
import com.telnono.itv.ui.player.interactor.PlayerConfigInteractor;
import com.telnono.itv.ui.profile.ConsentFragment;
import com.telnono.itv.ui.profile.PrivacyFragment;
import com.telnono.itv.ui.profile.ProfileFragment;
import com.telnono.itv.ui.search.SearchFragment;
import com.telnono.itv.ui.watch.WatchFragment;
import com.telnono.itv.ui.watch.WatchTabFragment;
import com.telnono.itv.views.FavoritesTooltip;
import com.telnono.itv.views.snackbar.CustomSnackbar;
import com.telfort.mobile.android.R;

import org.greenrobot.eventbus.EventBus;

import java.util.Stack;
import java.util.concurrent.TimeUnit;

/**
 * Hosts all the views in each tab.
 */
public class HomeActivity extends BaseActivity {

    /**
     * Timer handle created in onResume and ended in onPause, so only one timer runs at a time and
     * none runs while the activity is paused.
     */
    private c.a.b.b_2 refreshSubscription;

    @Override
    public void onResume() {
        super.onResume();
        // A leftover handle whose b() check is false gets a() before being replaced, so resuming
        // twice does not leave two timers running.
        if (refreshSubscription != null && !refreshSubscription.b()) {
            refreshSubscription.a();
        }
        // The period is the Halo config's refresh-content time in seconds; each tick and the
        // completion callback both hand a REFRESH/TIME_TO_UPDATE AppEvent to
        // EventBus.getDefault().e, while errors are dropped silently.
        refreshSubscription = c.a.c_2.a(HaloManager.getInstance().getConfig().getRefreshContentTime(), TimeUnit.SECONDS, c.a.g.a_2.a())
                .a(tick -> EventBus.getDefault().e(new AppEvent(AppEvent.EventAction.REFRESH, AppEvent.EventAction2.TIME_TO_UPDATE)), error -> {
                }, () -> EventBus.getDefault().e(new AppEvent(AppEvent.EventAction.REFRESH, AppEvent.EventAction2.TIME_TO_UPDATE)));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Same guard as onResume; if the handle is null because onResume never ran, nothing
        // happens.
        if (refreshSubscription != null && !refreshSubscription.b()) {
            refreshSubscription.a();
        }
    }


    /**
     * Define an interface to listen for actions happening in the home activity.
     */
    public interface HomeActions {

        void animateBottomLayout(boolean showTab);

        void moveBottomLayout(float delta);

        void showConsent(Boolean hasUserCompleted);

        void showSnackbar(String message);

        void showPrivacy();
    }

    /**
     * View and adapter fields stay null until initViews runs from onCreate.
     */
    private TabLayout tabLayout = null;
    private ViewPager viewPager = null;
    private HomePagerAdapter pagerAdapter = null;
    private LinearLayout bottomLayout = null;

    /**
     * Positions of tabs in the order they were shown. It is seeded with 0 in initViews and pushed
     * by the page-change listener; onBackPressed pops it to step back through earlier tabs.
     */
    private Stack<Integer> tabHistory = new Stack<>();


    /**
     * Opens HomeActivity from another activity and swaps the default window transition for the
     * app's fade-in and fade-out animations.
     */
    public static void start2(Activity activity) {
        Intent intent = new Intent(activity, HomeActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity);
        // Loads player config with true as the first argument; when the result has data, its CSS,
        // post-script and pre-script paths are copied into the player screen module, and a null
        // result leaves the old paths unchanged.
        new PlayerConfigInteractor(HaloPlayerScreenModule.get()).loadConfig(true, playerConfigFileApiResult -> {
            if (playerConfigFileApiResult.getData() != null) {
                HaloPlayerScreenModule.get().setCssFilePath(playerConfigFileApiResult.getData().getCssPath());
                HaloPlayerScreenModule.get().setJsFilePath(playerConfigFileApiResult.getData().getPostScriptPath());
                HaloPlayerScreenModule.get().setPrescriptPath(playerConfigFileApiResult.getData().getPreScriptPath());
            }
            return e.s.a;
        });
        initViews();
        // A RuntimeException from Chromecast setup is caught and printed, so the home screen still
        // opens without casting.
        try {
            ChromecastInitializer.instance.initialize(this);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }


    /**
     * Initialize the views.
     */
    private void initViews() {
        // configureOnInit comes from BaseActivity; when it is set, configure(true, true) runs
        // before any view lookups.
        if (configureOnInit) {
            configure(true, true);
        }

        tabLayout = findViewById(R.id.view_bottom_navigation);
        bottomLayout = findViewById(R.id.bottom_layout);
        viewPager = findViewById(R.id.view_pager);

        // While the keyboard is reported visible, the bottom bar is removed from layout (GONE),
        // and it is shown again when the keyboard goes away.
        KeyboardVisibility.instance.observe(this, aBoolean -> {
            if(aBoolean){
                bottomLayout.setVisibility(View.GONE);
            }else{
                bottomLayout.setVisibility(View.VISIBLE);
            }
        });
        animateBottomLayout(false);

        // The order here fixes the tab indices used everywhere else: 0 home, 1 search, 2 watch, 3
        // profile, matching getTabName and the getTabAt calls in setupTabLayout.
        TabItem[] tabs = new TabItem[]{
                new TabItem(new HomeTabFragment()),
                new TabItem(new SearchFragment()),
                new TabItem(new WatchTabFragment()),
                new TabItem(new ProfileFragment())};

        // Callbacks handed to the pager's fragments; bar movement goes to the activity methods,
        // while the consent and privacy screens go into the consentFrame container above the
        // pager.
        HomeActions actions = new HomeActions() {
            @Override
            public void animateBottomLayout(boolean showTab) {
                HomeActivity.this.animateBottomLayout(showTab);
            }

            @Override
            public void moveBottomLayout(float delta) {
                HomeActivity.this.moveBottomLayout(delta);
            }

            @Override
            public void showConsent(Boolean hasUserCompleted) {
                getSupportFragmentManager().beginTransaction().a(R.id.consentFrame, ConsentFragment.Companion.newInstance(this, hasUserCompleted)).c();
            }

            @Override
            public void showPrivacy() {
                getSupportFragmentManager().beginTransaction().a(R.id.consentFrame, PrivacyFragment.Companion.newInstance(this)).c();
            }

            @Override
            public void showSnackbar(String gdprEmailMessage) {
                // When a fragment occupies consentFrame, a transaction runs on it and every tab is
                // refreshed before any message appears.
                if (getSupportFragmentManager().findFragmentById(R.id.consentFrame) != null) {
                    getSupportFragmentManager().beginTransaction().a(getSupportFragmentManager().findFragmentById(R.id.consentFrame)).d();
                    refreshContent();
                }
                // A null or empty message shows no snackbar. The snackbar is anchored to the
                // bottom bar, and a null from CustomSnackbar.create is skipped.
                if (gdprEmailMessage != null && !gdprEmailMessage.isEmpty()) {
                    CustomSnackbar snackbar = CustomSnackbar.create(bottomLayout, CustomSnackbar.ActionType.NO_ACTION);
                    if (snackbar != null) {
                        snackbar.setText2(gdprEmailMessage);
                        snackbar.e();
                    }
                }
            }
        };


        // Quick-action clicks always go to the fragment at pager position 0, cast to HomeFragment.
        // Index 1 falls back to onSearchUnavailable when DeviceUtils reports no connection, and
        // index 3 only sends analytics.
        HomeFragment.TabClickListener tabClick = index -> {
            Log.d("HomeActivity", "Click at index " + index);
            HomeFragment fragment = (HomeFragment) getPagerAdapter().getItem(0);
            switch (index) {
                case 0:
                    fragment.onHomeClick();
                    break;
                case 1:
                    if (DeviceUtils.isConnected()) {
                        fragment.onSearchClick();
                    } else {
                        fragment.onSearchUnavailable();
                    }
                    break;
                case 2:
                    fragment.onRecordingsClick();
                    break;
                case 3:
                    break;
            }
            // For index 3 getTabLabel returns "", so the analytics event carries an empty label.
            AnalyticsEvents.QuickActionClicked.withLabel(getTabLabel(index)).send();
        };

        pagerAdapter = new HomePagerAdapter(getSupportFragmentManager(), tabs, actions, tabClick);
        viewPager.setAdapter(pagerAdapter);
        pagerAdapter.notifyDataChanged();
        // The limit equals the page count (4), so the ViewPager keeps every tab page alive,
        // including those forEachTab reaches.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        // Page 0 is the first page shown, so it is recorded before any page-change callback fires.
        tabHistory.push(0);
        viewPager.a(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void b(int position) {
                // Each b(position) callback pushes the position, duplicates included, and slides
                // the bottom bar back in.
                tabHistory.push(position);
                animateBottomLayout(true);
            }

            @Override
            public void a(int page) {
            }
        });


        setupTabLayout();
    }

    /**
     * Maps quick-action indices to Halo config labels; indices outside 0 to 2 give an empty
     * string.
     */
    private String getTabLabel(int index) {
        switch (index) {
            case 0:
                return HaloManager.getInstance().getConfig().watchTvLabel();
            case 1:
                return HaloManager.getInstance().getConfig().tvGuidesLabel();
            case 2:
                return HaloManager.getInstance().getConfig().myRecordingsLabel();
            default:
                return "";
        }
    }

    @Override
    public void refreshContent() {
        forEachTab(BaseFragmentAction::onRefresh, false);
    }

    @Override
    public void notifyTimeUpdate() {
        forEachTab(BaseFragmentAction::onTimeUpdate, true);
    }

    @Override
    public void notifyVisible() {
        forEachTab(BaseFragmentAction::onVisible, false);
    }

    /**
     * With onlyHome false the action runs on every pager item in index order. With onlyHome true
     * it runs only on the first item that is a HomeFragment and the loop stops there; if there is
     * none, nothing runs.
     */
    private void forEachTab(com.a.a.a.a_2<BaseFragment> action, boolean onlyHome) {
        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            if(onlyHome){
                if (pagerAdapter.getItem(i) instanceof HomeFragment) {
                    action.a(pagerAdapter.getItem(i));
                    break;
                }
            }else {
                action.a(pagerAdapter.getItem(i));
            }
        }
    }

    @Override
    public void onScreenReady() {
        super.onScreenReady();
        // The favorites tooltip is shown only when the stored counter is exactly 2; writing 3
        // first means later calls skip it. A missing key reads as 0 and shows nothing.
        if(AppPreferences.instance.getSharedPreferences().getInt("favorites_first_time_removed", 0) == 2){

            AppPreferences.instance.getSharedPreferences()
                    .edit()
                    .putInt("favorites_first_time_removed", 3)
                    .apply();

            FavoritesTooltip.Companion.show(getSupportFragmentManager());
        }
        forEachTab(BaseFragmentAction::onScreenShown, false);
    }

    private HomePagerAdapter getPagerAdapter() {
        return pagerAdapter;
    }

    /**
     * StateListDrawable returns the first state set that matches, so the empty default set must
     * come last. Placed earlier, it would match every state and the active colour would never
     * appear.
     */
    private StateListDrawable createTabIcon(int icon) {
        final int activeColor = HaloManager.parseColor(HaloGlobalConfigModule.Companion.get().getTabbarActiveColor());
        final int inactiveColor = HaloManager.parseColor(HaloGlobalConfigModule.Companion.get().getTabbarInactiveColor());
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, ViewStyler.createIcon(this, icon, activeColor));
        stateListDrawable.addState(new int[]{android.R.attr.state_selected}, ViewStyler.createIcon(this, icon, activeColor));
        stateListDrawable.addState(new int[]{}, ViewStyler.createIcon(this, icon, inactiveColor));
        return stateListDrawable;
    }

    /**
     * Setup the tab layout.
     */
    private void setupTabLayout() {
        // Runs before setupWithViewPager, which creates one tab per adapter page; the
        // getTabAt(0..3) calls below need all four pages to exist.
        tabLayout.c();

        final int activeColor = HaloManager.parseColor(HaloGlobalConfigModule.Companion.get().getTabbarActiveColor());
        final int inactiveColor = HaloManager.parseColor(HaloGlobalConfigModule.Companion.get().getTabbarInactiveColor());

        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.setTabTextColors(inactiveColor, activeColor);


        tabLayout.getTabAt(0).setIcon(createTabIcon(R.drawable.icon_home));

        tabLayout.getTabAt(0).a(HaloGlobalConfigModule.Companion.get().tabbarHomeTitle());


        tabLayout.getTabAt(1).setIcon(createTabIcon(R.drawable.icon_search));
        tabLayout.getTabAt(1).a(HaloGlobalConfigModule.Companion.get().tabbarSearchTitle());


        tabLayout.getTabAt(2).setIcon(createTabIcon(R.drawable.ic_tv));
        tabLayout.getTabAt(2).a(HaloGlobalConfigModule.Companion.get().tabbarWatchTitle());

        // Only on API levels above LOLLIPOP, meaning 22 and higher, is the watch icon tinted
        // directly; on 21 and lower it keeps the state-list colours from createTabIcon.
        TabLayout.Tab tabAt = tabLayout.getTabAt(2);
        // tint the watch tab icon on init
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP && tabAt != null && tabAt.getIcon() != null) {
            tabAt.getIcon().setTint(inactiveColor);
        }

        tabLayout.getTabAt(3).setIcon(createTabIcon(R.drawable.icon_account));
        tabLayout.getTabAt(3).a(HaloGlobalConfigModule.Companion.get().tabbarProfileTitle());


        tabLayout.a(new TabLayout.OnTabSelectedListener() {
            @Override
            public void a(final TabLayout.Tab tab) {
                // The work is posted to the main thread's queue instead of running inside the
                // listener callback. Only HomeFragment and WatchFragment are refreshed when their
                // tab is selected.
                new Handler().post(() -> {
                    AnalyticsEvents.NavbarItemClicked.withLabel(getTabName(tab.getPosition())).send();

                    BaseFragment fragment = pagerAdapter.getItem(tab.getPosition());
                    if (fragment instanceof HomeFragment || fragment instanceof WatchFragment) {
                        fragment.onRefresh();
                    }

                    // the watch tab icon is tinted manually
                    if (tab.getPosition() == 2 && android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP && tab.getIcon() != null) {
                        tab.getIcon().setTint(activeColor);
                    }
                });
            }

            @Override
            public void b(TabLayout.Tab tab) {
                // the watch tab icon is tinted manually
                if (tab.getPosition() == 2 && android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP && tab.getIcon() != null) {
                    // Resets the watch icon to the inactive colour so it does not stay tinted
                    // active after leaving that tab.
                    tab.getIcon().setTint(inactiveColor);
                }
            }

            @Override
            public void c(TabLayout.Tab tab) {
                final int position = tab.getPosition();
                // position is read before posting, so the posted work uses the position the tab
                // had when the event fired.
                new Handler().post(() -> {
                    BaseFragment fragment = pagerAdapter.getItem(position);
                    if (fragment != null) {
                        // reselecting a tab brings it back to its root content
                        if (fragment.canGoBack()) {
                            fragment.popToRoot();
                            // For the home tab, scrollToTop is posted once more so that it runs
                            // after popToRoot. Search (position 1) is not reset with
                            // scrollToPosition(0).
                            if (position == 0) {
                                new Handler().post(fragment::scrollToTop);
                            }
                            if (position != 1) {
                                fragment.scrollToPosition(0);
                            }
                        }
                    }
                    AnalyticsEvents.NavbarItemClicked.withLabel(getTabName(position)).send();
                });

            }
        });
    }

    /**
     * A helper to move the bottom layout without animation.
     */
    public void moveBottomLayout(float delta) {
        // Keeps Y between 0 and the tab bar height. With Y 40 and height 56: delta -50 gives 0,
        // delta +30 gives 56 since 70 ≥ 56, and delta +10 gives 50.
        if (delta < 0 && bottomLayout.getY() + delta <= 0) {
            bottomLayout.setY(0);
        } else if (delta > 0 && bottomLayout.getY() + delta >= tabLayout.getHeight()) {
            bottomLayout.setY(tabLayout.getHeight());
        } else {
            bottomLayout.setY(bottomLayout.getY() + delta);
        }
    }

    /**
     * A helper to animate the drop in or out of the bottom layout.
     */
    public void animateBottomLayout(boolean in) {
        // Slides the bar over 300 ms by translation: true moves it to 0, false moves it down by
        // its own height.
        bottomLayout.animate().translationY(in ? 0 : bottomLayout.getHeight()).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
    }

    /**
     * Override back pressed.
     */
    @Override
    public void onBackPressed() {
        // While a fragment sits in consentFrame, Back does nothing at all, so consent or privacy
        // cannot be closed this way.
        if (getSupportFragmentManager().findFragmentById(R.id.consentFrame) == null) {
            if (!tabHistory.empty()) {
                BaseFragment fragment = pagerAdapter.getItem(tabHistory.peek());
                // The fragment of the last recorded tab handles Back first; the bar is shown now
                // when tabLayout's Y is above 0, and otherwise after 300 ms, the same length as
                // the slide animation.
                if (fragment != null && fragment.canGoBack()) {
                    fragment.navigateBack();
                    if (tabLayout.getY() > 0) {
                        animateBottomLayout(true);
                    } else {
                        new Handler().postDelayed(() -> animateBottomLayout(true), 300);
                    }
                } else {
                    // Example: history [0, 2] with the watch tab unable to go back. Popping 2
                    // leaves [0], the second pop returns 0 and switches to home, leaving []. Any
                    // re-push of 0 comes from the page-change callback. Once the first pop leaves
                    // the stack empty, the activity's default Back runs.
                    tabHistory.pop();
                    if (tabHistory.empty()) {
                        super.onBackPressed();
                    } else {
                        viewPager.setCurrentItem(tabHistory.pop(), false);
                    }
                }
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Takes a View visibility constant; before initViews has set bottomLayout, the call has no
     * effect.
     */
    public void setBottomVisibility(int visible) {
        if (bottomLayout != null) {
            bottomLayout.setVisibility(visible);
        }
    }

    /**
     * Names for navbar analytics; position 0 and any out-of-range value report "Home".
     */
    private static String getTabName(final int position) {
        switch (position) {
            case 1:
                return "Search";
            case 2:
                return "Watch";
            case 3:
                return "Profile";
            default:
                return "Home";
        }
    }
}
