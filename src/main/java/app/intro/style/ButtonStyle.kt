/*
 * Defines the three button looks as fixed combinations of colours from ColorIds, and maps a stored
 * integer back to one of them. Each style pairs an ActiveColorSet for the background with plain
 * ColorSets for the text and icon, so only the background changes between the normal and active
 * states. Text and icon colours are identical across all three styles.
 */
package app.intro.style

import app.intro.ColorIds

enum class ButtonStyle(val background: ActiveColorSet, val text: ColorSet, val icon: ColorSet) {

    PRIMARY(
        background = ActiveColorSet(
            ColorIds.primaryPressed, ColorIds.primaryDefault, ColorIds.disabledNeutral,
            ColorIds.primaryPressed, ColorIds.primaryDefault, ColorIds.disabledAccent
        ),
        text = ColorSet(ColorIds.textPressed, ColorIds.textDefault, ColorIds.disabledAccent),
        icon = ColorSet(ColorIds.textPressed, ColorIds.textDefault, ColorIds.disabledAccent)
    ),
    /**
     * The normal pressed and default background are both outlineAccent, so pressing changes the
     * background only through the active triple.
     */
    OUTLINE(
        background = ActiveColorSet(
            ColorIds.outlineAccent, ColorIds.outlineAccent, ColorIds.disabledNeutral,
            ColorIds.outlineActivePressed, ColorIds.outlineActiveDefault, ColorIds.disabledAccent
        ),
        text = ColorSet(ColorIds.textPressed, ColorIds.textDefault, ColorIds.disabledAccent),
        icon = ColorSet(ColorIds.textPressed, ColorIds.textDefault, ColorIds.disabledAccent)
    ),
    CONTROL(
        background = ActiveColorSet(
            ColorIds.controlPressed, ColorIds.controlDefault, ColorIds.disabledNeutral,
            ColorIds.controlPressed, ColorIds.controlDefault, ColorIds.disabledAccent
        ),
        text = ColorSet(ColorIds.textPressed, ColorIds.textDefault, ColorIds.disabledAccent),
        icon = ColorSet(ColorIds.textPressed, ColorIds.textDefault, ColorIds.disabledAccent)
    );

    companion object ButtonStyleFactory {
        /**
         * @return the button style from the passed index, or CONTROL if none can be found.
         */
        fun fromIndex(index: Int): ButtonStyle {
            // Matches on ordinals, so index 0 gives PRIMARY and 1 gives OUTLINE. Any other value,
            // such as 2, -1 or 7, falls back to CONTROL, which means unknown indexes never throw.
            // Reordering the entries changes which stored index maps to which style.
            return when (index) {
                PRIMARY.ordinal -> PRIMARY
                OUTLINE.ordinal -> OUTLINE
                else -> CONTROL
            }
        }
    }
}
