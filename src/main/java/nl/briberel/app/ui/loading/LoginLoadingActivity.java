/*
 * Full-screen loading screen shown during login. start replaces the calling activity with this one
 * using a fade, and the window is allowed to extend past the screen bounds. Casting is turned off,
 * and refresh mode 0 is reported.
 */
package nl.briberel.app.ui.loading;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import app.ui.base.CastBaseActivity;

import com.telfort.mobile.android.R;

public class LoginLoadingActivity extends CastBaseActivity {

    @Override
    public boolean isChromecastEnabled() {
        return false;
    }

    public static void start(Activity callingActivity) {
        callingActivity.startActivity(new Intent(callingActivity, LoginLoadingActivity.class));
        callingActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        // The caller is finished, so pressing back here does not return to it.
        callingActivity.finish();
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);
        // FLAG_LAYOUT_NO_LIMITS lets the window lay out beyond the screen bounds, so the loading
        // layout can draw behind the system bars.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
    }

    @Override
    public int getRefreshMode() {
        return 0;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.loading_activity;
    }
}
