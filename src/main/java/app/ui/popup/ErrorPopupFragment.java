/*
 * A deprecated dialog fragment that shows a header, HTML-formatted detail text and a cancel
 * button, plus a confirm button when a confirm title is given. showPopup and showTwoButtonPopup
 * only store texts and callbacks in fields, and updateViews copies them into whichever views
 * exist. Calling a show method before onCreateView therefore just records values, and onCreateView
 * applies them after inflating. A button press dismisses the dialog, then runs that button's
 * callback.
 */
package app.ui.popup;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telfort.mobile.android.R;

import app.intro.style.ButtonStyle;
import app.ui.dialog.BaseDialogFragment;
import nl.briberel.components.buttons.Button;

@Deprecated
public class ErrorPopupFragment extends BaseDialogFragment {

    public interface ActionCallback {
        void onAction();
    }

    public View rootView;
    public TextView headerTextView;
    public TextView detailTextView;
    public Button confirmButton;
    public Button cancelButton;
    public String headerText;
    public String detailText;
    public String confirmText;
    public String cancelText;
    public ActionCallback cancelAction;
    public ActionCallback confirmAction;

    /**
     * Dismisses before the callback runs, so a callback that opens another dialog does so after
     * this one is closed. A null callback only dismisses.
     */
    private void onButtonClicked(ActionCallback callback, View v) {
        dismiss();

        if (callback != null) {
            callback.onAction();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Passing false for attachToRoot leaves it to the dialog machinery to attach the returned
        // view.
        rootView = inflater.inflate(R.layout.error_popup_fragment, container, false);

        headerTextView = rootView.findViewById(R.id.header_text);
        detailTextView = rootView.findViewById(R.id.detail_text);
        cancelButton = rootView.findViewById(R.id.cancelButton);
        confirmButton = rootView.findViewById(R.id.confirmButton);

        // The confirm button is made visible only when a confirm title was stored before the view
        // was created.
        if (confirmButton != null && confirmText != null) {
            confirmButton.setVisibility(View.VISIBLE);
        }

        // Applies any values stored by an earlier showPopup or showTwoButtonPopup call.
        updateViews();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Drops the callbacks when the view is destroyed. A later view then gets buttons whose
        // clicks only dismiss, unless a show method is called again.
        cancelAction = null;
        confirmAction = null;
        super.onDestroyView();
    }

    /**
     * Each call replaces the button's click listener, so repeated updateViews calls never stack
     * handlers.
     */
    public final void setupButton(Button button, String title, final ActionCallback callback) {
        button.setTitle(title);
        button.setOnClickListener(v -> onButtonClicked(callback, v));
    }

    public void showPopup(String header, String detail, String cancelTitle, ActionCallback cancelAction) {
        headerText = header;
        detailText = detail;
        cancelText = cancelTitle;
        this.cancelAction = cancelAction;

        updateViews();
    }

    public void showTwoButtonPopup(String header, String detail, String cancelTitle, ActionCallback cancelAction, String confirmTitle, ActionCallback confirmAction) {
        headerText = header;
        detailText = detail;
        cancelText = cancelTitle;
        this.cancelAction = cancelAction;
        confirmText = confirmTitle;
        this.confirmAction = confirmAction;

        updateViews();
    }

    public final void updateViews() {
        // The cancel button uses the primary style when it is the only action, and the outline
        // style when a confirm title exists.
        if (cancelButton != null && cancelText != null) {
            setupButton(cancelButton, cancelText, cancelAction);
            cancelButton.setStyle(confirmText == null ? ButtonStyle.PRIMARY : ButtonStyle.OUTLINE);
        }

        if (confirmButton != null && confirmText != null) {
            setupButton(confirmButton, confirmText, confirmAction);
        }

        if (headerTextView != null && headerText != null) {
            headerTextView.setText(headerText);
        }

        if (detailTextView != null && detailText != null) {
            // The detail string is parsed as HTML, so markup is rendered and a literal "<" must be
            // escaped.
            detailTextView.setText(Html.fromHtml(detailText));
        }
    }
}
