/*
 * Process-wide holder for the active cookie session, the user profile and a splash status, which
 * persists one cookie session per type in the AppSetup store under keys derived from type 0 (in
 * home) or 1 (out of home). The splash flow runs only from NOT_STARTED: it clears the active
 * session, then hands the stored out-of-home cookies to a login interactor whose integer result
 * picks the authenticated or alert callback. setStatus feeds onStatusChanged, which reports manual
 * outcomes to the navigator and resets the status to NOT_STARTED. Saved credentials are read and
 * written both through device prefs and through the AppSetup store. Device IDs are SHA-256 hashes
 * of a stored install ID plus a username.
 */
package app.auth;

import android.util.Base64;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import nl.briberel.network.dtos.auth.cookies.CookieSession;
import nl.briberel.network.dtos.auth.profile.Profile;

import app.analytics.events.PerformanceTimer;
import app.auth.interactor.CookieSessionLoginInteractor;
import app.auth.interactor.LogoutInteractor;
import app.config.PreferenceStore;
import app.main.MainApplication;
import app.network.NetworkModule;
import app.prefs.AppSetup;
import app.prefs.PrefsHelper;
import app.util.SecureObjectStore;

/**
 * SessionManager, keeps track of all the SessionData like cookies, user data and splash status
 */
public class SessionManager {
    /**
     * Created lazily by getInstance; after clearInstance the next getInstance builds a fresh
     * manager, which picks up the store and navigator again.
     */
    public static SessionManager instance;
    public Profile profile;
    public CookieSession cookieSession;
    public AppSetup store = AppSetup.getInstance();
    /**
     * The navigator is captured when the instance is built, and onStatusChanged reports manual
     * splash outcomes to it.
     */
    public AuthCallback splashHandler = MainApplication.getApp().navigator();
    /**
     * runSplash does nothing unless the status is NOT_STARTED, and each manual outcome sets it
     * back to that value.
     */
    public SessionManager.SplashStatus status = SessionManager.SplashStatus.NOT_STARTED;

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * The four per-type keys share the cookies key as a prefix. Type 0 uses the in-home prefix and
     * every other value uses the out-of-home one, so type 1 gives "oh_auth_cookies_device_id".
     */
    public final String deviceIdKey(int type) {
        return (type == 0 ? "ih_auth_cookies" : "oh_auth_cookies") + "_device_id";
    }

    public final String accountIdKey(int type) {
        return (type == 0 ? "ih_auth_cookies" : "oh_auth_cookies") + "_kpn_id";
    }

    public final String tanKey(int type) {
        return (type == 0 ? "ih_auth_cookies" : "oh_auth_cookies") + "_tan";
    }

    public final String cookiesKey(int type) {
        return type == 0 ? "ih_auth_cookies" : "oh_auth_cookies";
    }



    /**
     * Sets the inhome or out of home session as the active session.
     *
     * @param activeSession , Usually getStoredCookies(1) or getStoredCookies(0)
     */
    public void setCookieSession(CookieSession activeSession) {
        this.cookieSession = activeSession;
    }

    public void setStatus(SessionManager.SplashStatus newStatus) {
        final SessionManager.SplashStatus oldStatus = this.status;
        String.format("oldStatus = %s; newStatus = %s", oldStatus.name(), newStatus.name());
        // Setting the current status again is a no-op. This stops the reset inside onStatusChanged
        // after one level: MANUAL_SUCCESS resets to NOT_STARTED, and onStatusChanged(NOT_STARTED)
        // then does nothing.
        if (oldStatus == newStatus) return;

        this.status = newStatus;
        onStatusChanged(newStatus);
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
        // The parental-control flag is copied only when the profile and its data are present, so
        // setProfile(null) leaves the earlier flag in PreferenceStore.
        if (profile != null && profile.getProfileData() != null) {
            PreferenceStore.INSTANCE.setEnabled(profile.getProfileData().isUserParentalControl());
        }
    }

