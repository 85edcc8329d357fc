package testing

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import app.ui.login.LoginFragment
import app.ui.popup.ErrorPopupFragment
import com.telfort.mobile.android.R
import nl.briberel.app.ui.login.LoginActivity
import nl.briberel.app.ui.splash.SplashActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild

/**
 * Starts the app from its launcher activity, as a phone does. The host is an emulated device
 * without Play services, which the start tells by the build fingerprint.
 */
fun launch(): SplashActivity {
    ShadowBuild.setFingerprint("generic/robolectric")
    return Robolectric.buildActivity(SplashActivity::class.java).setup().get()
}

/** Waits for the next screen the app starts and gives its intent. */
fun nextStarted(timeoutMs: Long = 20_000): Intent {
    val app = shadowOf(RuntimeEnvironment.getApplication())
    var next: Intent? = null
    awaitMain(timeoutMs) {
        next = app.nextStartedActivity
        next != null
    }
    return next!!
}

/** Opens the screen that the intent names, as the system does. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> open(intent: Intent): T =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<T>, intent).setup().get()

/** Waits for the dialog shown under the tag. */
fun popup(activity: FragmentActivity, tag: String): ErrorPopupFragment {
    awaitMain { activity.supportFragmentManager.findFragmentByTag(tag)?.view != null }
    return activity.supportFragmentManager.findFragmentByTag(tag) as ErrorPopupFragment
}

/** Login as Welcome opens it: it starts in account-id mode, and its switch gives code and PIN. */
class LoginScreen(codeMode: Boolean) {
    val activity: LoginActivity

    init {
        loadHalo()
        activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        if (codeMode) activity.findViewById<View>(R.id.login_type_switch).performClick()
        awaitMode(codeMode)
    }

    fun awaitMode(codeMode: Boolean) = awaitMain {
        val shown = activity.supportFragmentManager.findFragmentById(R.id.fragment_container) as LoginFragment?
        shown != null && shown.isResumed && shown.accountIdMode != codeMode
    }

    val submit: View get() = activity.findViewById(R.id.submit_button)

    fun enter(user: String, secret: String) {
        activity.findViewById<EditText>(R.id.tan_number_edt).setText(user)
        activity.findViewById<EditText>(R.id.pin_edt).setText(secret)
    }
}
