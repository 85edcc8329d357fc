/*
 * Makes sure device prefs hold a database key that can open the encrypted favourites database.
 * When no key is stored or the current key fails, it may delete the recordings, favourites and
 * messages databases and derive a new key. The chosen key is then saved in Base64 before the
 * continuation runs.
 */
package o.a.c.migration

import android.util.Base64
import o.a.c.database.EncryptedDatabaseProvider
import app.main.MainApplication
import o.a.c.migration.base.Migration
import app.prefs.CipherUtils
import app.prefs.KeyProvider
import app.prefs.PrefsHelper
import app.util.CalendarUtils
import nl.briberel.core.database.favourites.FavouritesDatabase
import java.security.MessageDigest

class KeyRotationMigration : Migration() {
    override fun needsMigration() =
        PrefsHelper.devicePrefs.getString("database_key", null).isNullOrBlank() || needsRekey()

    override fun performMigration(run: () -> Unit) {
        // Any failure while reading, decoding or testing the key is handled like a rejected key:
        // the data is wiped and a new key is made.
        val databaseKey = try {
            val key = PrefsHelper.devicePrefs.getString("database_key", null)
                ?.let { Base64.decode(it, Base64.NO_WRAP) }
                ?: CipherUtils.toKeyBytes(KeyProvider.getKeySource(MainApplication.app))

            if (needsRekey(key)) {
                // The databases are deleted first, so none are left encrypted under the rejected
                // key.
                clearDatabases()
                deriveKey()
            } else key
        } catch (e: Exception) {
            clearDatabases()
            deriveKey()
        }

        PrefsHelper.devicePrefs.edit().putString(
            "database_key",
            Base64.encodeToString(databaseKey, Base64.NO_WRAP),
        ).commit()

        run()
    }

    override fun onFinished() {
        // nothing
    }

    fun clearDatabases() {
        MainApplication.app.deleteDatabase("recordings_database")
        MainApplication.app.deleteDatabase("favourites_database")
        MainApplication.app.deleteDatabase("messages_database")
    }

    fun deriveKey() = try {
        val messageDigest = MessageDigest.getInstance("SHA-256")
        // Hashes the install id followed by the current time.
        val bytes = (PrefsHelper.devicePrefs.getString("install_id", "") + CalendarUtils.now()).toByteArray()

        val buf = StringBuilder()
        for (b in messageDigest.digest(bytes)) {
            val hex = Integer.toHexString(0xff and b.toInt())
            // Pads single-digit bytes, so 0x0a gives "0a". The key is therefore 64 lowercase hex
            // characters, and their bytes form the key.
            if (hex.length == 1) {
                buf.append('0')
            }
            buf.append(hex)
        }
        buf.toString().toByteArray()
    } catch (e: Exception) {
        "Default".toByteArray()
    }

    // Tries to open the favourites database with the given key (or the stored one); true if that fails
    fun needsRekey(previousKey: ByteArray? = null): Boolean {
        var database: FavouritesDatabase? = null
        return try {
            val key = previousKey
                ?: PrefsHelper.devicePrefs.getString("database_key", null)?.let { Base64.decode(it, Base64.NO_WRAP) }
                ?: CipherUtils.toKeyBytes(KeyProvider.getKeySource(MainApplication.app))
            database = EncryptedDatabaseProvider<FavouritesDatabase>()
                .buildDatabase("favourites_database", FavouritesDatabase::class, key)
                .allowMainThreadQueries()
                .build()
            // The query makes the database actually use the key. Closing on both paths releases
            // the handle.
            database.favouritesDao().getFavourites()
            database.close()
            false
        } catch (e: Exception) {
            database?.close()
            true
        }
    }
}
