/*
 * Dialog-like screen that hosts UnlockPinFragment for a PIN unlock, with an optional description
 * passed as the "desc" extra. Touches outside the window and back presses both run the cancel
 * action held by the PcLoginFlow singleton, reset its actions and then close. Refresh on resume is
 * off, and refresh mode 0 is reported.
 */
package nl.briberel.app.ui.pclogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.WindowManager;

import app.ui.base.CastBaseActivity;
import app.login.pc.PcLoginFlow;
import app.login.pc.UnlockPinFragment;

import com.telfort.mobile.android.R;

import androidx.fragment.app.FragmentTransaction;

public class LoginPcActivity extends CastBaseActivity {

    public UnlockPinFragment loginFragment;

    @Override
    public int getRefreshMode() {
        return 0;
    }

    public static void start(CastBaseActivity callingActivity) {
        // A null description is stored in the extra as is, so getStringExtra later returns null.
        startWithDescription(callingActivity, null);
    }

    public static void startWithDescription(CastBaseActivity callingActivity, String desc) {
        Intent intent = new Intent(callingActivity, LoginPcActivity.class);
        intent.putExtra("desc", desc);
        callingActivity.startActivity(intent);
        callingActivity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    @Override
    public boolean shouldRefreshOnResume() { return false; }

    @Override
    public void onCreated(Bundle savedInstanceState) {
        super.onCreated(savedInstanceState);

        // NOT_TOUCH_MODAL passes touches outside the window to the windows behind it.
        // WATCH_OUTSIDE_TOUCH also delivers them here as ACTION_OUTSIDE, which onTouchEvent
        // handles.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        String description = getIntent().getStringExtra("desc");
        loginFragment = UnlockPinFragment.newInstance(description);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Uses add, not replace: the fragment is placed in R.id.frag without removing anything
        // already there.
        transaction.add(R.id.frag, loginFragment);
        transaction.commitAllowingStateLoss();

        // The system may also finish the activity on an outside touch.
        setFinishOnTouchOutside(true);
    }

    @Override
    public void onBackPressed() {
        // The cancel action runs before resetActions; in the reverse order the call would use
        // whatever resetActions leaves behind.
        PcLoginFlow.Companion.getInstance().getOnCancelAction().invoke();
        PcLoginFlow.Companion.getInstance().resetActions();
        super.onBackPressed();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch outside the window is handled like a back press.
        if (MotionEvent.ACTION_OUTSIDE == event.getAction()) {
            onBackPressed();
            // false is returned after the back path has already run, so the event is not consumed.
            return false;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.loginpc_activity;
    }
}
