/*
 * Builds a detail screen from an inflated layout holding tabs, a ViewPager, a divider and a
 * content container, with a StateOverlay over it for the loading state. The constructor finds all
 * views once through initViews, and the setters can swap them afterwards. setUpViewPager must run
 * before fragments are added, since it creates the inner adapter, gives it to the pager and links
 * the tabs to it. setupTabLayout uses useSideMargins to choose between plain side padding and
 * recording margins, then colours the tab indicator from the profile module.
 */
package app.widget.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telfort.mobile.android.R;

import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

import app.home.PageView;
import app.ui.overlay.StateOverlay;
import nl.briberel.app.views.CustomViewPager;
import nl.briberel.halo.dtos.modules.HaloProfileScreenModule;

public class DetailContentView extends RelativeLayout {
    public PageView homeActivityFragmentListener;
    /**
     * Null until setUpViewPager or setAdapter runs, so getAdapter returns null before then.
     */
    public DetailPagerAdapter adapter;

    public ViewGroup mainView;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public StateOverlay loadingStateManager;

    public View dividerDetail, contentViewContainer;

    public DetailContentView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    /**
     * Inner class whose page index is the index in its list, so the title, fragment and count
     * always come from the same entry.
     */
    public class DetailPagerAdapter extends FragmentPagerAdapter {
        /**
         * List order is page order, and a position outside the list throws
         * IndexOutOfBoundsException from get.
         */
        public final List<Pair<String, Fragment>> fragments = new ArrayList<Pair<String, Fragment>>();
        // Remember the current position
        public int currentPosition = -1;

        public DetailPagerAdapter(final FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return fragments.get(position).first;
        }

        /**
         * `currentPosition` is recorded only once `getView()` is non-null, so later calls for the same
         * position retry until it is. Starting at -1 means position 0 is handled on the first
         * call.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);

            // When the page changes, let the ViewPager measure itself
            // against the current fragment.
            if (position != currentPosition) {
                Fragment fragment = (Fragment) object;
                if (fragment != null && fragment.getView() != null) {
                    currentPosition = position;
                    // With a plain ViewPager only currentPosition is updated and no measure target
                    // is set.
                    if (container instanceof CustomViewPager) {
                        ((CustomViewPager) container).setMeasureTarget(fragment.getView());
                    }
                }
            }
        }

        @Override
        public Fragment getItem(final int position) {
            return fragments.get(position).second;
        }

        /**
         * Locks on the adapter, so two concurrent calls cannot both remove and append the same
         * title.
         */
        public void addFragment(final Fragment fragment, final String title) {
            synchronized (this) {
                int index = -1;
                // A same-title entry is removed and the new pair is appended, so a replaced page
                // moves to the end: titles A, B, C plus a new "A" give B, C, A.
                for (int i = 0; i < this.fragments.size(); ++i) {
                    // A null title never equals a stored one, so it is always appended as a new
                    // page.
                    if (this.fragments.get(i).first.equals(title)) {
                        index = i;
                        break;
                    }
                }
                if (index != -1) {
                    this.fragments.remove(index);
                }
                this.fragments.add(new Pair<String, Fragment>(title, fragment));
                notifyDataSetChanged();
            }
        }
    }

