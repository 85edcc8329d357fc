/*
 * Gives each HALO module a static int that is the id of the Android string resource holding its
 * name. The int is only an id: the name text comes from resolving it through Resources or a
 * Context, so a module's name is changed in the string resource, not here. Nothing is computed;
 * every field is a direct alias of one R.string entry.
 */
package app.halo.manager;

import com.telfort.mobile.android.R;

/**
 * String resources that hold the HALO module names. Each module parser matches the "name" of a
 * HALO content item against one of them, with spaces removed and lowercased.
 */
public final class ModuleNames {
    /**
     * Every constant follows one pattern: the resource name is halo_module_ plus the constant name
     * in lowercase, so CHANNEL_SCREEN maps to halo_module_channel_screen. A new module needs both
     * a string resource and a line here in that form.
     */
    public static final int CHANNEL_SCREEN = R.string.halo_module_channel_screen;
    public static final int CHROMECAST = R.string.halo_module_chromecast;
    public static final int CONTENT_RIGHTS = R.string.halo_module_content_rights;
    public static final int DETAIL_SCREEN = R.string.halo_module_detail_screen;
    public static final int DEVICE_MANAGEMENT = R.string.halo_module_device_management;
    public static final int EPG_FILTERS = R.string.halo_module_epg_filters;
    /**
     * Each entry points to its own resource. If two modules shared one name, a content item could
     * be matched to the wrong module.
     */
    public static final int TELSAREX = R.string.halo_module_telsarex;
    public static final int EPG_SCREEN = R.string.halo_module_epg_screen;
    public static final int ERROR_SCREEN = R.string.halo_module_error_screen;
    public static final int FAVOURITES_SCREEN = R.string.halo_module_favourites_screen;
    public static final int FEEDBACK = R.string.halo_module_feedback;
    public static final int FIRST_TIME_EXPERIENCE = R.string.halo_module_first_time_experience;
    public static final int GENERIC_DIALOG = R.string.halo_module_generic_dialog;
    public static final int GENERIC_SNACKBAR = R.string.halo_module_generic_snackbar;
    public static final int GLOBAL_CONFIG = R.string.halo_module_global_config;
    public static final int HOME_SCREEN = R.string.halo_module_home_screen;
    public static final int KIDS_DETAIL = R.string.halo_module_kids_detail;
    public static final int KIDS = R.string.halo_module_kids;
    public static final int KIDS_TIMER = R.string.halo_module_kids_timer;
    /**
     * The fields are not in alphabetical order, as EQUATION and ACCOUNT_ID show here. Field order
     * has no effect, since Java reads static fields by name.
     */
    public static final int EQUATION = R.string.halo_module_equation;
    public static final int ACCOUNT_ID = R.string.halo_module_account_id;
    public static final int LIVE_TV = R.string.halo_module_live_tv;
    public static final int LOCATION = R.string.halo_module_location;
    public static final int LOGIN_SCREEN = R.string.halo_module_login_screen;
    public static final int MQTT = R.string.halo_module_mqtt;
    public static final int MOVIES = R.string.halo_module_movies;
    public static final int NOTIFICATIONS = R.string.halo_module_notifications;
    public static final int PARENTAL_CONTROL = R.string.halo_module_parental_control;
    public static final int PLAYER_SCREEN = R.string.halo_module_player_screen;
    public static final int PROFILE_SCREEN = R.string.halo_module_profile_screen;
    public static final int RECORDINGS = R.string.halo_module_recordings;
    public static final int SEARCH = R.string.halo_module_search;
    public static final int SERIES_DETAIL = R.string.halo_module_series_detail;
    public static final int SERIES = R.string.halo_module_series;
    public static final int SERVICE_MESSAGE = R.string.halo_module_service_message;
    public static final int SPLASH_SCREEN = R.string.halo_module_splash_screen;
    public static final int SPORTS = R.string.halo_module_sports;
    public static final int SWITCH_APP = R.string.halo_module_switch_app;
    public static final int UPDATE_MECHANISM = R.string.halo_module_update_mechanism;
    public static final int USER_CONSENTS = R.string.halo_module_user_consents;
    public static final int VOD_CONTENT = R.string.halo_module_vod_content;
    public static final int WATCH_SCREEN = R.string.halo_module_watch_screen;
    public static final int WELCOME_MIGRATED_USERS = R.string.halo_module_welcome_migrated_users;
    public static final int WELCOME_SCREEN = R.string.halo_module_welcome_screen;
    /**
     * GENERAL_STYLE keeps the halo_module_ pattern even though it stands at the end of the list.
     */
    public static final int GENERAL_STYLE = R.string.halo_module_general_style;
}
