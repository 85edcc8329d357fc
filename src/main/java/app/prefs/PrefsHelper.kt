/*
 * Opens three private SharedPreferences files of the application and writes a value of a supported
 * type under a key. Each property opens its file through MainApplication.app on every access, so
 * userPrefs follows whatever name setUserPrefsFile last set.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import app.main.MainApplication

object PrefsHelper {

    val defaultPrefsName = "Prefs3"
    var userPrefsName = "prefs_user"
        private set

    val defaultPrefs: SharedPreferences
        get() = MainApplication.app.baseContext.getSharedPreferences(defaultPrefsName, Context.MODE_PRIVATE)

    @JvmStatic
    val userPrefs: SharedPreferences
    get() = MainApplication.app.baseContext.getSharedPreferences(userPrefsName, Context.MODE_PRIVATE)


    val devicePrefs: SharedPreferences
        get() = MainApplication.app.baseContext.getSharedPreferences("prefs_device", Context.MODE_PRIVATE)

    /**
     * A null value goes to putString, which Android treats as removing the key. Sets are stored as
     * string sets without checking their elements, and other types such as Double throw.
     */
    fun putValue(prefs: SharedPreferences, key: String, value: Any?) {
        when(value) {
            null, is String -> {
                prefs.edit().putString(key, value as? String?).apply()
            }
            is MutableSet<*> -> prefs.edit().putStringSet(key, value as MutableSet<String>).apply()
            is Int -> prefs.edit().putInt(key, value).apply()
            is Boolean -> prefs.edit().putBoolean(key, value).apply()
            is Float -> prefs.edit().putFloat(key, value).apply()
            is Long -> prefs.edit().putLong(key, value).apply()
            else ->
                throw UnsupportedOperationException("Not yet implemented")
        }
    }

    fun setUserPrefsFile(filename: String) {
        userPrefsName = filename
    }
}
