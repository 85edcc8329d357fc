/*
 * Shows the welcome screen by hosting a WelcomeFragment in its container, and is started from the
 * splash at the root of a fresh task. Back presses send the user to the home screen instead of
 * closing the activity, and Chromecast is disabled here.
 */
package nl.briberel.app.ui.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telfort.mobile.android.R;

import app.ui.base.CastBaseActivity;
import app.welcome2.WelcomeFragment;
import nl.briberel.app.base.BaseApplication;

public class WelcomeActivity extends CastBaseActivity {

    public static void startWelcomeActivity(Activity activity) {

        // The intent is built from the application context, and CLEAR_TASK removes the splash and
        // everything else from the task; NO_HISTORY keeps this activity out of the history once
        // the user leaves it.
        Intent intent = new Intent(BaseApplication.Companion.getInstance(), WelcomeActivity.class);

        intent.setFlags(
                Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);

        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public int getRefreshMode() {
        return 1;
    }

    @Override
    public boolean isChromecastEnabled() {
        return false;
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {

        super.onCreated(savedInstanceState);

        // let the window extend beyond the screen bounds
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        final FragmentManager fm = getSupportFragmentManager();

        // The fragment is added only when the container is empty, so a recreated activity keeps
        // the fragment restored by the framework instead of getting a second one.
        if (fm.findFragmentById(R.id.welcome_fragment_container) == null) {

            final WelcomeFragment frag = WelcomeFragment
                    .newInstance();

            FragmentTransaction transaction = fm.beginTransaction();
            transaction.add(R.id.welcome_fragment_container, frag);
            transaction.commit();
        }
    }

    @Override
    public void onBackPressed() {
        // Opens the launcher home instead of calling super, so back never finishes this activity
        // directly.
        final Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.welcome_activity;
    }
}
