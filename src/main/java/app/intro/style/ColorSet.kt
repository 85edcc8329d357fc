/*
 * Holds pressed, default and disabled colours and picks one from two flags. The pressed colour can
 * be changed from outside only through setPressedColor.
 */
package app.intro.style

open class ColorSet(
    private var pressedColor: Int,
    var defaultColor: Int,
    var disabledColor: Int,
) {
    fun setPressedColor(color: Int) {
        this.pressedColor = color
    }

    fun pickColor(active: Boolean, pressed: Boolean): Int {
        return if (active) disabledColor else if (pressed) pressedColor else defaultColor
    }
}
