/*
 * Hosts the settings screen, looking up the fragment placed in the layout under R.id.frag once the
 * activity is created and forwarding network refreshes and back presses to it. While the fragment
 * reports loading, back presses go to it instead of closing the activity.
 */
package nl.briberel.app.ui.settings;

import android.os.Bundle;

import com.telfort.mobile.android.R;

import app.ui.base.CastBaseActivity;

public class SettingsActivity extends CastBaseActivity {

    public SettingsFragment fragment;

    @Override
    public void onNetworkRefresh() {
        super.onNetworkRefresh();
        if (fragment != null) {
            fragment.onChildReady();
        }
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        fragment = (SettingsFragment) getSupportFragmentManager().findFragmentById(R.id.frag);
    }

    @Override
    public void onBackPressed() {
        // fragment is only assigned in onCreated, so this relies on onCreated having run with a
        // layout that contains the fragment.
        if (fragment.isLoadingActive()) {
            fragment.shouldBlockBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getLayoutResId() {
        return R.layout.settings_activity;
    }
}
