/*
 * View callback that receives a preference's stored boolean value.
 */
package app.settings.view;

import app.presentation.base.ViewModelMarker;

public interface PreferenceView extends ViewModelMarker {
  void showPreference(boolean enabled);
}
