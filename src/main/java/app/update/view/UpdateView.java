/*
 * Screen contract that UpdatePresenter drives during startup: navigation, the store link, the
 * popup host, progress and error toggles, and version queries.
 */
package app.update.view;

import androidx.fragment.app.FragmentManager;

import app.presentation.base.ViewModelMarker;

public interface UpdateView extends ViewModelMarker {
  void navigateToHome();

  void openStoreUrl(String url);

  void navigateToMain(boolean everStartedCaching);

  FragmentManager getSupportFragmentManager();

  void setProgressVisible(boolean visible);

  /**
   * Receives the recommended minimum; its answer and getVersionCode together gate the recommended
   * popup.
   */
  boolean isVersionRecommended(int version);

  int getVersionCode();

  void setErrorVisible(boolean visible);
}
