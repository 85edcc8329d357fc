/*
 * Looks up the country code for coordinates with Android's Geocoder on the IO dispatcher, making
 * up to three attempts.
 */
package app.location

import android.location.Geocoder
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LocationRepoImpl(private val geocoder: Geocoder) : LocationRepo {
    override suspend fun getCountryCode(latitude: Double, longitude: Double): String? {
        return withContext(Dispatchers.IO) {
            var code: String? = null
            val maxRetries = 3
            // The loop stops at the first non-null code. An IOException, or an address without a
            // country code, moves on to the next attempt, and null is returned after three misses.
            for (attempt in 0 until maxRetries) {
                try {
                    // Asks for at most one address.
                    val addresses = geocoder.getFromLocation(latitude, longitude, 1)
                    if (addresses?.firstOrNull() != null) {
                        code = addresses.firstOrNull()?.countryCode
                        if (code != null) {
                            break
                        }
                    }
                } catch (e: IOException) {
                    e.printStackTrace()
                    code = null
                }
            }
            return@withContext code
        }
    }
}
