/*
 * Reads one boolean from device preferences and passes it to the attached PreferenceView; the
 * enabled flag is only stored and returned.
 */
package app.settings.prefs;

import nl.briberel.app.base.presenters.BasePresenter;

import app.prefs.PrefsHelper;
import app.settings.view.PreferenceView;

public class PreferencePresenter extends BasePresenter<PreferenceView> {
  public boolean enabled = true;

  public void loadPreference(String key, boolean defaultValue) {
    // Nothing is shown when no view is attached; defaultValue applies when the key is absent.
    if (isViewAttached()) {
      getView().showPreference(PrefsHelper.INSTANCE.getDevicePrefs().getBoolean(key, defaultValue));
    }
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean getEnabled() {
    return enabled;
  }
}
