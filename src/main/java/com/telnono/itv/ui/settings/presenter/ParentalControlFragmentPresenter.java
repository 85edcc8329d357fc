package com.telnono.itv.ui.settings.presenter;

import com.telnono.itv.base.AppEvent;
import com.telnono.itv.base.BaseActivity;
import com.telnono.itv.base.mvp.BaseModel;
import com.telnono.itv.base.mvp.BasePresenter;
import com.telnono.itv.controller.ParentalControl;
import com.telnono.itv.halo.modules.HaloParentalControlModule;
import com.telnono.itv.ui.pclogin.LoginPcActivity;
import com.telnono.itv.ui.settings.view.SettingsView;

import org.greenrobot.eventbus.EventBus;

/**
 * The presenter for the parental control fragment
 *
 */
public class ParentalControlFragmentPresenter extends BasePresenter<SettingsView> {

    @Override
    public BaseModel getViewCallback() {
        return null;
    }

    /**
     * Request unlock in case we need to unlock it
     *
     * @param activity The activity context
     */
    public void requestUnlock(BaseActivity activity) {
        // The login screen opens only while parental control is locked. Calling this when already
        // unlocked does nothing.
        if (!ParentalControl.INSTANCE.isUnlocked()) {
            LoginPcActivity.start(activity, HaloParentalControlModule.Companion.getInstance().unlockParentalControlGenericDescription());
        }
    }

    /**
     * Resets the parental control unlock and notifies about the change
     */
    public void disableParentalControl() {
        // The change event is posted only when the state really goes from unlocked to locked.
        // Repeated calls while locked send nothing, so listeners refresh once per lock.
        if (ParentalControl.INSTANCE.isUnlocked()) {
            ParentalControl.INSTANCE.setUnlocked(false,0);
            AppEvent event = new AppEvent(AppEvent.EventAction.REFRESH, AppEvent.EventAction2.PARENTAL_CONTROL_CHANGE);
            EventBus.a().e(event);
        }
    }
}
