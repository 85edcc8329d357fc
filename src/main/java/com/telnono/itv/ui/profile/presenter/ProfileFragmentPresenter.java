/*
 * Decides whether the profile screen shows a login prompt or starts authentication, and relays the
 * outcome from AuthPresenterHelper back to the ProfileView. loadProfile picks the path from two
 * flags: whether favorites are enabled and whether the user is logged in. updateAuthState turns
 * loading on and asks the helper to authenticate. The helper reports back through the AuthListener
 * methods here, which act only while a view is attached: they clear loading and show the profile,
 * or show an error.
 */
package com.telnono.itv.ui.profile.presenter;

import com.telnono.itv.auth.AuthManager2;
import com.telnono.itv.auth.AuthPresenterHelper;
import com.telnono.itv.base.mvp.BaseModel;
import com.telnono.itv.base.mvp.BasePresenter;
import com.telnono.itv.halo.modules.HaloErrorModule;
import com.telnono.itv.ui.favorites.FavoritesManager;
import com.telnono.itv.ui.profile.contract.ProfileView;

public class ProfileFragmentPresenter extends BasePresenter<ProfileView> implements AuthPresenterHelper.AuthListener {

    private final AuthPresenterHelper authPresenter = new AuthPresenterHelper(this);

    @Override
    public BaseModel getViewCallback() {
        return getAuthPresenter();
    }

    /**
     * A logged-in user always leads to authenticate(true). Favorites enabled with a logged-out
     * user shows the login screen instead. Favorites disabled with a logged-out user leads to
     * authenticate(false).
     */
    public void loadProfile() {
        checkViewAttached();
        if (FavoritesManager.instance.isEnabled()) {
            if (AuthManager2.getInstance().isLoggedIn()) {
                updateAuthState(true);
            } else {
                getView().showLogin();
            }
        } else {
            if (AuthManager2.getInstance().isLoggedIn()) {
                updateAuthState(true);
            } else {
                updateAuthState(false);
            }
        }
    }

    public void updateAuthState(boolean anonymous) {
        getView().setLoading(true);
        checkViewAttached();
        getAuthPresenter().authenticate(anonymous);
    }

    public AuthPresenterHelper getAuthPresenter() {
        return authPresenter;
    }

    @Override
    public void onAuthError(String errorMsg) {
        if (hasView()) {
            getView().showAuthError(errorMsg);
        }
    }

    @Override
    public void onAuthCompleted() {
        if (hasView()) {
            getView().setLoading(false);
            getView().showProfile();
        }
    }

    @Override
    public void onHaloError(HaloErrorModule error, Object requestID) {
        if (hasView()) {
            // The Halo error details and request id are not passed on; the view gets a null
            // message.
            getView().showError(null);
        }
    }
}
