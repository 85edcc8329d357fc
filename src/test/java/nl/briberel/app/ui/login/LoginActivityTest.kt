/*
 * Robolectric tests of the login screen in code-and-PIN mode and in account mode, run under the
 * StandInServers rule through the LoginScreen helper. They check when submit becomes enabled, that
 * accepted credentials start HomeActivity and set the session's profile, and that a refused login
 * shows the error dialog with the attempts left and empties the PIN field.
 */
package nl.briberel.app.ui.login

import android.view.View
import android.widget.EditText
import app.auth.SessionManager
import com.telfort.mobile.android.R
import nl.briberel.app.ui.home.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.LoginScreen
import testing.StandInServers
import testing.nextStarted
import testing.popup

@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    @get:Rule
    val servers = StandInServers()

    @Test
    fun codeAndPinLogInAndGoOnToHomeOnceBothFieldsAreComplete() {
        val login = LoginScreen(codeMode = true)
        // Submit starts disabled with both fields empty.
        assertFalse(login.submit.isEnabled)
        // A 13-digit code with a 4-digit PIN keeps submit disabled, as does a 14-digit code with a
        // 3-digit PIN below.
        login.enter("2030405060708", "2468")
        assertFalse(login.submit.isEnabled)
        login.enter("20304050607080", "246")
        assertFalse(login.submit.isEnabled)

        login.enter("20304050607080", "2468")
        // Only a 14-digit code together with a 4-digit PIN enables submit here.
        assertTrue(login.submit.isEnabled)
        login.submit.performClick()

        assertEquals(HomeActivity::class.java.name, nextStarted().component!!.className)
        assertEquals("u-1004", SessionManager.getInstance().profile!!.profileData!!.userId)
        // Besides the profile, a session must be stored, which a later start can restore.
        assertTrue(SessionManager.getInstance().hasStoredSession())
    }

    @Test
    fun anAccountIdLogsInAndGoesOnToHomeAfterTheEmailCheck() {
        val login = LoginScreen(codeMode = false)
        // An address without its domain, checked when focus moves on.
        login.enter("anna@", "Watch-Anna-1")
        login.activity.findViewById<View>(R.id.tan_number_edt).requestFocus()
        // Focus moves twice so the screen runs its email check; the error must show and submit
        // stay disabled.
        login.activity.findViewById<View>(R.id.pin_edt).requestFocus()
        assertEquals(View.VISIBLE, login.activity.findViewById<View>(R.id.email_error_field).visibility)
        assertFalse(login.submit.isEnabled)

        // With a complete address the same password logs in.
        login.enter("anna@example.com", "Watch-Anna-1")
        login.submit.performClick()

        assertEquals(HomeActivity::class.java.name, nextStarted().component!!.className)
        assertEquals("u-1001", SessionManager.getInstance().profile!!.profileData!!.userId)
    }

    @Test
    fun aRefusedLoginShowsTheLoginModulesErrorWithTheAttemptsLeft() {
        val login = LoginScreen(codeMode = true)
        login.enter("20304050607080", "1111")
        login.submit.performClick()

        // The refusal arrives as a dialog under the tag "error_dialog".
        val dialog = popup(login.activity, "error_dialog")
        assertEquals("Login failed", dialog.headerTextView.text.toString())
        assertTrue(dialog.detailTextView.text.toString(), dialog.detailTextView.text.contains("You have 4 attempts left."))
        // The refused PIN is cleared for the next attempt.
        assertEquals("", login.activity.findViewById<EditText>(R.id.pin_edt).text.toString())
    }
}
