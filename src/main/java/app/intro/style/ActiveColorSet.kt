/*
 * Extends the three-colour set with a second pressed, default and disabled triple, and
 * pickActiveColor chooses among those instead of the inherited ones.
 */
package app.intro.style

class ActiveColorSet(
    pressedColor: Int,
    defaultColor: Int,
    disabledColor: Int,
    var activePressedColor: Int,
    var activeDefaultColor: Int,
    var activeDisabledColor: Int,
) : ColorSet(pressedColor, defaultColor, disabledColor) {

    fun pickActiveColor(active: Boolean, pressed: Boolean): Int {
        return if (active) activeDisabledColor else if (pressed) activePressedColor else activeDefaultColor
    }
}
