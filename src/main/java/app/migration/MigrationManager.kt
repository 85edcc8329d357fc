/*
 * Copies a fixed set of device and user preferences, two selected values, search history and
 * favourite ids into an encrypted name/value store, and later writes them back. backup empties the
 * store, reads each listed key with its default, turns it into text, encrypts it and bulk-inserts
 * all pairs at once. restore reads every row, routes it by name to the matching preference store
 * or the favourites database, checks the decrypted text against the expected type and writes it,
 * then empties the store. Both run on the injected dispatcher. Restore can only read what backup
 * wrote when key() yields the same string both times.
 */
package app.migration

import android.content.SharedPreferences
import app.core.tray.SearchHistory
import app.favourites.db.FavouritesStore
import app.parental.util.BuildInfo
import app.parental.util.isBoolean
import app.parental.util.isInteger
import app.parental.util.isLong
import app.prefs.CipherUtils
import app.prefs.PrefsHelper
import app.prefs.AppSetup
import app.util.DeviceInfo
import app.util.ProfileAccess
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import nl.briberel.core.database.favourites.FavouritesDatabase
import nl.briberel.core.database.favourites.model.FavouriteItem
import nl.briberel.halo.dtos.modules.HaloSwitchAppModule

/**
 * Every collaborator has a default except key, which is called anew on each encrypt or decrypt
 * that uses the default key argument.
 */
