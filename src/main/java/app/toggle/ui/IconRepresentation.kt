/*
 * Three drawable resource ids, one per toggle state, chosen in AnimatedToggle.invalidate.
 */
package app.toggle.ui

import androidx.annotation.DrawableRes

data class IconRepresentation(@DrawableRes val checked: Int, @DrawableRes val unchecked: Int, @DrawableRes val disabled: Int)