    /**
     * Save credentials
     *
     * @param encryptedCreds the credentials to be saved to disk
     */
    public void saveCredentials(String encryptedCreds, boolean byAccountId) {
        // Both credential keys are removed first, so at most one of the account-ID and login-ID
        // variants stays in device prefs.
        removeSavedCredentials();
        // The value is stored in the form returned by SecureObjectStore.encodeForStorage, and
        // getSavedCredentials hands back that stored form.
        PrefsHelper.INSTANCE.getDevicePrefs().edit().putString(
                byAccountId ? VISIBLE_SAVED_CREDENTIALS_ACCOUNT_ID : VISIBLE_SAVED_CREDENTIALS,
                SecureObjectStore.encodeForStorage(encryptedCreds)).apply();
    }

    /**
     * Callback for logouts
     */
    public interface LogoutListener {
        void onComplete();
    }

    /**
     * Wipes out the in home and out of home sessions
     *
     */
    public void clearAllSessions() {
        clearInHomeSession();
        clearOutOfHomeSession();
    }

    /**
     * Clearing the stored cookies of either type also nulls the active session and the profile,
     * whichever type was active.
     */
    public void clearInHomeSession() {
        clearStoredCookies(0);
        clearSession();
    }

    public void clearOutOfHomeSession() {
        clearStoredCookies(1);
        clearSession();
    }

    /**
     * Calls the logout api, on completion the callback will be called
     */
    public void logout(LogoutListener listener) {
        // store tan for visible saved credentials migration
        CookieSession inHome = getInstance().getStoredCookies(0);
        // The tan is written only when in-home cookies are stored. It is kept under the migration
        // key before the logout request starts.
        if (inHome != null) {
            PrefsHelper.INSTANCE.getDevicePrefs().edit().putString(SessionManager.VISIBLE_SAVED_CREDENTIALS_MIGRATION, inHome.getTan()).apply();
        }
        LogoutInteractor interactor = new LogoutInteractor(NetworkModule.INSTANCE.getAuthService());
        // The listener runs from the interactor's result callback without looking at the response.
        // Stored cookies are not removed here.
        interactor.run(Unit.INSTANCE, (response) -> {
            listener.onComplete();
            return Unit.INSTANCE;
        });
    }

    /**
     * Touches only memory; the persisted cookies stay until clearStoredCookies is called for their
     * type.
     */
    public final void clearSession() {
        setCookieSession(null);
        getInstance().setProfile(null);
    }

    /**
     * Removes all four keys of one type, so getStoredCookies(type) returns null afterwards.
     */
    public final void clearStoredCookies(int type) {
        store.remove(cookiesKey(type));
        store.remove(tanKey(type));
        store.remove(deviceIdKey(type));
        store.remove(accountIdKey(type));
    }

    /**
     * Start refreshing stored credentials.
     */
    public void startSplash(final Function0<Unit> authenticatedCallback, final Function0<Unit> onAlert) {
        // A no-op is passed as the not-stored callback, so this path adds no reaction of its own
        // when nothing is stored.
        runSplash(() -> {
            return Unit.INSTANCE;
        }, authenticatedCallback, onAlert);
    }


    /**
     * Wires the navigator's logout, retry and cancel actions into runSplash as the not-stored,
     * authenticated and alert callbacks.
     */
    public void startManualSplash() {
        final Function0<Unit> logout = () -> {
            MainApplication.getApp().navigator().onLogout();
            return Unit.INSTANCE;
        };
        final Function0<Unit> retry = () -> {
            MainApplication.getApp().navigator().onRetry();
            return Unit.INSTANCE;
        };
        final Function0<Unit> cancel = () -> {
            MainApplication.getApp().navigator().onCancel();
            return Unit.INSTANCE;
        };
        runSplash(logout, retry, cancel);
    }
    /**
     * Start refreshing stored credentials.
     */
    public final void runSplash(final Function0<Unit> onNotStored, final Function0<Unit> authenticatedCallback, final Function0<Unit> onAlert) {
        if (status != SessionManager.SplashStatus.NOT_STARTED) return;
        // The active session is cleared before the login attempt, so it is null until something
        // sets it again.
        getInstance().setCookieSession(null);
        CookieSessionLoginInteractor interactor = new CookieSessionLoginInteractor(onNotStored, NetworkModule.INSTANCE.getAuthService());
        // Always uses the out-of-home stored cookies (type 1), which are null when none have been
        // stored.
        interactor.run(getInstance().getStoredCookies(1), (response) -> {
            // A result of 0 or null calls the authenticated callback, 1 calls the alert callback,
            // and any other value calls neither.
            if (response.getData() != null) {
                switch (response.getData()) {
                    case 0:
                        authenticatedCallback.invoke();
                        break;
                    case 1:
                        onAlert.invoke();
                        break;
                }
            } else {
                authenticatedCallback.invoke();
            }
            return Unit.INSTANCE;
        });
    }

