/*
 * Callbacks the PIN unlock presenter uses to drive its screen: errors, loading and success.
 */
package app.ui.parentalcontrol.view;

import app.presentation.base.ViewModelMarker;
import nl.briberel.halo.dtos.modules.core.Error;

public interface PinView extends ViewModelMarker {
    public void showError(Error error);
    public void setLoading(boolean loading);
    public void onUnlocked(String pin);
}
