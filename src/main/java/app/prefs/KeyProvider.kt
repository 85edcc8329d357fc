package app.prefs

import android.content.Context
import android.util.Base64
import java.security.SecureRandom

/**
 * The app's secret key: a random source made once per install and kept in the device preferences,
 * from which CipherUtils makes the key bytes.
 */
object KeyProvider {

    private const val KEY_SOURCE = "key_source"

    /**
     * Makes the key source when there is none yet.
     */
    @JvmStatic
    fun initialize() {
        val prefs = PrefsHelper.devicePrefs
        if (prefs.getString(KEY_SOURCE, null) == null) {
            val bytes = ByteArray(32).also { SecureRandom().nextBytes(it) }
            prefs.edit().putString(KEY_SOURCE, Base64.encodeToString(bytes, Base64.NO_WRAP)).commit()
        }
    }

    fun getKeySource(context: Context): String {
        initialize()
        return PrefsHelper.devicePrefs.getString(KEY_SOURCE, null)!!
    }

    fun getKey(context: Context): ByteArray = CipherUtils.toKeyBytes(getKeySource(context))
}
