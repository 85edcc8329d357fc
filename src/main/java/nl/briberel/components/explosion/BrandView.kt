/*
 * Supplies an AnimatedToggle with one brand icon for all three icon slots and a start, middle and
 * end brand tint, and plays the toggle animation when toggled while enabled.
 */
package nl.briberel.components.explosion

import android.content.Context
import android.util.AttributeSet
import app.intro.ColorIds
import app.intro.Defaults
import app.toggle.ui.AnimatedToggle
import app.toggle.ui.IconRepresentation
import app.toggle.ui.TintRepresentation

class BrandView @JvmOverloads constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0): AnimatedToggle(context, attrs, defStyleAttr) {

    private val drawable = IconRepresentation(Defaults.brandIcon, Defaults.brandIcon, Defaults.brandIcon)
    private val tint = TintRepresentation(ColorIds.brandTintStart, ColorIds.brandTintMiddle, ColorIds.brandTintEnd)
    private var updateCount = 0

    override fun getDrawable(): IconRepresentation = drawable

    override fun getTint(): TintRepresentation  = tint

    /**
     * A disabled view ignores the call; otherwise the counter is advanced before the check that
     * gates playAnimation.
     */
    override fun toggle() {
        if (isEnabled) {
            if (++updateCount % 1 == 0) {
                playAnimation()
            }
        }
    }
}
