/*
 * Screen where the user enters a four-digit parental-control PIN to unlock restricted content.
 * Typing and the keyboard's Done action both lead into submitPin, which hands a complete PIN to
 * UnlockPinPresenter. The presenter answers through the PinView methods setLoading, showError and
 * onUnlocked. bindViews must run before setLoading, because bindViews creates loadingOverlay. On
 * success the activity finishes and the pending login action runs a second later.
 */
package app.login.pc;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.telfort.mobile.android.R;

import org.greenrobot.eventbus.EventBus;

import nl.briberel.halo.dtos.modules.HaloGenericDialogModule;
import nl.briberel.halo.dtos.modules.HaloParentalControlModule;
import nl.briberel.halo.dtos.modules.core.Error;

import app.main.ReloadRequest;
import app.ui.base.PresenterFragment;
import app.ui.overlay.StateOverlay;
import app.ui.parentalcontrol.presenter.UnlockPinPresenter;
import app.ui.parentalcontrol.view.PinView;
import app.ui.popup.ErrorPopupFragment;
import app.util.ParentalRatings;
import app.util.ViewUtils;

public class UnlockPinFragment extends PresenterFragment<UnlockPinPresenter, PinView> implements PinView {

  public TextView titleText;
  public TextView descriptionText;
  public EditText pinField;
  public View     closeButton;
  public StateOverlay loadingOverlay;

  public UnlockPinFragment() {

  }

  public static UnlockPinFragment newInstance(String msg) {
        Bundle args = new Bundle();
        // The description is stored only when it is non-null; bindViews falls back to the module's
        // default description when "desc" is absent.
        if (msg != null) args.putString("desc", msg);
        UnlockPinFragment fragment = new UnlockPinFragment();
        fragment.setArguments(args);
        return fragment;
    }

  @Override
  public int getLayoutResource() {
    return R.layout.unlocking_pc_pin_fragment;
  }

  @Override
  public Class<UnlockPinPresenter> getPresenterClass() {
    return UnlockPinPresenter.class;
  }

  @Override
  public boolean shouldBlockBack() {
    return false;
  }

  @Override
  public void initViews(View view) {
    titleText   = view.findViewById(R.id.titleTv);
    descriptionText = view.findViewById(R.id.description_unlocking);
    closeButton = view.findViewById(R.id.close_button);
    pinField = view.findViewById(R.id.pin_edt_pc);
  }

  @Override
  public void bindViews() {
    titleText.setText(HaloParentalControlModule.get().getUnlockParentalControlTitle());
    String msg = getArguments().getString("desc", HaloParentalControlModule.get().getUnlockParentalControlDescription());
    descriptionText.setText(msg);
    showKeyboard(pinField);

    closeButton.setOnClickListener(this::onCloseClicked);
    loadingOverlay = new StateOverlay(requireContext(), (ViewGroup) rootView, null);

    pinField.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // Every edit goes through submitPin, so the request fires as soon as the fourth digit is
        // typed; shorter text does nothing.
        onPinTextChanged(UnlockPinFragment.this, s.toString());
      }
    });
    // Caps input at four characters, the exact length submitPin requires.
    pinField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(4) });
    pinField.setOnEditorActionListener(this::onEditorAction);
  }

  private void onCloseClicked(View v) {
    // Close goes through the activity's back handling rather than finishing the activity directly.
    getActivity().onBackPressed();
  }

  private boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
    // Other editor actions return false so they are handled normally; Done submits only when four
    // digits are present.
    if (actionId != EditorInfo.IME_ACTION_DONE) {
      return false;
    }
    return submitPin(pinField.getText().toString());
  }

  public static boolean onPinTextChanged(UnlockPinFragment fragment, String text) {
    return fragment.submitPin(text);
  }

  // Submits the PIN once all four digits are entered.
  public final boolean submitPin(String pin) {
    // Example: "12" returns false and sends nothing; "1234" goes to the presenter and returns
    // true.
    if (pin.length() != 4) {
      return false;
    }
    getPresenter().submitPin(pin);
    return true;
  }

  @Override
  public void showError(Error error) {
    // Clearing the field lets the user retype; the empty text passes through the watcher but is
    // too short to resubmit.
    pinField.setText("");
    ErrorPopupFragment popup = new ErrorPopupFragment();
    popup.setCancelable(false);
    // When there is no matching error, the field is still cleared but no popup appears.
    if (error != null) {
      String msg = error.getMessageWithCode();
      popup.showPopup(error.getTitle(), msg,
              HaloGenericDialogModule.get().getOk(), null
      );
      popup.show(getActivity().getSupportFragmentManager(), "error_dialog");
    }
  }

  @Override
  public void setLoading(boolean loading) {
      // The keyboard is hidden while the request runs and is not shown again when loading ends.
      if(loading) ViewUtils.hideKeyboard(pinField);
      loadingOverlay.setLoading(loading);
  }

  @Override
  public void onUnlocked(String pin) {
      ParentalRatings.INSTANCE.applyParentalState(true, pin);

      // Tells listeners to refresh their content because the parental state has just changed.
      EventBus.getDefault().post(new ReloadRequest(ReloadRequest.ReloadAction.REFRESH, ReloadRequest.ReloadReason.PARENTAL_CONTROL_CHANGE));

      // The login action runs one second later, after finish below has already been called, and
      // the actions are reset only once it has been invoked.
      new Handler().postDelayed(() -> {
          PcLoginFlow.Companion.getInstance().getOnLoginAction().invoke();
          PcLoginFlow.Companion.getInstance().resetActions();
      }, 1000);

      getActivity().finish();
  }

  public void showKeyboard(View v){
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
                Context.INPUT_METHOD_SERVICE);
        // Focus comes first because showSoftInput acts on the focused view.
        v.requestFocus();
        imm.showSoftInput(v, 0);
    }
}
