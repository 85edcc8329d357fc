package testing

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import app.auth.SessionManager
import com.telfort.mobile.android.R
import java.time.Duration
import nl.briberel.app.views.settings.SettingsRowView
import nl.briberel.components.row.Row
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Shadows.shadowOf
import stubs.StandIns

/** The shown views of a type under the root. */
fun <T : View> shown(type: Class<T>, root: View): List<T> {
    val found = if (type.isInstance(root) && root.isShown) listOf(type.cast(root)!!) else emptyList()
    return found + if (root is ViewGroup) (0 until root.childCount).flatMap { shown(type, root.getChildAt(it)) } else emptyList()
}

fun texts(root: View) = shown(TextView::class.java, root).map { it.text.toString() }

/** Lets the screen settle and lays it out, so that lists show their rows. */
fun FragmentActivity.settle() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    val root = window.decorView
    root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    root.layout(0, 0, 1080, 1920)
}

/** The settings-style row (profile, settings, help and feedback lists) with the title. */
fun FragmentActivity.row(title: String): Row {
    settle()
    return shown(Row::class.java, window.decorView).first { it.findViewById<TextView>(R.id.title).text == title }
}

fun FragmentActivity.tap(title: String) {
    row(title).performClick()
    settle()
}

fun FragmentActivity.settingsRow(title: String) =
    shown(SettingsRowView::class.java, window.decorView).first { it.titleText.text == title }

/** The fragments under the manager, nested ones too. */
internal fun fragments(fm: FragmentManager): List<Fragment> = fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

/** The dialog on top, wherever in the screen's fragments it was shown. */
fun FragmentActivity.dialog(): DialogFragment {
    settle()
    return fragments(supportFragmentManager).filterIsInstance<DialogFragment>().last { it.dialog?.isShowing == true }
}

/** A call to the backend stand-in, by default with the app's session. */
fun backend(method: String, path: String, json: String? = null,
            cookie: String = SessionManager.cookieHeader(SessionManager.getInstance().cookieSession)!!): String {
    val request = Request.Builder().url(StandIns.BACKEND_URL + path).header("Cookie", cookie)
        .method(method, json?.toRequestBody("application/json".toMediaType())).build()
    OkHttpClient().newCall(request).execute().use { return it.body!!.string() }
}