    public void initViews(Context context, AttributeSet attrs) {
        // With this as root, inflate attaches the layout to this view and returns this, so
        // mainView lookups search the same tree as findViewById.
        mainView = (ViewGroup) View.inflate(getContext(), R.layout.detail_content_view, this);
        tabLayout = (TabLayout) mainView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) mainView.findViewById(R.id.viewPager);
        loadingStateManager = new StateOverlay(context, mainView, null);
        dividerDetail = mainView.findViewById(R.id.divider_detail);
        // Searches from this view instead of mainView, which is the same tree.
        contentViewContainer = findViewById(R.id.content_view_container);
    }

    /**
     * Returning false makes setupTabLayout apply recording margins instead of side padding.
     */
    public boolean useSideMargins() {
        return true;
    }

    /**
     * Changes the given params object in place; no layout request is made here, so the change
     * shows on the next layout pass.
     */
    public final void setMargins(final ViewGroup.MarginLayoutParams marginParams, final int startMargin, final int endMargin) {
        marginParams.setMarginStart(startMargin);
        marginParams.setMarginEnd(endMargin);
    }

    public void setupTabLayout() {
        if (useSideMargins()) {
            // getDimension gives pixels as a float and the cast truncates, so 16.7 becomes 16.
            contentViewContainer.setPadding((int) getResources().getDimension(R.dimen.default_side_margin), 0, (int) getResources().getDimension(R.dimen.default_side_margin), 0);
        } else {
            applyRecordingMargins();
        }
        //set the tab indicator color to the profile's underline color
        int colorTheme = HaloProfileScreenModule.get().getUnderlineColor();
        tabLayout.setSelectedTabIndicatorColor(colorTheme);
        // Fixed mode with fill gravity shares the width equally among all tabs.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }


    /**
     * The divider and tab casts throw ClassCastException if their parent gives layout params
     * without margins.
     */
    public final void applyRecordingMargins() {
        contentViewContainer.setPadding(0, 0, 0, 0);
        //divider margins
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) dividerDetail.getLayoutParams();
        setMargins(marginLayoutParams, (int) getResources().getDimension(R.dimen.default_recording_margin_start), (int) getResources().getDimension(R.dimen.default_recording_margin_end));
        //tab margins
        marginLayoutParams = (ViewGroup.MarginLayoutParams) tabLayout.getLayoutParams();
        // The tab strip has its own end margin dimension, while the divider and the tabs share the
        // start margin.
        setMargins(marginLayoutParams, (int) getResources().getDimension(R.dimen.default_recording_margin_start), (int) getResources().getDimension(R.dimen.default_recording_margin_end_tab));
    }


    public void applyContentPadding() {
        // Looks the container up again and casts it to RelativeLayout, so a view given through
        // setContentViewContainer is ignored here.
        RelativeLayout contentViewContainer = (RelativeLayout) findViewById(R.id.content_view_container);
        contentViewContainer.setPadding((int) getResources().getDimension(R.dimen.default_side_margin), 0, (int) getResources().getDimension(R.dimen.default_side_margin), 0);
    }

    /*
     *  Properties
     */
    public DetailPagerAdapter getAdapter() {
        return adapter;
    }

    public ViewGroup getMainView() {
        return mainView;
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    /*
     *  Setters
     */
    public void setAdapter(final DetailPagerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Replacing a view does not re-inflate or re-link anything; only later calls such as
     * setupTabLayout use the new view.
     */
    public void setContentViewContainer(View contentViewContainer) {
        this.contentViewContainer = contentViewContainer;
    }

    public void setDividerDetail(View dividerDetail) {
        this.dividerDetail = dividerDetail;
    }

    public void setHomeActivityFragmentListener(final PageView homeActivityFragmentListener) {
        this.homeActivityFragmentListener = homeActivityFragmentListener;
    }

    public void setLoadingState(boolean loading) {
        loadingStateManager.setLoading(loading);
    }

    public void setLoadingStateManager(StateOverlay loadingStateManager) {
        this.loadingStateManager = loadingStateManager;
    }

    public void setMainView(final ViewGroup mainView) {
        this.mainView = mainView;
    }

    public void setTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    /**
     * Replaces any earlier adapter, and the tabs are built from getPageTitle, so addFragment calls
     * made later are shown through notifyDataSetChanged.
     */
    public void setUpViewPager(FragmentManager fragmentManager) {
        adapter = new DetailPagerAdapter(fragmentManager);
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

    public void setViewPager(final ViewPager viewPager) {
        this.viewPager = viewPager;
    }
}
