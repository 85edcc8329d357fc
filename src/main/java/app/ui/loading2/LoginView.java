package app.ui.loading2;

import app.presentation.base.ViewModelMarker;
import nl.briberel.halo.dtos.modules.core.Error;

public interface LoginView extends ViewModelMarker {
    void showErrorWithData(Error error, Object data);

    /**
     * Shows or hides the loading state; the runnable runs when it is hidden.
     */
    void runWithLoading(final boolean loading, final Runnable runnable);

    void setBusy(final boolean busy);

    void hideKeyboard();
}
