/*
 * Shows a tabbed panel: a TabLayout bound to a ViewPager whose pages are fragments appended one at
 * a time by the show methods. The first show call creates the TabPagerAdapter through
 * setUpViewPager, and later calls append to that same adapter, so tabs build up in call order
 * until clearAdapter drops it and the next show call builds a fresh one. Tab titles and the
 * selected-tab indicator colour come from the HaloManager detail-screen theme. initView wires the
 * views; subclasses replace it to inflate other layouts and fill the same fields through the
 * protected setters.
 */
package com.telnono.itv.views.details;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.q;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telnono.itv.common.ItemAdapter;
import com.telnono.itv.halo.HaloManager;
import com.telnono.itv.halo.modules.HaloDetailScreenModule;
import com.telnono.itv.halo.modules.HaloGeneralStyleModule;
import com.telnono.itv.halo.modules.HaloProfileScreenModule;
import com.telnono.itv.network.vo.ContentBaseMetadata;
import com.telnono.itv.network.vo.ContentType;
import com.telnono.itv.ui.details.tabs.DetailTabs;
import com.telnono.itv.ui.details.tabs.LikeThisTab;
import com.telnono.itv.ui.details.tabs.MoreEpisodesTab;
import com.telnono.itv.ui.episodes.ContentSelectionListener;
import com.telnono.itv.ui.home.HomeActivity;
import com.telnono.itv.views.CustomViewPager;
import com.telfort.mobile.android.R;

import java.util.ArrayList;
import java.util.List;

public class MultiTabHolderView extends RelativeLayout {

    private ItemAdapter loadingStateManager;
    private ViewGroup mainView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private View contentViewContainer;
    private View dividerDetail;
    /**
     * Only stored by this class; it is not read anywhere in the code here.
     */
    public HomeActivity.HomeActions homeActivityListener;

    /**
     * Every constructor calls initView, so an overriding subclass initView runs before the
     * subclass constructor body and before subclass field initializers.
     */
    public MultiTabHolderView(Context context) {
        super(context);
        initView(context, null);
    }

