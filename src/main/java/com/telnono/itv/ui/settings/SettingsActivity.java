package com.telnono.itv.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.telnono.itv.base.BaseActivity;
import com.telfort.mobile.android.R;

/**
 * {@link Activity} for the settings of application.
 *
 */
public class SettingsActivity extends BaseActivity {

    private SettingsFragment fragment;

    /**
     * Starts the activity.
     * @param activity   The activity context.
     */
    public static void launch(Activity activity) {
       // The fade transition has to be set right after startActivity to apply to this launch.
       final Intent intent = new Intent(activity, SettingsActivity.class);
       activity.startActivity(intent);
       activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onCreate(Bundle arguments) {
        super.onCreate(arguments);
        setContentView(R.layout.settings_activity);
        // The fragment comes from the layout just inflated, so it must be looked up after
        // setContentView. onBackPressed uses it without a null check.
        fragment = (SettingsFragment) f().a(R.id.frag);
    }

    @Override
    /**
     * Override on back pressed in order to implement our specific logic of the views of the settings fragment
     */
    public void onBackPressed() {
        // Back first closes an open sub screen inside the fragment and leaves the activity only
        // when none is open.
        if (fragment.hasOpenSubScreen()) {
            fragment.onBackPressed2();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A refresh can arrive before the fragment has been looked up, so a null fragment is
        // skipped.
        if(fragment!=null) {
            fragment.reload();
        }
    }
}