class MigrationManager(
    private val repository: MigrationRepository = MigrationRepository(),
    private val devicePreferences: SharedPreferences = PrefsHelper.devicePrefs,
    private val userPreferences: SharedPreferences = PrefsHelper.userPrefs,
    private val securePreferences: AppSetup = AppSetup.getInstance(),
    private val favouritesDatabase: FavouritesStore =
        FavouritesDatabase.getDatabase().favouritesDao(),
    private val key: () -> String,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
) {
    /**
     * A null result from CipherUtils.encrypt makes backup drop that entry instead of storing it.
     */
    fun encryptValue(
        value: String,
        key: ByteArray = this.key().toByteArray(),
    ): String? = CipherUtils.encrypt(key, value)

    /**
     * restore treats a null result as a row to skip.
     */
    fun decryptValue(
        value: String,
        key: ByteArray = this.key().toByteArray(),
    ): String? = CipherUtils.decrypt(key, value)

    suspend fun backup() {
        withContext(dispatcher) {
            // Emptying the store first means a new backup replaces the rows of an earlier one
            // instead of adding duplicates.
            repository.clear()

            val userPreferencesBackup = mutableListOf<Pair<String, String>>()

            // Unset keys are read with their default, so a key never written is still backed up;
            // for example, a missing settings_enable_mobile_streaming is stored as encrypted
            // "true".
            BOOLEAN_DEFAULTS.forEach {
                encryptValue(devicePreferences.getBoolean(it.key, it.value).toString())?.let { value ->
                    userPreferencesBackup.add(Pair(it.key, value))
                }
            }

            INT_DEFAULTS.forEach {
                encryptValue(devicePreferences.getInt(it.key, it.value).toString())?.let { value ->
                    userPreferencesBackup.add(Pair(it.key, value))
                }
            }

            USER_BOOLEAN_DEFAULTS.forEach {
                encryptValue(userPreferences.getBoolean(it.key, it.value).toString())?.let { value ->
                    userPreferencesBackup.add(Pair(it.key, value))
                }
            }

            USER_INT_DEFAULTS.forEach {
                encryptValue(userPreferences.getInt(it.key, it.value).toString())?.let { value ->
                    userPreferencesBackup.add(Pair(it.key, value))
                }
            }

            USER_LONG_DEFAULTS.forEach {
                encryptValue(userPreferences.getLong(it.key, it.value).toString())?.let { value ->
                    userPreferencesBackup.add(Pair(it.key, value))
                }
            }

            // Selected values have no default: a null read adds no row for that key.
            SELECTED_VALUE_KEYS.forEach {
                val value = securePreferences.getString(it, null)
                if (value != null) {
                    encryptValue(value)?.let { encrypted ->
                        userPreferencesBackup.add(Pair(it, encrypted))
                    }
                }
            }

            // Only a non-null search history is encrypted and stored; restore later parses this
            // text as SearchHistory JSON.
            securePreferences.getString("search_history").let { searchHistory ->
                if (searchHistory != null) {
                    encryptValue(searchHistory)?.let {
                        userPreferencesBackup.add(Pair("search_history", it))
                    }
                }
            }

            // Favourite ids are joined into one string, so ids 3 and 7 become "3,7"; no favourites
            // gives an empty string, which is still encrypted and stored.
            encryptValue(
                favouritesDatabase.getFavourites().joinToString(",") { it.id.toString() },
            )?.let {
                userPreferencesBackup.add(Pair("favorites", it))
            }

            // All rows go in through one bulk insert, only after every source has been read.
            repository.insertAll(userPreferencesBackup)
        }
    }

    suspend fun restore() {
        withContext(dispatcher) {
            // Each row name appears in at most one of the key tables or special names below, so
            // each row reaches a single destination; names found in none are ignored.
            repository.readAll().forEach {
                if (it.first in BOOLEAN_DEFAULTS.keys) {
                    val value = decryptValue(it.second)
                    // If decryption fails or the text fails the type check, the row is skipped and
                    // the current preference stays as it is; each accepted value is saved with its
                    // own apply().
                    if (value != null && value.isBoolean) {
                        devicePreferences
                            .edit()
                            .putBoolean(it.first, value.toBoolean())
                            .apply()
                    }
                }
                if (it.first in INT_DEFAULTS.keys) {
                    val value = decryptValue(it.second)
                    if (value != null && value.isInteger()) {
                        devicePreferences
                            .edit()
                            .putInt(it.first, value.toInt())
                            .apply()
                    }
                }
                if (it.first in USER_BOOLEAN_DEFAULTS.keys) {
                    val value = decryptValue(it.second)
                    if (value != null && value.isBoolean) {
                        userPreferences
                            .edit()
                            .putBoolean(
                                it.first,
                                value.toBoolean(),
                            ).apply()
                    }
                }
                if (it.first in USER_INT_DEFAULTS.keys) {
                    val value = decryptValue(it.second)
                    if (value != null && value.isInteger()) {
                        userPreferences
                            .edit()
                            .putInt(it.first, value.toInt())
                            .apply()
                    }
                }
                if (it.first in USER_LONG_DEFAULTS.keys) {
                    val value = decryptValue(it.second)
                    if (value != null && value.isLong()) {
                        userPreferences
                            .edit()
                            .putLong(it.first, value.toLong())
                            .apply()
                    }
                }
                // Selected values go back into securePreferences as plain strings with no type
                // check.
                if (it.first in SELECTED_VALUE_KEYS) {
                    val value = decryptValue(it.second)
                    if (value != null) {
                        securePreferences.putString(it.first, value)
                    }
                }
                if (it.first == "search_history") {
                    val value = decryptValue(it.second)
                    if (value != null) {
                        securePreferences.putObject(
                            it.first,
                            Gson().fromJson(value, SearchHistory::class.java),
                        )
                    }
                }
                if (it.first == "favorites") {
                    val value = decryptValue(it.second)
                    // The blank check matters: an empty backup string would split into one empty
                    // item that toInt cannot parse. "3,7" becomes FavouriteItem(3) and
                    // FavouriteItem(7).
                    if (value != null && value.isNotBlank()) {
                        favouritesDatabase.setFavourites(
                            value
                                .split(",")
                                .map { item -> FavouriteItem(item.toInt()) },
                        )
                    }
                }
            }
            // Clearing after the loop makes the data single-use, so a second restore finds no rows
            // and changes nothing.
            repository.clear()
        }
    }

    /**
     * Requires a partner or reseller build in addition to the remote switch checked by
     * isMigrationEnabled.
     */
    fun isMigrationSupported(): Boolean =
        (
            BuildInfo.isPartnerBuild() || BuildInfo.isResellerBuild()
        ) && isMigrationEnabled()

    /**
     * True only when the module's retailerID includes the retailer id from ProfileAccess and the
     * module's migrationEnabled flag is set.
     */
    fun isMigrationEnabled(): Boolean =
        HaloSwitchAppModule
            .get()
            .retailerID
            .contains(ProfileAccess.getRetailerId()) &&
            HaloSwitchAppModule.get().migrationEnabled

    companion object {
        /**
         * Restore routes rows on these keys; the values are only the fallbacks backup uses when a
         * preference is unset. This table and INT_DEFAULTS are read from devicePreferences, and
         * the USER_ tables from userPreferences.
         */
        val BOOLEAN_DEFAULTS =
            mapOf(
                "DIALOG_SHOWN" to false,
                "FAVORITES_PLAYER_SHOWN" to false,
                "settings_enable_mobile_streaming" to true,
                "firs_time_experience_favourites" to false,
            )
        val INT_DEFAULTS =
            mapOf(
                "favorites_counter" to 0,
            )
        /**
         * is_switched_v2 defaults to true only on non-tablets; DeviceInfo.isTablet() is evaluated
         * once, when the companion object is initialized.
         */
        val USER_BOOLEAN_DEFAULTS =
            mapOf(
                "settings_kids_timer" to false,
                "settings_kids_default_timer" to false,
                "is_switched_v2" to !DeviceInfo.isTablet(),
                "WATCH_ALL_LIVE_GRID_MODE" to true,
                "walkthrough" to true,
                "favorites_first_time_added" to true,
                "favorites_first_time_removed" to true,
            )
        val USER_INT_DEFAULTS =
            mapOf(
                "filter_value" to 0,
                "movies_sort_value" to 0,
                "movies_filters_value" to -1,
                "movies_genres_value" to 0,
                "series_filters_value" to -1,
                "series_sort_value" to 0,
                "sports_genres_value" to 0,
            )
        val USER_LONG_DEFAULTS =
            mapOf(
                "settings_kids_timer_value" to -1L,
            )
        val SELECTED_VALUE_KEYS =
            arrayOf(
                "wifi_selected_value",
                "mobile_selected_value",
            )
    }
}
