/*
 * Login screen that shows one of two LoginFragment variants in fragment_container, chosen by a
 * boolean that this code calls TAN, plus an optional switch between them. isTanLogin records which
 * variant is shown. showLoginFragment is the only place that changes it, and it keeps the switch
 * label, the fragment tag and the back-stack entry in step. The header's back button and the
 * system back both mark the session as manually canceled and finish the activity.
 */
package nl.briberel.app.ui.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.auth.SessionManager;
import app.parental.util.BuildInfo;
import app.ui.base.CastBaseActivity;
import app.ui.login.LoginFragment;

import com.telfort.mobile.android.R;

import androidx.fragment.app.FragmentTransaction;

import nl.briberel.app.ui.epg.view.EpgHeaderView;
import nl.briberel.app.ui.player.matcha.TabletsPlayerActivity;
import nl.briberel.halo.dtos.modules.HaloKpnIdModule;

public class LoginActivity extends CastBaseActivity {

    /**
     * Stays null until onCreated runs; showLoginFragment needs it set.
     */
    public TextView loginTypeSwitch = null;
    public boolean isTanLogin = true;

    @Override
    public int getRefreshMode() {
        return 1;
    }

    public static void start(CastBaseActivity callingActivity) {
        // sendMediaControl runs before the login screen is started.
        TabletsPlayerActivity.sendMediaControl();
        callingActivity.startActivity(new Intent(callingActivity, LoginActivity.class));
        callingActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);

        ((EpgHeaderView) findViewById(R.id.header)).getBackButton().setOnClickListener(view -> onBackClicked(view));

        loginTypeSwitch = findViewById(R.id.login_type_switch);

        // With the switch disabled it is hidden and the first call below passes false, so the
        // non-TAN variant is shown; with it enabled the screen starts on the TAN variant.
        if (BuildInfo.isLoginSwitchEnabled()) {
            loginTypeSwitch.setOnClickListener(view -> onLoginTypeSwitchClicked(view));
            loginTypeSwitch.setTextColor(HaloKpnIdModule.get().getSwitchLoginTextColor());
        } else {
            loginTypeSwitch.setVisibility(View.GONE);
        }

        showLoginFragment(BuildInfo.isLoginSwitchEnabled(), false);
    }

    private void onLoginTypeSwitchClicked(View view) {
        // Flips the current variant, for example from TAN to non-TAN, and animates the change.
        showLoginFragment(!isTanLogin, true);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    public void showLoginFragment(boolean isTan, boolean animated) {
        isTanLogin = isTan;

        String tan = HaloKpnIdModule.get().getSwitchToTanLogin();
        String accountId = HaloKpnIdModule.get().getSwitchToKpnIdLogin();

        // The label is getSwitchToTanLogin while isTanLogin is true and getSwitchToKpnIdLogin
        // otherwise.
        loginTypeSwitch.setText(isTanLogin ? tan : accountId);
        // The tag is "login_fragment_true" or "login_fragment_false", so a fragment of the wanted
        // variant that is still held by the manager is reused with its state instead of being
        // recreated.
        Fragment loginFragment = getSupportFragmentManager().findFragmentByTag("login_fragment_" + isTanLogin);
        if (loginFragment == null) {
            loginFragment = LoginFragment.newInstance(isTanLogin);
        }

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Slide animations only run for switches the user makes; the first display has no
        // animation.
        if (animated) {
            transaction.setCustomAnimations(R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit, R.anim.fade_in, R.anim.fade_out);
        }
        transaction.replace(R.id.fragment_container, loginFragment, "login_fragment_" + isTanLogin);
        // Each call adds a back-stack entry named after the variant, so repeated switches stack up
        // entries.
        transaction.addToBackStack("login_fragment_" + isTanLogin);
        // commitAllowingStateLoss does not throw if state has already been saved, but the
        // transaction can be lost if the activity is then restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Applies the side margins of the login container for the new configuration.
     *
     * @param newConfig the configuration new.
     */
    @Override
    public void onLifecycleEvent(Configuration newConfig) {
        super.onLifecycleEvent(newConfig);

        // The cast requires fragment_container's parent to be a RelativeLayout. The margins are
        // read again from resources so values for the new configuration, such as a different
        // orientation, take effect.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.fragment_container).getLayoutParams();
        params.leftMargin = (int) getResources().getDimension(R.dimen.login_page_left_side_margin);
        params.rightMargin = (int) getResources().getDimension(R.dimen.login_page_right_side_margin);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The cancel status is set after super, and finish then closes the screen even if super
        // only popped a fragment.
        SessionManager.getInstance().setStatus(SessionManager.SplashStatus.MANUAL_CANCELED);
        finish();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.login_activity;
    }
}
