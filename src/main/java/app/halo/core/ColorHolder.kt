/*
 * Global mutable slot for the current color; ColorProvider in HaloManagerProvider reads it.
 */
package app.halo.core

import nl.briberel.halo.dtos.modules.core.IColor

object ColorHolder {
    @JvmField
    var currentColor: IColor? = null
}
