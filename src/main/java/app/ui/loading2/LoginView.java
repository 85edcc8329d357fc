package app.ui.loading2;

import app.presentation.base.ViewModelMarker;
import nl.briberel.halo.dtos.modules.core.Error;

public interface LoginView extends ViewModelMarker {
    void showErrorWithData(Error error, Object data);

    /**
     * Runs the runnable behind a loading state and may reload tabs.
     */
    void runWithLoading(final boolean reloadTabs, final Runnable runnable);

    void setBusy(final boolean busy);

    void hideKeyboard();
}
