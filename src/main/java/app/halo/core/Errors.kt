package app.halo.core

import nl.briberel.halo.dtos.modules.core.Error
import nl.briberel.halo.dtos.modules.core.HaloErrorModule

/**
 * Returns the default error module, else the first one, else an empty one, as an [Error].
 */
internal fun List<HaloErrorModule>.defaultError(): Error {
    // Falls back to a blank HaloErrorModule, so an empty list never throws.
    val error: HaloErrorModule =
        this.find { it.isDefault }
            ?: if (this.isNotEmpty()) this[0] else HaloErrorModule()
    return error.toError()
}

/**
 * A null receiver maps to a default Error.
 */
fun HaloErrorModule?.toError(): Error =
    this?.let {
        Error(
            it.title,
            it.errorMessage,
            it.singularMessage,
            it.actionButtonText,
            it.code,
            it.isDefault
        )
    } ?: Error()
