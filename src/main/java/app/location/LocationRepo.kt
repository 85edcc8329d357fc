/*
 * Resolves the country code for a coordinate pair, suspending while it looks it up.
 */
package app.location

interface LocationRepo {
    suspend fun getCountryCode(latitude: Double, longitude: Double): String?
}
