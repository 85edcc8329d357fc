/*
 * Holds the string names of Halo modules as constants, one per screen or feature. Several values
 * differ from their constant names, as with FAVORITES_SCREEN and VOD_SCREEN.
 */
package com.telnono.itv.halo

/**
 * Halo modules class
 */
object HaloModule {
    /**
     * One of two values here with a space, the other being GENERAL_STYLE.
     */
    const val GLOBAL_CONFIG = "Global Config"
    const val WELCOME_SCREEN = "Welcomescreen"
    const val WATCH_TV_SCREEN = "WatchMenuscreen"
    const val PROFILESCREEN = "Profilescreen"
    const val SPLASH_SCREEN = "Splashscreen"
    const val HOMESCREEN = "Homescreen"
    const val CHANNEL_SCREEN = "Channelscreen"
    const val PLAYER = "Player"
    const val FEEDBACK_SCREEN = "Feedbackscreen"
    const val EPGSCREEN = "Epgscreen"
    const val DETAILSCREEN = "Detailscreen"
    const val SEARCH = "Searchscreen"
    const val RECORDINGS = "Recordingsscreen"
    /**
     * The value spells Favourite, while the constant name uses FAVORITES.
     */
    const val FAVORITES_SCREEN = "Favouritescreen"
    const val LOGIN_SCREEN = "Loginscreen"
    const val ERRORSCREEN = "Errorscreen"
    const val FAKE = "Fake"
    const val LIVE_TV_SCREEN = "LiveTvscreen"
    const val MOVIES_SCREEN = "Moviesscreen"
    const val SERIES_SCREEN = "Seriesscreen"
    const val GENERIC_DIALOG = "GenericDialog"
    const val CHROMECAST = "Chromecast"
    const val STREAM_QUALITY = "StreamingQualityProfile"
    const val GENERIC_SNACKBAR = "GenericSnackbar"
    const val GENERAL_STYLE = "General Style"
    const val GENRE = "Genre"
    const val PARENTAL_CONTROL = "ParentalControl"
    const val SERIES_DETAIL_SCREEN = "SeriesDetailScreen"
    const val EPG_FILTERS = "EPGFilters"
    const val USER_CONSENTS = "UserConsentsScreen"
    const val CONTENT_RIGHTS = "ContentRights"
    const val DEVICE_MANAGEMENT = "DeviceManagementScreen"
    const val UPDATE_MECHANISM = "UpdateMechanism"
    /**
     * ERROR, ERROR_MESSAGES and ERRORSCREEN are three distinct strings.
     */
    const val ERROR = "Error"
    const val ERROR_MESSAGES = "ErrorMessages"
    const val KPNID = "KpnIdModule"
    const val LOCATION = "Location"
    /**
     * The value ends in ContentModule, not in screen like most screen names.
     */
    const val VOD_SCREEN = "VODContentModule"
}
