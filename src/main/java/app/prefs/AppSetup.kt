package app.prefs

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson

/**
 * The app's settings store: strings, flags, numbers, string sets and objects (kept as JSON) in the
 * default preferences file. init binds it to the application once; getInstance() is the one shared
 * store.
 */
class AppSetup private constructor(private val prefs: SharedPreferences) {

    @JvmOverloads
    fun getString(key: String, defaultValue: String? = null): String? = prefs.getString(key, defaultValue)

    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun getInt(key: String, defaultValue: Int): Int = prefs.getInt(key, defaultValue)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun getStringSet(key: String, defaultValue: Set<String>?): Set<String>? = prefs.getStringSet(key, defaultValue)

    fun putStringSet(key: String, value: Set<String>?) = prefs.edit().putStringSet(key, value).apply()

    fun putObject(key: String, value: Any?) = putString(key, value?.let { Gson().toJson(it) })

    fun remove(key: String) = prefs.edit().remove(key).apply()

    /**
     * Forgets every stored value.
     */
    fun reset() = prefs.edit().clear().apply()

    companion object {
        private var store: AppSetup? = null

        @JvmStatic
        fun init(context: Context) {
            store = AppSetup(context.getSharedPreferences(PrefsHelper.defaultPrefsName, Context.MODE_PRIVATE))
        }

        /**
         * Throws until init has run.
         */
        @JvmStatic
        fun getInstance(): AppSetup = store ?: throw IllegalStateException("AppSetup.init has not run")
    }
}
