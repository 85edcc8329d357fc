/*
 * A tabbed holder for the video-quality settings pages, built on DetailContentView's tab layout,
 * view pager and loading overlay. initViews inflates detail_content_view into this view, hands the
 * parent its child views, then calls setupTabLayout. Each updateTabs call appends one
 * VideoQualityPageFragment page. The first call, the only one that runs while getAdapter() is
 * null, also sets up the pager and registers the page-change listener.
 */
package nl.briberel.app.views.details;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.telfort.mobile.android.R;

import app.settings.personalads.VideoQualityPageFragment;
import app.ui.overlay.StateOverlay;
import app.widget.detail.DetailContentView;

/**
 * Multi tab view for the video quality page; it creates the adapter once and reuses it for later pages.
 */
public class VideoQualityMultiTabHolderView extends DetailContentView {

    public VideoQualityMultiTabHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the parent's view setup. setupTabLayout runs last, after the tab layout, pager and
     * other views have been handed over.
     */
    @Override
    public void initViews(Context context, AttributeSet attrs) {
        setMainView((ViewGroup) RelativeLayout.inflate(getContext(), R.layout.detail_content_view, this));

        setTabLayout(getMainView().findViewById(R.id.tab_layout));
        setViewPager(getMainView().findViewById(R.id.viewPager));
        setLoadingStateManager(new StateOverlay(context, getMainView(), null));
        setContentViewContainer(findViewById(R.id.content_view_container));
        setDividerDetail(findViewById(R.id.divider_detail));

        setupTabLayout();
    }


    /**
     * Each call creates a new fragment and adds it as a page titled item. The listener is
     * registered only on the first call, so it keeps that call's isWifiMode and fragment for good.
     */
    public void updateTabs(FragmentManager fm, boolean isWifiMode, boolean isIn3gAutoOn, String item) {
        VideoQualityPageFragment detailFragment = VideoQualityPageFragment.newInstance(isWifiMode, isIn3gAutoOn);

        if (getAdapter() == null) {
            getViewPager().addOnPageChangeListener(new TabPageChangeListener(isWifiMode, detailFragment));
            setUpViewPager(fm);
        }

        // getAdapter() is used here without a null check, relying on setUpViewPager on the first
        // call.
        getAdapter().addFragment(detailFragment, item);
        //update views if needed
        getAdapter().notifyDataSetChanged();
    }

    public static class TabPageChangeListener implements ViewPager.OnPageChangeListener {
        public final boolean isWifiMode;
        public final VideoQualityPageFragment detailFragment;


        public TabPageChangeListener(boolean isWifiMode, VideoQualityPageFragment detailFragment) {
            this.isWifiMode = isWifiMode;
            this.detailFragment = detailFragment;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            //no-op
        }

        @Override
        public void onPageSelected(int position) {

            // Only the second page, index 1, reacts. The 3G/4G info is shown on the fragment
            // captured when the listener was created, and only outside Wi-Fi mode.
            switch (position) {
                case 1:
                    //only show the 3G/4G info when not in Wi-Fi mode
                    if (!isWifiMode) {
                        detailFragment.showEnable3G4GInfo();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            //no-op
        }
    }
}
