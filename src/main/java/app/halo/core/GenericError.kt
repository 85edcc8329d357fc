package app.halo.core

import androidx.annotation.Keep
import nl.briberel.halo.dtos.error.HaloError

/**
 * Generic error. Both fields stay null when the failure was neither IO nor HTTP.
 */
@Keep
data class GenericError(
    val code: Int? = null,
    val error: HaloError? = null
) : Result<Nothing>()
