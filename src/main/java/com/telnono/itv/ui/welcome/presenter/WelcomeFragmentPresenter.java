/*
 * Presenter for the welcome view whose only action is logout. Logout requires an attached view and
 * then delegates to a new AuthManager. No model is supplied, so the view callback is null.
 */
package com.telnono.itv.ui.welcome.presenter;

import com.telnono.itv.auth.AuthManager;
import com.telnono.itv.base.mvp.BaseModel;
import com.telnono.itv.base.mvp.BasePresenter;
import com.telnono.itv.ui.welcome.view.WelcomeView;

public class WelcomeFragmentPresenter extends BasePresenter<WelcomeView> {
    public WelcomeFragmentPresenter(){}

    public void logout(){

        checkViewAttached();
        new AuthManager().logout();
    }

    @Override
    public BaseModel getViewCallback() {
        return null;
    }

}
