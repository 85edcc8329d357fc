/*
 * Shows video-quality choices as a MultiTabHolderView page: it inflates the same detail layout as
 * the base, keeps side padding, and adds a QualityOptions fragment titled by the caller. On the
 * first call, before the adapter exists, it hands the pager a QualityPageChangeListener bound to
 * that first fragment. The listener calls onPageDragged or onPageIdle on that fragment depending
 * on the state it receives and on whether quality is automatic.
 */
package com.telnono.itv.views.details;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.telnono.itv.common.ItemAdapter;
import com.telnono.itv.ui.settings.QualityOptions;
import com.telfort.mobile.android.R;

public class VideoQualityMultiTabHolderView extends MultiTabHolderView {



    public VideoQualityMultiTabHolderView(Context context) {
        super(context);
    }

    public VideoQualityMultiTabHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoQualityMultiTabHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {
        setMainView((ViewGroup) inflate(getContext(), R.layout.detail_content_view, this));
        setTabLayout((TabLayout) getMainView().findViewById(R.id.tab_layout));
        setViewPager((ViewPager) getMainView().findViewById(R.id.viewPager));
        setLoadingStateManager(new ItemAdapter(context,getMainView(),null));
        // No divider is set: usesSidePadding stays true here, so applyTabStyle takes the padding
        // branch, which never touches it.
        setContentViewContainer(findViewById(R.id.content_view_container));
        applyTabStyle();

    }



    public void showQualityTab(FragmentManager fragmentManager, boolean isAutomaticQuality, boolean showAdvancedQuality,String qualityString){

        // A new fragment is created on every call, even when the adapter already exists.
        QualityOptions qualityFragment = QualityOptions.create(isAutomaticQuality, showAdvancedQuality);

        // The listener is tied only to the fragment made on the first call, or on the first call
        // after clearAdapter; pages added later are not linked to it.
        if(getAdapter() == null) {

            getViewPager().a(new QualityPageChangeListener(isAutomaticQuality, qualityFragment));

            setUpViewPager(fragmentManager);
        }

        getAdapter().addPage(qualityFragment,qualityString);
        getAdapter().notifyDataSetChanged();
    }

    private static class QualityPageChangeListener implements ViewPager.OnPageChangeListener{

        private final boolean isAuto;
        private final QualityOptions qualityFragment;

        public QualityPageChangeListener(boolean isAuto, QualityOptions qualityOptions) {
            this.isAuto = isAuto;
            qualityFragment = qualityOptions;
        }

        @Override
        public void b(int state) {
            // Example: with isAuto false, state 1 calls onPageDragged and any other state calls
            // onPageIdle; with isAuto true, every state, 1 included, calls onPageIdle.
            if(state == 1  && !isAuto){
                qualityFragment.onPageDragged();
            }else{
                qualityFragment.onPageIdle();
            }
        }

        @Override
        public void a(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

    }

}
