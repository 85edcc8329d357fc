/*
 * Opens a details screen as a window over the caller and hosts a details fragment in its frame
 * container. Callers use one of the static openers, which pack the content id, the type and an
 * optional play flag and season into the intent. onCreate reads these extras back and builds the
 * first fragment. Picking another item through the selection listener swaps a series fragment into
 * the same frame. A tap on the outside frame, a touch outside the window and the back key all
 * close the screen through onBackPressed.
 */
package com.telnono.itv.ui.details;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.MotionEvent;
import android.view.WindowManager;

import com.telnono.itv.base.BaseActivity;
import com.telnono.itv.network.vo.ContentType;
import com.telnono.itv.ui.episodes.ContentSelectionListener;
import com.telfort.mobile.android.R;

/**
 * Details.
 */
public class ContentDetailsActivity extends BaseActivity {

    /**
     * Replaces the fragment on each selection. The season argument is dropped here, so the new
     * fragment always gets a null season.
     */
    private ContentSelectionListener mContentSelectionListener =
            (contentId, contentType, playItem, season) ->
            {
            showContent(contentId, contentType, playItem);
            };


    /**
     * The fade animations are set right after startActivity so that they apply to this launch.
     * onCreate reads CONTENT_ID and CONTENT_TYPE back under the same keys.
     */
    public static void openDetails(BaseActivity activity, long contentId, String contentType) {
        Intent openDetails = new Intent(activity, ContentDetailsActivity.class);
        openDetails.putExtra("CONTENT_ID", contentId);
        openDetails.putExtra("CONTENT_TYPE", contentType);
        activity.startActivity(openDetails);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        activity.applyTransition(true, true);
    }

    /**
     * Puts the same extras and plays the same animation as openDetails, but the result comes back
     * to the caller's onActivityResult under reqCode.
     */
    public static void openDetailsForResult(BaseActivity activity, long contentId, String contentType, int reqCode) {
        Intent openDetails = new Intent(activity, ContentDetailsActivity.class);
        openDetails.putExtra("CONTENT_ID", contentId);
        openDetails.putExtra("CONTENT_TYPE", contentType);
        activity.startActivityForResult(openDetails, reqCode);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        activity.applyTransition(true, true);
    }

    /**
     * Also stores PLAY_ITEM and SEASON. The plain openers leave these out, and onCreate then falls
     * back to false and 0.
     */
    public static void openDetailsWithPlay(BaseActivity activity, long contentId, String contentType, boolean playItem, Integer season) {
        Intent openDetails = new Intent(activity, ContentDetailsActivity.class);
        openDetails.putExtra("CONTENT_ID", contentId);
        openDetails.putExtra("CONTENT_TYPE", contentType);
        openDetails.putExtra("PLAY_ITEM", playItem);
        openDetails.putExtra("SEASON", season);
        activity.startActivity(openDetails);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        activity.applyTransition(true, true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Let touches outside the window pass through and report them as ACTION_OUTSIDE
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        setContentView(R.layout.content_details_activity);

        // A click on the frame around the content closes the screen the same way the back key
        // does.
        findViewById(R.id.outside_frame).setOnClickListener(view -> onBackPressed());

        if (getIntent() != null) {
            // inflate the details fragment
            Long id = getIntent().getLongExtra("CONTENT_ID", 0);
            // The extra must match an enum constant name exactly, or valueOf throws
            // IllegalArgumentException. Only the constant's name is passed on to the fragment.
            String type = ContentType.valueOf(getIntent().getStringExtra("CONTENT_TYPE")).name();
            boolean playItem = getIntent().getBooleanExtra("PLAY_ITEM", false);
            Integer season = getIntent().getIntExtra("SEASON", 0);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.frag, ContentDetailsFragment.newInstance(id, type, playItem, season, mContentSelectionListener))
                    .commit();
        }
        setFinishOnTouchOutside(true);
    }

    /**
     * Unlike onCreate, this builds the Series variant of the fragment and passes a null season.
     */
    private void showContent(Long id, String type, boolean playItem) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frag, ContentDetailsFragment.Series.newInstance(id, type, playItem, null, mContentSelectionListener))
                .commit();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Side margins are read again from resources, so a dimension that differs by
        // configuration, such as landscape, takes effect without recreating the activity. The cast
        // requires the frame's parent to be a CoordinatorLayout.
        CoordinatorLayout.LayoutParams layoutParams = ((CoordinatorLayout.LayoutParams) (findViewById(R.id.frag).getLayoutParams()));
        layoutParams.leftMargin = (int) getResources().getDimension(R.dimen.details_activity_side_margin);
        layoutParams.rightMargin = (int) getResources().getDimension(R.dimen.details_activity_side_margin);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // ACTION_OUTSIDE reaches this method only because of the two window flags set in onCreate.
        // Returning false leaves the event unconsumed after the screen closes.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            onBackPressed();
            return false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void finish() {
        super.finish();
    }
}