    public final void onStatusChanged(SessionManager.SplashStatus status) {
        String message = "SPLASH: newStatus = " + status;
        // NOT_STARTED does nothing. Both manual outcomes reset the splash timer and end by setting
        // the status back to NOT_STARTED, which makes a later runSplash possible.
        switch (status) {
            case NOT_STARTED:
                break;
            case MANUAL_SUCCESS: {
                String startMessage = "Can start home screen at: " + System.currentTimeMillis();

                PerformanceTimer.SplashLoad.reset();

                splashHandler.onCancel();
                setStatus(SessionManager.SplashStatus.NOT_STARTED);//reset
                break;
            }

            case MANUAL_CANCELED:
                // A cancel discards the out-of-home cookies and session before the navigator is
                // told to start over.
                clearOutOfHomeSession();
                PerformanceTimer.SplashLoad.reset();
                splashHandler.onStart();
                setStatus(SessionManager.SplashStatus.NOT_STARTED);//reset
        }
    }

    /**
     * Stores the session asynchronously
     *
     * @param cookieSession , this session is stored async
     * @return , completable to handle errors
     */
    public Completable storeSessionAsync(final CookieSession cookieSession, int type) {
        // storeCookies runs only once the Completable is subscribed, on the subscribing scheduler.
        // RxJava's create turns an exception thrown there into onError.
        return Completable.create(emitter -> storeCookies(cookieSession, type, emitter));
    }

