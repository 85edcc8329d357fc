package com.telnono.itv.ui.settings.presenter;

import com.telnono.itv.base.mvp.BaseModel;
import com.telnono.itv.base.mvp.BasePresenter;
import com.telnono.itv.data.AppPreferences;
import com.telnono.itv.ui.settings.view.VideoQualityView;

/**
 * The presenter for the video quality
 *
 */
public class VideoQualityFragmentPresenter extends BasePresenter<VideoQualityView> {

    /**
     * This flag lives only in the presenter and defaults to true. It is not read from or written
     * to the preferences.
     */
    private boolean enabled = true;

    @Override
    public BaseModel getViewCallback() {
        return null;
    }

    /**
     * Check if the preference is enabled or disabled
     * @return True if is enabled, false otherwise
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Sets the enabled or disable preference
     *
     * @param enabled The value for enabled
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Load the preference of the video quality
     * @param key The key of the preferences
     * @param valueDefault The default value of the preference
     */
    public void loadPreference(String key, boolean valueDefault) {
        // Without an attached view nothing is read. The default value is used when the key has no
        // stored value.
        if (hasView()) {
            boolean  switchState = AppPreferences.INSTANCE.getPreferences().getBoolean(key, valueDefault);
            getView().setSwitchChecked(switchState);
        }
    }

}
