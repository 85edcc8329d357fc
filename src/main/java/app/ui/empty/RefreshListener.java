/*
 * Callback for EmptyStageView: onRetry must be implemented, and onClose does nothing unless
 * overridden.
 */
package app.ui.empty;

public abstract class RefreshListener {

    public abstract void onRetry();

    public void onClose() {
    }
}