    public void updateCookies(HashSet<String> cookies) {
        // Only the cookie set is replaced; type, tan, device ID and account ID are carried over,
        // so an active session must exist or this throws NullPointerException.
        cookieSession = new CookieSession(cookies, cookieSession.getCookieType(), cookieSession.getTan(), cookieSession.getDeviceId(), cookieSession.getKpnId());
        int type = cookieSession.getCookieType();
        // The new session is persisted under its own type on the io scheduler and completes on the
        // main thread.
        getInstance()
                .storeSessionAsync(cookieSession, type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                    }
                }).subscribe();
    }

    /**
     * Generate a new sessionId
     */
    public static String generateSessionId() {
        // 130 random bits written in base 32 give at most 26 characters, and fewer when the top
        // digits are zero. These are then Base64-encoded with the URL-safe alphabet.
        BigInteger bigInt = new BigInteger(130, new SecureRandom());
        byte[] sessionId = bigInt.toString(32).getBytes();
        return Base64.encodeToString(sessionId, Base64.URL_SAFE);
    }

    /*
        Reduces each cookie, e.g. "name=value;path=/", to its first part
        and joins them in the form:

        name1=value1;name2=value2;

        Removing all info that is not relevant to the requests sent back
     */
    public static String cookieHeader(CookieSession cookieSession) {
        // Returns null when there is no session or no cookies. Otherwise, for example,
        // {"a=1;path=/", "b=2"} gives "a=1;b=2;", in the set's iteration order.
        if (cookieSession == null) return null;

        // The cast needs getCookies to return a HashSet; any other Set implementation throws
        // ClassCastException here.
        final HashSet<String> cookies = (HashSet<String>) cookieSession.getCookies();
        if (cookies == null || cookies.isEmpty()) return null;
        StringBuilder builder = new StringBuilder();
        for (String cookie : cookies) {
            String[] cookieValue = cookie.split(";");
            // A cookie made only of semicolons, such as ";", splits into an empty array and is
            // skipped. An empty string splits into one empty part and adds a lone ";".
            if (cookieValue.length > 0) {
                builder.append(cookieValue[0]).append(";");
            }
        }
        return builder.toString();
    }

    public void removeSavedCredentials() {
        // Works on device prefs, whereas clearSavedCredentials removes the same two keys from the
        // AppSetup store.
        PrefsHelper.INSTANCE.getDevicePrefs().edit().remove(SessionManager.VISIBLE_SAVED_CREDENTIALS_ACCOUNT_ID).apply();
        PrefsHelper.INSTANCE.getDevicePrefs().edit().remove(SessionManager.VISIBLE_SAVED_CREDENTIALS).apply();
    }

    public void clearSavedCredentials() {
        store.remove(VISIBLE_SAVED_CREDENTIALS);
        store.remove(VISIBLE_SAVED_CREDENTIALS_ACCOUNT_ID);
    }

    /**
     * Creates a random UUID only when none is stored, so an existing install ID is never replaced.
     * generateDeviceId falls back to an empty install ID when this has not run.
     */
    public void ensureInstallId() {
        String installId = PrefsHelper.INSTANCE.getDevicePrefs().getString(SessionManager.INSTALL_ID, null);
        String message = "Stored installation id: " + installId;
        if (installId == null) {
            installId = UUID.randomUUID().toString();
            PrefsHelper.INSTANCE.getDevicePrefs().edit().putString(SessionManager.INSTALL_ID, installId).apply();
        }
    }

    /**
     * Hashes the install ID followed by the username, with null treated as empty, and returns 64
     * lowercase hex characters. It returns null when SHA-256 is unavailable or a runtime exception
     * occurs.
     */
    public String generateDeviceId(String usernameOrNull) {
        String message = "Generating new deviceID for username: " + usernameOrNull;
        if (usernameOrNull == null) usernameOrNull = "";
        String installId = PrefsHelper.INSTANCE.getDevicePrefs().getString(SessionManager.INSTALL_ID, "");
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((installId+usernameOrNull).getBytes(StandardCharsets.UTF_8));
            StringBuilder hexString = new StringBuilder();
            for (byte aHash : hash) {
                String hex = Integer.toHexString(0xff & aHash);
                // toHexString drops the leading zero, so byte 0x0a gives "a". Padding turns it
                // into "0a", giving every byte exactly two characters.
                if(hex.length() == 1) hexString.append('0');
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            return null;
        } catch (RuntimeException ex) {
            return null;
        }
    }

    /**
     * The currently active cookie session (in home or out of home)
     */
    public CookieSession getCookieSession() {
        return cookieSession;
    }


    public static final String Guest = "Guest";
    public static final String InHome = "InHome";
    public static final String OutOfHome = "OutOfHome";

    public static final String VISIBLE_SAVED_CREDENTIALS_MIGRATION = "visible_saved_credentials_migration";
    public static final String VISIBLE_SAVED_CREDENTIALS_ACCOUNT_ID = "visible_saved_credentials_kpn_id";
    public static final String VISIBLE_SAVED_CREDENTIALS = "visible_saved_credentials";
    public static final String INSTALL_ID = "install_id";
    public static final String IS_SAVE_CREDENTIALS_ENABLED = "is_save_credentials_enabled";


    /**
     * Status of the current user
     */
    public String getProfileState() {
        // No profile means Guest, and InHome requires session data that is not out of home. A
        // profile without session data counts as OutOfHome.
        if (profile == null) {
            return Guest;
        } else if (profile.getSessionProfileData() != null && !profile.getSessionProfileData().isOutOfHome()) {
            return InHome;
        } else {
            return OutOfHome;
        }
    }

    /**
     * The userprofile using the current cookieSession
     * Might be null.
     */

    public Profile getProfile() {
        return profile;
    }

    /**
     * If we are logged in.
     * Does not care if its has an inhome or outofhome session.
     */
    public boolean isLoggedIn() {
        return profile != null;
    }

    /**
     * Retrieve the stored cookies for an in home (0) or out of home (1) profile.
     */
    public CookieSession getStoredCookies(int type) {
        // Returns null when no cookie set exists for the type; tan, device ID and account ID can
        // each be null independently.
        final Set<String> cookiesSet = store.getStringSet(cookiesKey(type), null);
        if (cookiesSet == null) return null;
        CookieSession cookieSession = new CookieSession(cookiesSet, type, store.getString(tanKey(type), null), store.getString(deviceIdKey(type), null), store.getString(accountIdKey(type), null));

        String.format("getStoredCookies: type=%s, deviceId=%s", cookieSession.getCookieType(), cookieSession.getDeviceId());
        return cookieSession;
    }

    public String getDeviceId() {
        // Reads the singleton's active session rather than this object's, and returns "" when
        // there is no session or no device ID.
        return deviceIdOf(getInstance().cookieSession);
    }

    public final String deviceIdOf(CookieSession cookieSession) {
        return cookieSession == null || cookieSession.getDeviceId() == null? "" : cookieSession.getDeviceId();
    }

    /**
     * Returns the saved credentials
     *
     * @param byAccountId gives the account id or login id credentials
     * @return saved credentials as string object
     */
    public String getSavedCredentials(boolean byAccountId) {
        // Reads device prefs with a null default, while readSavedCredentials reads the AppSetup
        // store with an empty-string default.
        if (byAccountId)
            return PrefsHelper.INSTANCE.getDevicePrefs().getString(VISIBLE_SAVED_CREDENTIALS_ACCOUNT_ID, null);
        else
            return PrefsHelper.INSTANCE.getDevicePrefs().getString(VISIBLE_SAVED_CREDENTIALS, null);
    }

    /**
     * Returns the saved credentials
     *
     * @param byAccountId gives the account id or login id credentials
     * @return saved credentials as string object
     */
    public String readSavedCredentials(boolean byAccountId) {
        if (byAccountId)
            return store.getString(VISIBLE_SAVED_CREDENTIALS_ACCOUNT_ID, "");
        else
            return store.getString(VISIBLE_SAVED_CREDENTIALS, "");
    }

    /**
     * Stores a single cookieSession in the store which can be loaded via getStoredCookies()
     */
    private void storeCookies(CookieSession cookieSession, int type, CompletableEmitter emitter) throws Exception {
        // A null session writes nothing but still completes, so subscribers see success either
        // way.
        if (cookieSession != null) {
            String message = "Storing cookies!: (" + type + ")  cookieSession)";
            store.putStringSet(cookiesKey(type), cookieSession.getCookies());
            store.putString(tanKey(type), cookieSession.getTan());
            store.putString(deviceIdKey(type), cookieSession.getDeviceId());
            store.putString(accountIdKey(type), cookieSession.getKpnId());
        }
        emitter.onComplete();
    }

    public boolean hasStoredSession() {
        // Checks only the out-of-home cookie set, which is the one runSplash logs in with.
        return store.getStringSet(cookiesKey(1), null) != null;
    }

    public enum SplashStatus {
        NOT_STARTED,
        MANUAL_SUCCESS,
        MANUAL_CANCELED
    }

    /*
    CHECK FOR SAVED CREDS:
     */
    public boolean hasSavedCredentialsPrefs() {
        // Looks only for the keys in device prefs, whereas hasSavedCredentials checks the AppSetup
        // store.
        return PrefsHelper.INSTANCE.getDevicePrefs().contains(VISIBLE_SAVED_CREDENTIALS_ACCOUNT_ID) ||
                PrefsHelper.INSTANCE.getDevicePrefs().contains(VISIBLE_SAVED_CREDENTIALS);
    }

    public boolean hasSavedCredentials() {
        return store.getString(VISIBLE_SAVED_CREDENTIALS, null) != null ||
                store.getString(VISIBLE_SAVED_CREDENTIALS_ACCOUNT_ID, null) != null;
    }

    public boolean isSaveCredentialsEnabled() {
        // Defaults to false when the flag has never been written.
        return PrefsHelper.INSTANCE.getDevicePrefs().getBoolean(IS_SAVE_CREDENTIALS_ENABLED, false);
    }

}
