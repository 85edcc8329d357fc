/*
 * A callback pair: one method receives the loaded modules keyed by string, the other receives the
 * failure.
 */
package nl.briberel.halo

import androidx.annotation.Keep
import nl.briberel.halo.dtos.modules.base.HaloBaseModule

@Keep
interface IHaloLoaderListener {
    fun onLoaded(modules: Map<String, HaloBaseModule>)
    fun onFailed(exception: Exception)
}
