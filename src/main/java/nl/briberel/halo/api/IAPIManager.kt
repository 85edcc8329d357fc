/*
 * Contract for the two backend calls: get client credentials, then fetch modules using a token and
 * a timestamp.
 */
package nl.briberel.halo.api

import androidx.annotation.Keep
import nl.briberel.halo.dtos.auth.CredentialsResponse
import nl.briberel.halo.dtos.modules.base.HaloBaseModule

@Keep
interface IAPIManager {
    suspend fun authenticate(): CredentialsResponse

    suspend fun modules(
        token: String,
        timestamp: Long,
        ids: List<String>,
    ): List<HaloBaseModule>
}
