/*
 * Resets or restores per-user state, depending on a Boolean param where null means false (not out
 * of home). When false it wipes saved credentials, user prefs, the user's prefs file and
 * favourites. When true it keeps the user: it moves the current prefs file to the user's file name
 * if no saved-credentials prefs exist, then re-saves credentials from the first stored source
 * found. Both paths then run AvsCheckInteractor, reset EPG channels, parental state and AppSetup,
 * and return the recordings database probe result.
 */
package app.auth.interactor

import android.annotation.SuppressLint
import app.auth.SessionManager
import app.interactor.BaseInteractor
import app.interactor.Result
import app.main.MainApplication
import app.network.NetworkModule
import app.network.service.AuthService
import app.epg.EpgChannelManager
import app.prefs.AppSetup
import app.prefs.PrefsHelper
import app.recordings.RecordingRepository
import app.util.FileUtils
import app.util.ParentalRatings
import app.util.SecureObjectStore
import nl.briberel.core.database.favourites.FavouritesDatabase

class SessionRestorer (val authApi: AuthService = NetworkModule.authService) :
        BaseInteractor<Boolean, Boolean>() {

    /**
     * The path is computed once when the restorer is created and is used for both the delete and
     * the rename below.
     */
    private val sharedPrefsDir = MainApplication.app.applicationContext?.filesDir?.parent + "/shared_prefs/"

    @SuppressLint("ApplySharedPref")
    override fun execute(params: Boolean?): Result<Boolean> {
        val isOutOfHome = params ?: false
        val sessionManager = SessionManager.getInstance()

        var userName = ""

        // The username stays empty when no profile is known, so the file names below use the
        // encoding of an empty string.
        if (sessionManager.profile == null && sessionManager.getProfile()?.profileData == null) {
            userName = ""
        } else {
            userName = sessionManager.getProfile()?.profileData?.accountUsername ?: ""
        }

        if (!isOutOfHome) {
            sessionManager.removeSavedCredentials()
            PrefsHelper.userPrefs.edit().clear().commit()
            // The file is named by the encoded username, the same naming LoginInteractor uses for
            // saved-credentials prefs.
            FileUtils.deleteFile(sharedPrefsDir + SecureObjectStore.encodeForStorage(userName) + ".xml")
            FavouritesDatabase.getDatabase().favouritesDao().clear()
            // The DAO contents are cleared before the database handle itself is cleared.
            FavouritesDatabase.clear()
            if (!SessionManager.getInstance().isSaveCredentialsEnabled) {
                PrefsHelper.userPrefs.edit().clear().commit()
            }
        } else {
            val prefsHelper = PrefsHelper
            var shouldHardReset = false

            // Without saved credentials prefs, move the current user prefs file to the file named after this user.
            if (!sessionManager.hasSavedCredentialsPrefs() &&
                    prefsHelper.userPrefsName != SecureObjectStore.encodeForStorage(userName)) {
                // This marks that prefs were moved, so they can be wiped below if saving
                // credentials is off.
                shouldHardReset = true
                FileUtils.renameFile(
                        sharedPrefsDir + prefsHelper.userPrefsName.toString() + ".xml",
                        sharedPrefsDir + SecureObjectStore.encodeForStorage(userName) + ".xml")
            }

            // Sources are checked in order: saved credentials first, then the stored_kpnid written
            // by LoginInteractor on KpnId logins, and finally the plain username saved with false.
            if (sessionManager.getSavedCredentials(true) != null) {
                val user = (SecureObjectStore.loadObject(SessionManager.getInstance().getSavedCredentials(true)) as String?)!!
                sessionManager.saveCredentials(user, true)
            } else if (PrefsHelper.devicePrefs.getBoolean("is_kpnid_used_for_login", false)) {
                val encodedKPNID = PrefsHelper.userPrefs.getString("stored_kpnid", null)
                encodedKPNID?.let{
                    val kpnId = (SecureObjectStore.loadObject(it) as String?)!!
                    sessionManager.saveCredentials(kpnId, true)
                }
            } else {
                sessionManager.saveCredentials(userName, false)
            }

            // Prefs are cleared only when a rename happened and saving credentials is disabled.
            if (!sessionManager.isSaveCredentialsEnabled && shouldHardReset) {
                PrefsHelper.userPrefs.edit().clear().commit()
            }
        }

        AvsCheckInteractor(authApi).execute()
        EpgChannelManager.getInstance().reset()
        ParentalRatings.applyParentalState(false, null)
        AppSetup.getInstance().reset()
        // A null probe result is reported as false.
        return Result(RecordingRepository.probeDatabase().data ?: false)
    }
}
