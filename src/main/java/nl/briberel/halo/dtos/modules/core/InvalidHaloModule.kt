package nl.briberel.halo.dtos.modules.core

import androidx.annotation.Keep

import nl.briberel.halo.dtos.modules.base.HaloBaseModule

/**
 * [InvalidHaloModule] is a special case where the data is invalid.
 */
@Keep
class InvalidHaloModule(
  /**
   * The reason this component is invalid.
   */
  val reason: String
) : HaloBaseModule()
