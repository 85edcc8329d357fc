/*
 * Handles the welcome screen's login action by checking that a view is attached, then calling
 * onRetry on a new AppNavigator.
 */
package app.welcome.presenter;

import nl.briberel.app.base.presenters.BasePresenter;
import app.presentation.base.ViewModelMarker;

import app.navigation.AppNavigator;

public class WelcomePresenter extends BasePresenter<ViewModelMarker> {

    public void startLogin() {
        checkViewAttached();

        AppNavigator navigator = new AppNavigator();
        navigator.onRetry();
    }
}
