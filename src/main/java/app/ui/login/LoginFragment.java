/*
 * Runs a login screen in one of two modes, chosen by the boolean argument from newInstance:
 * account-id mode takes an email address and a password, the other takes a 14-character code and a
 * 4-character PIN. initViews finds the views, then bindViews reads the mode, applies configured
 * labels and colours, and wires text watchers that enable submit only while both fields pass
 * validation; it starts the presenter last. Submitting passes the values to LoginPresenter and
 * saves or clears the remembered username. The presenter answers through hideKeyboard, which
 * finishes the activity, or showErrorWithData, which picks a dialog by error code.
 */
package app.ui.login;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.autofill.AutofillManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.telfort.mobile.android.R;

import androidx.core.content.res.ResourcesCompat;
import androidx.lifecycle.ViewModelProvider;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kotlin.Unit;

import nl.briberel.app.ui.login.LoginActivity;
import nl.briberel.halo.dtos.modules.HaloGenericDialogModule;
import nl.briberel.halo.dtos.modules.HaloKpnIdModule;
import nl.briberel.halo.dtos.modules.HaloLoginScreenModule;
import nl.briberel.halo.dtos.modules.core.Error;
import nl.briberel.network.dtos.auth.session.AuthSessionResponse;

import app.catalog.error.ErrorCode;
import app.analytics.events.AnalyticsEvent;
import app.analytics.events.Screen;
import app.auth.SessionManager;
import o.a.c.errors.ErrorType;
import app.main.MainApplication;
import app.util.LabelMapper;
import app.util.SecureObjectStore;
import app.util.ViewUtils;
import app.parental.util.DeviceUtils;
import app.halo.core.ErrorsKt;
import app.ui.base.PresenterFragment;
import app.navigation.AppNavigator;
import app.ui.overlay.StateOverlay;
import app.ui.popup.ErrorPopupFragment;
import app.ui.login.presenter.LoginPresenter;
import app.ui.login.presenter.LoginViewModelFactory;
import app.ui.loading2.LoginView;
import app.ui.intent.IntentUtils;