    public MultiTabHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }


    public MultiTabHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    // Subclasses override this to inflate their own layout
    protected void initView(Context context, AttributeSet attrs) {
        // Inflating with this view as root attaches the layout to it and returns the root, so
        // mainView is this view itself and the lookups below search the attached layout.
        mainView = (ViewGroup) inflate(getContext(), R.layout.detail_content_view, this);
        tabLayout = (TabLayout) mainView.findViewById(R.id.tab_layout);
        viewPager = (ViewPager) mainView.findViewById(R.id.viewPager);
        // Backs isLoading and setLoadingState; subclasses supply their own through
        // setLoadingStateManager.
        loadingStateManager = new ItemAdapter(context,mainView,null);
        dividerDetail = mainView.findViewById(R.id.divider_detail);
        contentViewContainer = findViewById(R.id.content_view_container);

    }

    /**
     * Null until the first show call or setUpViewPager, and again after clearAdapter; the show
     * methods use null to decide whether to build a new adapter.
     */
    private TabPagerAdapter adapter;

    /**
     * Only drops the reference: the ViewPager keeps its current adapter and pages until a later
     * show call replaces them through setUpViewPager.
     */
    public void clearAdapter(){
        adapter = null;
    }

    /**
     * Appends a description tab. Example: showDetailTabs followed by showLikeThisTab gives two
     * tabs, titled theme.descriptionLabel() and theme.likeThisLabel(), in that order.
     */
    public void showDetailTabs(FragmentManager fragmentManager,ContentType contentType, String title, String[] relatedSuggestions, String[] relatedGenre, String[] imageUrls, String date, int requiredPin, String[] actors) {
        if(adapter == null) {
            setUpViewPager(fragmentManager);
        }

        DetailTabs detailTabs = DetailTabs.create(contentType,title,relatedSuggestions,relatedGenre,imageUrls,date,requiredPin,actors);
        HaloDetailScreenModule theme = HaloManager.getInstance().getDetailScreenModule();
        // With no detail-screen theme no page is added, although the adapter and pager binding
        // from setUpViewPager may already exist.
        if (theme == null)
            return;

        // The indicator colour comes from the theme's active-tab colour and is re-applied on every
        // call.
        int colorCode = HaloGeneralStyleModule.StyleColor.Companion.setColor(theme.getActiveTabColor());
        tabLayout.setSelectedTabIndicatorColor(colorCode);
        adapter.addPage(detailTabs,theme.descriptionLabel());
        // The pager only picks up the new page after this notification; addPage on its own just
        // appends to the adapter's lists.
        adapter.notifyDataSetChanged();
    }

    public void showLikeThisTab(FragmentManager fragmentManager,ContentType contentType, List<ContentBaseMetadata> contentList, String detailUrl, int pinRequired, ContentSelectionListener mSelectedListener){
        if(adapter == null) {
            setUpViewPager(fragmentManager);
        }

        LikeThisTab likeThisTab = LikeThisTab.Companion.create(contentType,contentList, detailUrl, pinRequired, mSelectedListener);
        HaloDetailScreenModule theme = HaloManager.getInstance().getDetailScreenModule();
        if (theme == null)
            return;

        int colorCode = HaloGeneralStyleModule.StyleColor.Companion.setColor(theme.getActiveTabColor());
        tabLayout.setSelectedTabIndicatorColor(colorCode);
        adapter.addPage(likeThisTab,theme.likeThisLabel());
        adapter.notifyDataSetChanged();
    }

    /**
     * Unlike the other two show methods, this one leaves the indicator colour unchanged.
     */
    public void showMoreEpisodesTab(FragmentManager fragmentManager,String title, List<ContentBaseMetadata> contentList,ContentSelectionListener selectionListener) {
        if(adapter == null) {
            setUpViewPager(fragmentManager);
        }

        HaloDetailScreenModule theme = HaloManager.getInstance().getDetailScreenModule();
        if (theme == null)
            return;

        adapter.addPage(MoreEpisodesTab.Companion.create(title,contentList,selectionListener),theme.moreEpisodesLabel());
        adapter.notifyDataSetChanged();
    }

    /**
     * Calling it again replaces the adapter and throws away pages already added; subclasses call
     * it after setting up pager listeners.
     */
    public void setUpViewPager(FragmentManager fragmentManager){
        adapter = new TabPagerAdapter(fragmentManager);
        viewPager.setAdapter(adapter);
        // Binding the TabLayout to the pager makes its tabs take their text from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    /**
     * Subclass initView implementations call this; it picks padding or margins through
     * usesSidePadding, then takes the indicator colour from the profile screen module rather than
     * the detail theme.
     */
    protected void applyTabStyle() {

        // The base class returns true, so only a subclass that overrides usesSidePadding reaches
        // the margin branch.
        if (usesSidePadding()) {
            contentViewContainer.setPadding((int) getResources().getDimension(R.dimen.default_side_margin),0,(int) getResources().getDimension(R.dimen.default_side_margin),0);
        } else {
            applyDefaultMargins();
        }
        int colorCode = HaloGeneralStyleModule.StyleColor.Companion.setColor(HaloProfileScreenModule.get().underlineColor);
        tabLayout.setSelectedTabIndicatorColor(colorCode);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
    }

    /**
     * Clears the container padding and moves the inset onto the divider and the tab strip as start
     * and end margins; the tab strip uses its own end dimension. Both views must carry
     * MarginLayoutParams, or the casts throw.
     */
    private void applyDefaultMargins() {
        contentViewContainer.setPadding(0,0,0,0);
        setMargins((ViewGroup.MarginLayoutParams) dividerDetail.getLayoutParams(),(int)getResources().getDimension(R.dimen.default_recording_margin_start),(int)getResources().getDimension(R.dimen.default_recording_margin_end));
        setMargins((ViewGroup.MarginLayoutParams)tabLayout.getLayoutParams(),(int)getResources().getDimension(R.dimen.default_recording_margin_start),(int)getResources().getDimension(R.dimen.default_recording_margin_end_tab));
    }

    /**
     * Uses start and end rather than left and right, so the two values swap sides in right-to-left
     * layouts.
     */
    private void setMargins(ViewGroup.MarginLayoutParams layoutParams, int marginLeft, int marginRight){
        layoutParams.setMarginStart(marginLeft);
        layoutParams.setMarginEnd(marginRight);
    }

    public void setHomeActivityFragmentListener(HomeActivity.HomeActions listener){
        homeActivityListener = listener;
    }

    //Sets default content padding on the left and right of the screen
    public void applyContentPadding(){
        // Looks the container up again instead of using the field, so content_view_container in
        // the inflated layout must be a RelativeLayout for this cast to succeed.
        RelativeLayout contentViewContainer = (RelativeLayout) findViewById(R.id.content_view_container);
        contentViewContainer.setPadding((int) getResources().getDimension(R.dimen.default_side_margin),0,(int) getResources().getDimension(R.dimen.default_side_margin),0);

    }

    public boolean isLoading() {
        return loadingStateManager.isLoading();
    }

    public void setLoadingState(boolean isLoading) {
        loadingStateManager.setLoading(isLoading);
    }

    /**
     * Holds fragments and titles in two parallel lists that addPage always appends to together, so
     * index i in both lists is the same tab.
     */
    class TabPagerAdapter extends q {

        private final List<Fragment> fragments = new ArrayList<>();
        private final List<String> titles = new ArrayList<>();

        /**
         * -1 means no page recorded yet, so the first call for any position, 0 included, passes
         * the check below.
         */
        private int currentPosition = -1;

        public TabPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        public void addPage(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public void b(ViewGroup container, int position, Object object) {
            super.b(container, position, object);
            // If we're already on the correct page there is nothing to do.
            if (position != currentPosition) {
                Fragment newFragment = (Fragment) object;
                if (newFragment != null) {

                    if (newFragment.getView() != null) {
                        currentPosition = position;
                        if (container instanceof CustomViewPager) {
                            ((CustomViewPager) container).setCurrentView(newFragment.getView());
                        }
                    }
                }

            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes titles in step with fragments; a position at or beyond getCount throws.
            return titles.get(position);
        }


    }

    /**
     * Read by applyTabStyle: true keeps side padding on the content container, false switches to
     * margins.
     */
    protected boolean usesSidePadding() {
        return true;
    }

    protected ViewGroup getMainView() {
        return mainView;
    }

    protected void setMainView(ViewGroup mainView) {
        this.mainView = mainView;
    }

    protected TabLayout getTabLayout() {
        return tabLayout;
    }

    protected void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    protected void setTabLayout(TabLayout tabLayout) {
        this.tabLayout = tabLayout;
    }

    protected ViewPager getViewPager() {
        return viewPager;
    }

    protected void setLoadingStateManager(ItemAdapter loadingStateManager) {
        this.loadingStateManager = loadingStateManager;
    }

    protected void setContentViewContainer(View contentViewContainer) {
        this.contentViewContainer = contentViewContainer;
    }

    protected void setDividerDetail(View dividerDetail) {
        this.dividerDetail = dividerDetail;
    }

    /**
     * Null before the first show call or after clearAdapter; subclasses check it to decide whether
     * to set up the pager.
     */
    protected TabPagerAdapter getAdapter() {
        return adapter;
    }

    protected void setAdapter(TabPagerAdapter adapter) {
        this.adapter = adapter;
    }
}
