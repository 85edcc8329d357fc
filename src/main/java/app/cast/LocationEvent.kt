package app.cast

/**
 * Two kinds of location event, LAST_LOCATION and LOCATION_UPDATE.
 */
enum class LocationEvent {
    LAST_LOCATION, LOCATION_UPDATE
}
