/*
 * Sends a new parental-control PIN to the server and reports the result through
 * PinRequestCallback. sendPin wraps the update call in a RetryingCall and executes it. A response
 * becomes onSuccess carrying the submitted PIN, and a failure becomes onFailure carrying the
 * server message.
 */
package app.login.pc;

import java.util.HashSet;

import androidx.annotation.NonNull;

import app.interactor.InteractorBase;
import app.net.retry.RetryingCall;
import app.network.NetworkModule;
import nl.briberel.network.base.NetworkCallback;
import nl.briberel.network.dtos.AvsResponse;
import nl.briberel.network.dtos.EmptyResponse;
import nl.briberel.network.dtos.parentalcontrol.PinBody;

public class PinRequest extends InteractorBase {

    public PinRequestCallback callback;

    public PinRequest(PinRequestCallback callback){
        this.callback = callback;
    }

    public void sendPin(final String pin) {
        RetryingCall.Companion.create(
                NetworkModule.INSTANCE.getParentalControlService().updateParentalPin(
                        new PinBody(pin))).execute(
                new NetworkCallback<AvsResponse<EmptyResponse>>() {
                    @Override
                    public void onData(AvsResponse<EmptyResponse> data, HashSet<String> invalidationKeys) {
                        // The response body is ignored; the PIN passed to sendPin is what gets
                        // reported back.
                        callback.onSuccess(pin);
                    }
                    @Override
                    public void onFailure(@NonNull String message, Object responseCode) {
                        // The response code is dropped; only the message reaches the callback.
                        callback.onFailure(message);
                    }
                }, false
        );
    }

    public interface PinRequestCallback{
        void onSuccess(String pin);
        void onFailure(String message);
    }
}
