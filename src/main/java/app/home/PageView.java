/*
 * Callbacks through which a page reports progress, title, enabled, loading and visibility.
 */
package app.home;

public interface PageView {
    void setProgress(float progress);
    void setTitle(String title);
    void setEnabled(Boolean enabled);
    void showLoading();
    void hideLoading();
    void setVisible(boolean visible);
}
