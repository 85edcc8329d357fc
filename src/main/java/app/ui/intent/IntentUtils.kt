package app.ui.intent

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Opens web links outside the app.
 */
object IntentUtils {

    /**
     * Hands the link to whichever app views it; without such an app nothing happens.
     */
    @JvmStatic
    fun openUri(uri: Uri, context: Context) {
        val intent = Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
        }
    }
}
