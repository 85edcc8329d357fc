/*
 * Maps colour names to int colours, giving -1 for any name the map lacks.
 */
package nl.briberel.halo.dtos.modules.core

import androidx.annotation.Keep
import nl.briberel.halo.dtos.modules.base.HaloBaseModule

@Keep
data class HaloGeneralStyle(
        val colors: Map<String, Int>
) : HaloBaseModule(), IColor {

    override fun color(value: String): Int {
        return colors[value] ?: -1
    }
}