public class LoginFragment
        extends PresenterFragment<LoginPresenter, LoginView>
        implements LoginView {

    /**
     * The LITERAL flag makes %s match as plain text rather than as a regex; onForgotClicked and
     * onRegisterClicked use it to put a session id into URLs.
     */
    public static final Pattern PLACEHOLDER_PATTERN =
            Pattern.compile("%s", Pattern.LITERAL);

    public AppCompatEditText tanEdit;
    public AppCompatEditText pinEdit;
    public TextView emailErrorField;
    public TextView submitButton;
    public TextView registerText;
    public TextView forgotPassText;
    public TextView titleText;
    public TextView tanPlaceholder;
    public TextView pinPlaceholder;
    public TextView saveCredentialsText;
    public CheckBox saveCredentialsCheckBox;
    public StateOverlay loader;
    public View tanDivider;
    public View pinDivider;

    /**
     * True for email/password login and false for code/PIN login. It is read from the arguments in
     * bindViews and stays false until then, and the focus, submit, link, prefill and error
     * handlers all branch on it.
     */
    public boolean accountIdMode = false;

    public LoginFragment() {
    }

    /**
     * The mode goes into the arguments Bundle so it survives the fragment being recreated;
     * bindViews reads it back with a default of false.
     */
    public static LoginFragment newInstance(boolean isAccountId) {
        Bundle args = new Bundle();
        args.putBoolean("KPN_ID", isAccountId);
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only looks up views; bindViews applies text and listeners afterwards and relies on these
     * fields being set.
     */
    @Override
    public void initViews(final View parent) {
        tanEdit = parent.findViewById(R.id.tan_number_edt);
        pinEdit = parent.findViewById(R.id.pin_edt);
        tanPlaceholder = parent.findViewById(R.id.tan_placeholder_text);
        pinPlaceholder = parent.findViewById(R.id.pin_placeholder_text);
        saveCredentialsText = parent.findViewById(R.id.save_credentials_text);
        titleText = parent.findViewById(R.id.titleTv);
        tanDivider = parent.findViewById(R.id.divider_tan);
        pinDivider = parent.findViewById(R.id.divider_pin);
        emailErrorField = parent.findViewById(R.id.email_error_field);
        saveCredentialsCheckBox = parent.findViewById(R.id.save_credentials_checkbox);
        submitButton = parent.findViewById(R.id.submit_button);
        Button pinningTestButton = parent.findViewById(R.id.pinning_button);
        forgotPassText = parent.findViewById(R.id.forgot_pass_text);
        registerText = parent.findViewById(R.id.register);
    }

    @Override
    public Class<LoginPresenter> getPresenterClass() {
        return LoginPresenter.class;
    }

    @Override
    public ViewModelProvider createViewModelProvider() {
        return new ViewModelProvider(this, new LoginViewModelFactory());
    }

    @Override
    public void bindViews() {
        Typeface typeface = ResourcesCompat.getFont(requireContext(), R.font.kpn_metric_light);
        // getArguments() must be non-null here, which holds when the fragment is built through
        // newInstance.
        accountIdMode = getArguments().getBoolean("KPN_ID", false);
        // Email mode changes the keyboard type. Code mode instead caps the lengths at 14 and 4,
        // the same counts the validators require, so a valid code field holds exactly 14
        // characters.
        if (accountIdMode) {
            tanEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            pinEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            tanEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14)});
            pinEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        }
        tanEdit.setTypeface(typeface);
        pinEdit.setTypeface(typeface);

        // Must run after accountIdMode is read, because it picks link labels and the register
        // link's visibility from it.
        setupLinks();
        if (accountIdMode) {
            titleText.setText(HaloLoginScreenModule.get().getKpnIdTitleLabel());
        } else {
            titleText.setText(HaloLoginScreenModule.get().getTitleLabel());
        }

        emailErrorField.setTextColor(HaloLoginScreenModule.get().getEmailInvalidErrorColor());
        // INVISIBLE rather than GONE keeps the error line's space reserved, so the layout does not
        // jump when onTanFocusChanged shows it.
        emailErrorField.setVisibility(View.INVISIBLE);

        final ViewGroup contentView = requireActivity().findViewById(android.R.id.content);
        // The overlay is attached to the activity's whole content view, not just this fragment;
        // onSubmitClicked and runWithLoading switch it.
        loader = new StateOverlay(requireContext(), contentView, null);
        // Tinted checkmark that both text watchers capture and place at the end of a field once
        // its value is valid, in code mode.
        final Drawable checkmark = ViewUtils.createTintedDrawable(
                requireActivity(), R.drawable.icon_check,
                HaloLoginScreenModule.get().getCheckmarkColor());
        Drawable cbTextViewDrawable = ViewUtils.createTintedDrawable(
                requireActivity(), R.drawable.checkbox_selector,
                HaloLoginScreenModule.get().getCheckmarkColor());

        saveCredentialsCheckBox.setButtonDrawable(cbTextViewDrawable);

        submitButton.setText(HaloLoginScreenModule.get().getSubmitButtonLabel());
        submitButton.setOnClickListener(this::onSubmitClicked);
        if (accountIdMode) {
            tanPlaceholder.setText(HaloLoginScreenModule.get().getPlaceholderEmailLabel());
            pinPlaceholder.setText(HaloLoginScreenModule.get().getPlaceholderPasswordLabel());
            tanEdit.setHint(HaloLoginScreenModule.get().getPlaceholderEmailLabel());
            pinEdit.setHint(HaloLoginScreenModule.get().getPlaceholderPasswordLabel());
            emailErrorField.setText(HaloLoginScreenModule.get().getEmailInvalidErrorLabel());
            saveCredentialsText.setText(HaloKpnIdModule.get().getRememberAccountLabel());
        } else {
            tanPlaceholder.setText(HaloLoginScreenModule.get().getPlaceholderTanLabel());
            pinPlaceholder.setText(HaloLoginScreenModule.get().getPlaceholderPinLabel());
            tanEdit.setHint(HaloLoginScreenModule.get().getPlaceholderTanLabel());
            pinEdit.setHint(HaloLoginScreenModule.get().getPlaceholderPinLabel());
            saveCredentialsText.setText(HaloLoginScreenModule.get().getSaveCredentialsLabel());
        }

        // Starts disabled because both fields are empty; the text watchers re-evaluate it on every
        // edit.
        updateSubmitState(false);
        tanEdit.setOnFocusChangeListener(this::onTanFocusChanged);
        pinEdit.setOnFocusChangeListener(this::onPinFocusChanged);
        tanEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The floating label above the field shows once it holds any text and hides again
                // when the field is cleared.
                tanPlaceholder.setVisibility(s.toString().length() >= 1 ? View.VISIBLE :
                        View.INVISIBLE);
                // Both fields are checked on every edit because submit needs both. For example, 14
                // characters here with a 3-digit PIN leaves the button disabled.
                boolean tanValid = isTanInputValid(s);
                // Only code mode shows a checkmark; email mode reports problems through
                // emailErrorField when focus leaves the field.
                if (!accountIdMode) {
                    tanEdit.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            tanValid ? checkmark : null, null);
                }
                updateSubmitState(isPinInputValid(pinEdit.getText()) && tanValid);
            }
        });
        pinEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirrors the code-field watcher with the roles swapped, so typing in either field
                // updates the same button.
                boolean tanValid = isTanInputValid(tanEdit.getText());
                pinPlaceholder.setVisibility(s.toString().length() >= 1 ? View.VISIBLE :
                        View.INVISIBLE);
                if (!accountIdMode) {
                    pinEdit.setCompoundDrawablesWithIntrinsicBounds(null,
                            null, isPinInputValid(s) ? checkmark : null, null);
                }
                updateSubmitState(tanValid && isPinInputValid(s));
            }
        });

        // Chooses the PIN keyboard action after layout; onConfigChangedEvent calls it again
        // because the checkbox can move.
        adjustImeOptions();
        pinEdit.setOnEditorActionListener(this::onPinEditorAction);
        saveCredentialsCheckBox.setOnCheckedChangeListener((buttonView, isChecked) -> { });

        // Called last so the presenter starts only after every view and listener above is in
        // place.
        getPresenter().initialize();
    }

    @Override
    public boolean shouldBlockBack() {
        return false;
    }

    @Override
    public int getLayoutResource() {
        return R.layout.login_fragment;
    }

    @Override
    public void onConfigChangedEvent(final Configuration newConfig) {
        super.onConfigChangedEvent(newConfig);
        // loader is created in bindViews, so this depends on bindViews having run before any
        // configuration change.
        loader.dismissError();
        adjustImeOptions();
    }

    @Override
    public void registerCast() {
        super.registerCast();
        // Prefill the saved username while the field is still empty
        if (tanEdit != null && TextUtils.isEmpty(tanEdit.getText())) {
            // The stored value for the current mode is encrypted and SecureObjectStore turns it
            // back into the username; a null at either step skips the prefill.
            String encryptedUsername =
                    SessionManager.getInstance().getSavedCredentials(accountIdMode);
            if (encryptedUsername != null) {
                String decryptedUsername =
                        (String) SecureObjectStore.INSTANCE.loadObject(encryptedUsername);
                if (decryptedUsername != null) {
                    // Prefills only when the presence of an account-id entry matches the mode:
                    // account-id mode needs one, code mode needs none, so while an account-id
                    // username is stored, code mode shows no prefill.
                    if (accountIdMode && SessionManager.getInstance().
                            getSavedCredentials(true) != null ||
                            !accountIdMode && SessionManager.getInstance().
                                    getSavedCredentials(true) == null) {
                        tanEdit.setText(decryptedUsername);
                        // Focus moves to the PIN, and the checkbox is ticked so the next submit
                        // keeps the username saved.
                        pinEdit.requestFocus();
                        saveCredentialsCheckBox.setChecked(true);
                    }
                }

            }
        }
        // The PIN is cleared on every call, whether or not a username was prefilled.
        pinEdit.setText("");
    }

    @Override
    public void onVisibleResumed() {
        Screen.Login.send();
    }

    //region UI Interactions

    private void onSubmitClicked(final View view) {
        // The keyboard GO action reaches this through performClick, so this check stops input that
        // failed validation from being sent.
        if (submitButton.isEnabled()) {
            ViewUtils.hideKeyboard(pinEdit);
            // The overlay is shown before the presenter call; the outcome arrives later through
            // hideKeyboard or showErrorWithData.
            loader.setLoading(true);
            getPresenter().login(tanEdit.getText().toString(),
                            pinEdit.getText().toString(),
                            accountIdMode,
                            saveCredentialsCheckBox.isChecked());
            // The username is saved or cleared as soon as submit is pressed, before the login
            // result is known.
            if (saveCredentialsCheckBox.isChecked()) {
                SessionManager.getInstance().saveCredentials(
                        tanEdit.getText().toString(), accountIdMode);
            } else {
                SessionManager.getInstance().removeSavedCredentials();
            }
            // Records the checkbox choice as a yes/no label with each submit.
            AnalyticsEvent.RememberCredentials.withParam(LabelMapper.INSTANCE.getYesNoLabel(
                    saveCredentialsCheckBox.isChecked()));
            AnalyticsEvent.RememberCredentials.sendTo(Screen.Login);
        }
    }

    private void onTanFocusChanged(View view, final boolean focus) {
        // In account-id mode the divider also reports email validity. Gaining focus hides the
        // error; leaving a non-empty field that fails the pattern shows the error colour and
        // message; otherwise the unfocused colour is used. For example, leaving "abc" shows the
        // error, while leaving the field empty does not.
        if (accountIdMode) {
            if (focus) {
                tanDivider.setBackgroundColor(
                        HaloLoginScreenModule.get().getFocusedIndicatorColor());
                this.emailErrorField.setVisibility(View.INVISIBLE);
            } else if (tanEdit.getText().length() > 0 &&
                       !isTanInputValid(tanEdit.getText())) {
                tanDivider.setBackgroundColor(
                        HaloLoginScreenModule.get().getEmailInvalidErrorColor());
                this.emailErrorField.setVisibility(View.VISIBLE);
            } else {
                tanDivider.setBackgroundColor(
                        HaloLoginScreenModule.get().getUnfocusedIndicatorColor());
                this.emailErrorField.setVisibility(View.INVISIBLE);
            }
        } else {
            final int color = focus ? HaloLoginScreenModule.get().getFocusedIndicatorColor() :
                    HaloLoginScreenModule.get().getUnfocusedIndicatorColor();
            tanDivider.setBackgroundColor(color);
            this.emailErrorField.setVisibility(View.INVISIBLE);
        }
    }

    private void onPinFocusChanged(View view, final boolean focus) {
        // Unlike the code field, the PIN divider uses the grey2 resource colour when unfocused.
        final int color = focus ? HaloLoginScreenModule.get().getFocusedIndicatorColor() :
                getResources().getColor(R.color.grey2);
        pinDivider.setBackgroundColor(color);
    }

    private void onForgotClicked(final View vw) {
        final String forgotPasswordUrl = HaloKpnIdModule.get().getForgotKpnIdUrl();
        // The "%s" placeholder in the URL is replaced with a session id
        final String forgotPasswordUrlWithSession = PLACEHOLDER_PATTERN.matcher(forgotPasswordUrl)
                .replaceAll(Matcher.quoteReplacement(SessionManager.generateSessionId()));

        // Account-id mode opens the session-tagged URL; code mode opens the login screen's
        // forgot-credentials URL as configured.
        final Uri resultUrl = Uri.parse( !accountIdMode ?
                HaloLoginScreenModule.get().getForgotCredentialsUrl() : forgotPasswordUrlWithSession);
        IntentUtils.openUri(resultUrl, requireContext());
    }

    private void onRegisterClicked(final View vw) {
        final String registerUrl = HaloKpnIdModule.get().getRegisterKpnIdUrl();
        // Every %s in the URL is replaced, and quoteReplacement keeps any $ or \ in the session id
        // from being read as a group reference.
        final String registerUrlWithSession = PLACEHOLDER_PATTERN.matcher(registerUrl)
                .replaceAll(Matcher.quoteReplacement(SessionManager.generateSessionId()));
        IntentUtils.openUri(Uri.parse(registerUrlWithSession), requireContext());
    }

    private boolean onPinEditorAction(final TextView vw, final int actionId, final KeyEvent event) {
        // DONE only closes the keyboard, while GO submits through the button, which checks that it
        // is enabled. Returning true consumes the action; any other action returns false and gets
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            ViewUtils.hideKeyboard(pinEdit);
            return true;
        } else if (actionId == EditorInfo.IME_ACTION_GO) {
            submitButton.performClick();
            return true;
        }
        return false;
    }

    //endregion

    //region loader callbacks

    @Override
    public void runWithLoading(boolean loading, Runnable runnable) {
        // Lets the presenter switch the overlay created in bindViews, passing a runnable along
        // with the new state.
        loader.setLoadingWithCallback(loading, runnable);
    }

    //endregion

    public final void adjustImeOptions() {
        // Waits for a layout pass so the checkbox has a real screen position, then removes itself
        // in finally, so each call acts once.
        saveCredentialsCheckBox.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        try {
                            // screenHeight may be null, and requireContext throws
                            // IllegalStateException once the fragment is detached; both cases fall
                            // back to GO.
                            Integer screenHeight = DeviceUtils.getScreenHeight(requireContext());
                            final int[] saveCredviewPos = new int[2];
                            saveCredentialsCheckBox.getLocationOnScreen(saveCredviewPos);
                            // Only submit from the keyboard when the checkbox is in the upper half of the screen
                            if (screenHeight != null && saveCredviewPos[1] >= screenHeight / 2) {
                                // For example, on a 2000-pixel screen a checkbox top at y=1200
                                // gives DONE and one at y=800 gives GO.
                                pinEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
                            } else {
                                pinEdit.setImeOptions(EditorInfo.IME_ACTION_GO);
                            }
                        } catch (IllegalStateException e) {
                            pinEdit.setImeOptions(EditorInfo.IME_ACTION_GO);
                        } finally {
                            saveCredentialsCheckBox.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    }
                }
        );
    }

    public final void updateSubmitState(boolean enabled) {
        // Enabled uses the configured active colour with white text, disabled uses grey2 with grey
        // text. setEnabled sets the flag onSubmitClicked checks.
        ViewUtils.setTintedBackground(submitButton, requireActivity(),
                                      R.drawable.login_button_rounded_back,
                                      enabled ? HaloLoginScreenModule.get().getSubmitButtonActiveColor()
                                              : getResources().getColor(R.color.grey2));
        submitButton.setTextColor(getResources().getColor(enabled ? R.color.white : R.color.grey));
        submitButton.setEnabled(enabled);
    }

    /**
     * Account-id mode shows both links. Code mode relabels the forgot link and hides register with
     * GONE, so it takes no space.
     */
    public final void setupLinks() {
        if (accountIdMode) {
            forgotPassText.setText(HaloKpnIdModule.get().getForgotKpnIdLabel());
        } else {
            forgotPassText.setText(HaloLoginScreenModule.get().getForgotCredentialsLabel());
        }
        forgotPassText.setOnClickListener(this::onForgotClicked);
        if (accountIdMode) {
            registerText.setText(HaloKpnIdModule.get().getRegisterKpnIdLabel());
            registerText.setOnClickListener(this::onRegisterClicked);
            registerText.setVisibility(View.VISIBLE);
        } else {
            registerText.setVisibility(View.GONE);
        }
    }

    //region code handling

    public final boolean isTanInputValid(CharSequence sequence) {
        // The mode is taken from the input type set in bindViews. In email mode the field's own
        // text is matched against Patterns.EMAIL_ADDRESS rather than the argument, so both
        // watchers get the same answer.
        if (tanEdit.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)) {
            return Patterns.EMAIL_ADDRESS.matcher(tanEdit.getText()).matches();
        }
        // Code mode needs at least 14 characters, which the 14-character filter makes exactly 14.
        return sequence.toString().length() >= 14;
    }

    public final boolean isPinInputValid(CharSequence sequence) {
        if (pinEdit.getInputType() == (InputType.TYPE_CLASS_TEXT |
                                       InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            // Password mode accepts any non-empty text; otherwise at least 4 characters, which the
            // filter makes exactly 4.
            return sequence.toString().length() > 0;
        }
        return sequence.toString().length() >= 4;
    }

    @Override
    public void setBusy(boolean isBusy) {

    }

    @Override
    public void hideKeyboard() {
        // Acts as the success path: it marks the session as a manual success, then on Android O
        // and later commits autofill so the entered credentials can be offered for saving, and
        // finally finishes the activity.
        SessionManager.getInstance().setStatus(SessionManager.SplashStatus.MANUAL_SUCCESS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            requireContext().getSystemService(AutofillManager.class).commit();
        }
        requireActivity().finish();
    }

    @Override
    public void showErrorWithData(Error error, Object data) {
        // Every failure is logged, clears the PIN and hides the keyboard before a dialog is
        // chosen.
        AnalyticsEvent.NotSuccesfullLogin.sendTo(Screen.Login);
        pinEdit.setText("");
        ViewUtils.hideKeyboard(pinEdit);
        ErrorPopupFragment errorDialog = new ErrorPopupFragment();
        if (error != null) {
            String errorMessage = error.getMessageWithCode();
            ErrorCode code = ErrorCode.Companion.findByCode(error.getCode());
            // The attempts count is skipped for MAX_DEVICE_LIMIT_TAN or when data is null, and
            // data must be an AuthSessionResponse. Account-id mode uses the external auth
            // triesLeft, code mode uses remainingAttempts.
            if (code != ErrorCode.MAX_DEVICE_LIMIT_TAN && data != null) {

                AuthSessionResponse response = (AuthSessionResponse) data;
                Integer attempts =
                        response.getExternalAuthData() == null ? null :
                                response.getExternalAuthData().getTriesLeft();
                Integer attemptsSSO = response.getRemainingAttempts();
                Integer remainingAttempts = accountIdMode ? attempts : attemptsSSO;
                if (remainingAttempts != null) {
                    // The count is bolded and put into the message's format slot, using the
                    // singular message when it is 1. For example, with the message "%s left" a
                    // count of 3 gives "<b>3</b> left".
                    String msg = "<b>" + remainingAttempts + "</b>";
                    if (remainingAttempts == 1) {
                        msg = String.format(error.getSingularMessageWithCode(), msg);
                    } else
                        msg = String.format(errorMessage, msg);
                    errorMessage = msg;
                }
            }
            // First match wins: default errors in account-id mode, then NO_TAN_ATTACHED, then
            // ACCOUNT_BLOCKED, then a one-button popup. The first branch splits into a phishing
            // popup or a server error dialog.
            if (accountIdMode && error.isDefault()) {
                ErrorCode errorCode = ErrorCode.Companion.findByCode(error.getCode());
                if (errorCode == ErrorCode.PASSTHROUGH_ERROR_PHISHING) {
                    // For phishing, the server's own text replaces the configured message whenever
                    // the response carries external auth data.
                    String phishingMessageResponse =
                            data != null && ((AuthSessionResponse) data).getExternalAuthData() != null
                                    ? ((AuthSessionResponse) data).getExternalAuthData().getErrorMessage() :
                                    errorMessage;
                    errorDialog.showPopup(error.getTitle(),
                            phishingMessageResponse,
                            HaloGenericDialogModule.get().getOk(),
                            null);
                    errorDialog.show(requireActivity().getSupportFragmentManager(), "error_dialog");
                } else {
                    // The second callback reloads the login fragment through the host
                    // LoginActivity.
                    AppNavigator.showServerErrorDialog(error, () -> {
                    }, () -> goBackToLogin());
                }
            } else if (error.getCode().equalsIgnoreCase(ErrorType.NO_TAN_ATTACHED.getError())) {
                // The second button opens the attach link configured for this case.
                errorDialog.showTwoButtonPopup(error.getTitle(),
                        errorMessage,
                        HaloGenericDialogModule.get().getCancel(),
                        () -> {
                        },
                        error.getActionButtonText(),
                        () -> openAttachTanLink());
                // The dialog is shown only while the fragment is attached; otherwise nothing is
                // displayed.
                if (getActivity() != null) {
                    errorDialog.show(getActivity().getSupportFragmentManager(), "error_dialog");
                }
            } else if (code == ErrorCode.ACCOUNT_BLOCKED) {
                MainApplication.getApp().navigator().onError(error, () -> Unit.INSTANCE);
            } else if (getActivity() != null) {
                errorDialog.showPopup(error.getTitle(),
                        errorMessage,
                        HaloGenericDialogModule.get().getOk(),
                        null);
                errorDialog.show(getActivity().getSupportFragmentManager(), "error_dialog");
            }
        } else {
            // With no Error, the dialog shows the login screen title and the default entry of its
            // error list.
            if (getActivity() != null) {
                errorDialog.showPopup(HaloLoginScreenModule.get().getTitleLabel(),
                            ErrorsKt.defaultError(HaloLoginScreenModule.get().getErrorList()).getErrorMessage(),
                            HaloGenericDialogModule.get().getOk(),
                            null);
                errorDialog.show(getActivity().getSupportFragmentManager(), "error_dialog");

            }
        }
    }

    private void openAttachTanLink() {
        final String attachTanURL = HaloKpnIdModule.get().getAttachTanUrl();
        // Opens the configured attach URL with a plain VIEW intent.
        startActivity(new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(attachTanURL)));
    }

    /**
     * Casts the host to LoginActivity, so it works only when the fragment is hosted there.
     */
    private void goBackToLogin() {
        ((LoginActivity) getActivity()).showLoginFragment(false, true);
    }

    //endregion
}
