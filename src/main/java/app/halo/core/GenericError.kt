package app.halo.core

import nl.briberel.halo.dtos.error.HaloError

/**
 * Generic error
 */

data class GenericError(
    val code: Int? = null,
    val error: HaloError? = null
) : Result<Nothing>()
