package app.cast

interface PlayerCallback: LocationEventListener {
    fun onUnknownLocation()

    fun setAwaitingLocation(awaiting: Boolean)

    fun onNotAllowedCountry()

    /**
     * Suspending, so callers need a coroutine to look up the country code.
     */
    suspend fun getCountryCode(lat: Double, lng: Double): String?

    fun isMobileConnected(): Boolean

    fun onNoLastLocation()

    suspend fun followConnectivity()
}
