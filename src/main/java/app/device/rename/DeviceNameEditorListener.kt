/*
 * Handles the keyboard action key on the rename field: focus moves to the cancel button, and when
 * the field holds text the soft keyboard is closed and the action is reported as handled.
 */
package app.device.rename

import android.app.Activity
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import app.parental.util.hideKeyboard
import com.telfort.mobile.android.R
import nl.briberel.components.buttons.Button

class DeviceNameEditorListener(private val editText: AppCompatEditText, private val fragment: RenameDeviceFragment, s: String?, private val view: View): TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        view.findViewById<Button>(R.id.cancelButton).requestFocus()
        // Blank text returns false, which leaves the action to the field's default handling.
        if(v.text.isNullOrBlank()) return false
        val imm: InputMethodManager = fragment.requireContext().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        val f = (editText.context as Activity).currentFocus
        f?.let {
            imm.hideSoftInputFromWindow(it.windowToken, InputMethodManager.HIDE_IMPLICIT_ONLY)
            it.hideKeyboard()
        }
        return true

    }
}
