/*
 * Builds Room database builders whose files are encrypted through SQLCipher's SupportFactory. The
 * companion object supplies the key: it returns the Base64 value kept in device prefs, or derives
 * a new key and stores it, so later calls get the same bytes. buildDatabase uses that key by
 * default and attaches a MigrationHook to the factory.
 */
package o.a.c.database

import android.util.Base64
import androidx.room.Room
import androidx.room.RoomDatabase
import app.main.MainApplication
import app.prefs.PrefsHelper
import app.util.CalendarUtils
import net.sqlcipher.database.SupportFactory
import java.security.MessageDigest
import kotlin.reflect.KClass

class EncryptedDatabaseProvider<T : RoomDatabase> {
    companion object KeyHelper {
        // Derive a stable per-install key (stored in device prefs once)
        fun getOrCreateKey(): ByteArray {
            val prefs = PrefsHelper.devicePrefs
            val keyString = prefs.getString(DEVICE_PREF_KEY, null)
            if (keyString != null) {
                // Decoded with the same NO_WRAP flag used when storing, so the stored text gives
                // back the original bytes.
                return Base64.decode(keyString, Base64.NO_WRAP)
            }
            // Reached only when nothing is stored yet, and the derived bytes are returned directly
            // rather than read back from prefs.
            val derived = deriveInstallKey()
            prefs.edit().putString(DEVICE_PREF_KEY, Base64.encodeToString(derived, Base64.NO_WRAP)).apply()
            return derived
        }

        fun deriveInstallKey(): ByteArray {
            return try {
                val md = MessageDigest.getInstance("SHA-256")
                val installId = PrefsHelper.devicePrefs.getString("install_id", "")
                // The seed includes the current time, so each call gives a different key, and only
                // the first stored one stays in use.
                val seed = (installId + CalendarUtils.now()).toByteArray(Charsets.UTF_8)
                val hash = md.digest(seed)
                val sb = StringBuilder()
                // Builds lowercase hex and pads single-digit bytes, so 0x0A becomes "0a" and 32
                // digest bytes become 64 characters.
                for (b in hash) {
                    val s = Integer.toHexString(b.toInt() and 0xFF)
                    if (s.length == 1) sb.append('0')
                    sb.append(s)
                }
                // The key is the UTF-8 bytes of the hex text, 64 bytes, not the raw 32-byte
                // digest.
                sb.toString().toByteArray(Charsets.UTF_8)
            } catch (e: Exception) {
                "Default".toByteArray(Charsets.UTF_8)
            }
        }

        private const val DEVICE_PREF_KEY = "database_key"
    }

    fun buildDatabase(name: String, type: KClass<T>, key: ByteArray = getOrCreateKey()): RoomDatabase.Builder<T> {
        val builder = Room.databaseBuilder(MainApplication.app, type.java, name)
        val factory: SupportFactory = SupportFactory(key, MigrationHook(), false) // Room-compatible factory
        builder.openHelperFactory(factory)
        return builder
    }
}
