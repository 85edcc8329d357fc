package nl.briberel.halo.dtos.modules.core

import androidx.annotation.Keep

/**
 * Resolves a named colour to its int value.
 */
@Keep
interface IColor {
  /**
   * No fallback is defined here for names an implementation does not know.
   */
  fun color(name: String): Int
}
