/*
 * Connects the PIN screen to the network request. submitPin shows loading and sends the PIN, and
 * the inner callback clears loading before reporting success or failure to the view.
 */
package app.ui.parentalcontrol.presenter;

import nl.briberel.app.base.presenters.BasePresenter;
import nl.briberel.halo.dtos.modules.HaloParentalControlModule;
import nl.briberel.halo.dtos.modules.core.Error;
import nl.briberel.halo.dtos.modules.core.HaloErrorModule;

import app.login.pc.PinRequest;
import app.ui.parentalcontrol.view.PinView;

public class UnlockPinPresenter extends BasePresenter<PinView> {

    public PinRequest request;

    public UnlockPinPresenter(){
        this.request = new PinRequest(new PinPresenterCallback());
    }

    public void submitPin(final String pin){
        getView().setLoading(true);
        request.sendPin(pin);
    }

    public class PinPresenterCallback implements PinRequest.PinRequestCallback{
        @Override
        public void onSuccess(String pin) {
            getView().setLoading(false);
            getView().onUnlocked(pin);
        }
        @Override
        public void onFailure(String message) {
            getView().setLoading(false);
            // Matches the raw server message against the parental-control error list to get the
            // title and text shown to the user.
            Error error = HaloErrorModule.findError(new String[]{message}, HaloParentalControlModule.get().getErrorList());
            getView().showError(error);
        }
    }
}
