/*
 * Hosts the welcome screen. onCreate sets the layout and adds a WelcomeFragment to
 * welcome_fragment_container, but only under a null check on that container. start launches this
 * activity as a fresh task with a fade. The back key sends the app to the home screen instead of
 * finishing.
 */
package com.telnono.itv.ui.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.telnono.itv.base.BaseActivity;
import com.telnono.itv.base.BaseApplication;
import com.telfort.mobile.android.R;

public class WelcomeActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.welcome_activity);
        final FragmentManager fragmentManager = f();
        if (fragmentManager.a(R.id.welcome_fragment_container) == null) {
            final WelcomeFragment welcomeFragment = WelcomeFragment.newInstance();
            fragmentManager.a()
                    .a(R.id.welcome_fragment_container, welcomeFragment)
                    .d();
        }
    }

    public static void start(Activity activity){
        Log.d("Tessa", "WelcomeActivity.startActivity");
        final Intent i = new Intent(BaseApplication.instance.getAppContext(), WelcomeActivity.class);

        // NEW_TASK with CLEAR_TASK empties the existing task, so this screen becomes its only
        // activity. NO_HISTORY drops it from the stack once the user leaves it.
        i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        activity.startActivity(i);
        // This must come right after startActivity to replace the default transition with the fade
        // pair.
        activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    // Sends the app to the home screen instead of leaving the welcome screen
    @Override
    public void onBackPressed() {
        // Launching the home screen through ACTION_MAIN and CATEGORY_HOME moves the task to the
        // background. super.onBackPressed is never called, so this activity is not finished.
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(startMain);
    }
}
