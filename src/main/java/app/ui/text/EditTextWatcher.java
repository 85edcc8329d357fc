/*
 * Adapts a TextWatcher to a one-method callback. Each onTextChanged passes the watched EditText
 * and its full current text to the callback.
 */
package app.ui.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class EditTextWatcher implements TextWatcher {

    public final EditText editText;
    public final TextChangeCallback callback;

    public EditTextWatcher(EditText editText, TextChangeCallback callback) {
        this.editText = editText;
        this.callback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // In this TextWatcher callback the CharSequence is the whole text after the edit, not only
        // the changed range.
        callback.onTextUpdated(editText, charSequence.toString());
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    public interface TextChangeCallback {
        void onTextUpdated(EditText editText, String text);
    }

}
