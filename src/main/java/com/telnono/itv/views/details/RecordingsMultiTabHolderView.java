/*
 * Shows recordings as pages of a MultiTabHolderView: it inflates its own layout, fills the base
 * fields through the protected setters, and styles the tabs with margins rather than side padding.
 * Each showRecordings call appends the given recording as a page titled by the caller.
 */
package com.telnono.itv.views.details;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.telnono.itv.common.ItemAdapter;
import com.telnono.itv.ui.recordings.Recording;
import com.telfort.mobile.android.R;

public class RecordingsMultiTabHolderView extends MultiTabHolderView {

    /**
     * Set in initView, which the base constructor calls, so it exists before any showRecordings
     * call.
     */
    private NoOpPageChangeListener pageListener;

    public RecordingsMultiTabHolderView(Context context) {
        super(context);
    }

    public RecordingsMultiTabHolderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordingsMultiTabHolderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView(Context context, AttributeSet attrs) {
        setMainView((ViewGroup) inflate(getContext(), R.layout.multi_tab_holder_view, this));
        setTabLayout((TabLayout) getMainView().findViewById(R.id.tab_layout));
        setViewPager((ViewPager) getMainView().findViewById(R.id.viewPager));
        setLoadingStateManager(new ItemAdapter(context,getMainView(),null));
        setContentViewContainer(findViewById(R.id.content_view_container));
        setDividerDetail(findViewById(R.id.divider_detail));

        // contentViewContainer and dividerDetail must be set first, because usesSidePadding is
        // false here and the margin branch of applyTabStyle uses both.
        applyTabStyle();

        pageListener = new NoOpPageChangeListener();
    }

    public void showRecordings(Recording recording, FragmentManager fragmentManager, String recordingTitle){
        // The pager calls run only when a new adapter is about to be built: on the first call and
        // on the first call after clearAdapter. Both calls pass the same listener instance.
        if(getAdapter() == null) {
            getViewPager().b(pageListener);
            getViewPager().a(pageListener);
            setUpViewPager(fragmentManager);
        }

        // Each call adds another page, so tabs build up until clearAdapter.
        getAdapter().addPage(recording,recordingTitle);
        getAdapter().notifyDataSetChanged();
    }


    @Override
    protected boolean usesSidePadding() {
        return false;
    }

    /**
     * Every callback body is empty.
     */
    private static class NoOpPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void a(int position) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void b(int state) {

        }

    }

}
