package app.cast

/**
 * The steps of the country check before playback, each one a dialog, a request or a lookup that
 * the location screen carries out.
 */
enum class LocationState {
    MOBILE_SETTING_DIALOG,
    LOCATION_PERMISSION,
    LOCATION_PERMISSION_EXPLANATION_DIALOG,
    LOCATION_PERMISSION_ASK,
    APP_SETTINGS_DIALOG,
    APP_SETTINGS,
    LOCATION_SETTING_CHECK,
    LAST_LOCATION,
    LOCATION_UPDATES,
    UNKNOWN_LOCATION,
    NOT_ALLOWED_COUNTRY
}
