package app.cast

interface PlayerCallback: LocationEventListener {
    fun onUnknownLocation()

    fun setMuted(isMuted: Boolean)

    fun onNotAllowedCountry()

    /**
     * Suspending, so callers need a coroutine to format coordinates.
     */
    suspend fun formatLocation(lat: Double, lng: Double): String?

    fun isLocationEnabled(): Boolean

    fun onNoLastLocation()

    suspend fun awaitSync()
}
