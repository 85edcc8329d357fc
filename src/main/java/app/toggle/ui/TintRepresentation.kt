/*
 * Three color resource ids, one per toggle state, chosen in AnimatedToggle.invalidate and passed
 * to setTint.
 */
package app.toggle.ui

import androidx.annotation.ColorRes

data class TintRepresentation(@ColorRes val checked: Int, @ColorRes val unchecked: Int, @ColorRes val disabled: Int)
