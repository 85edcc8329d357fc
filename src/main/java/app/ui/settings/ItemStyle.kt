/*
 * Lists the display setups for settings items. Each one gives an icon tint, an icon rotation, a
 * text size, and the visibility of the title, description, switch and icon. A factory maps a
 * stored index to one of the setups.
 */
package app.ui.settings

import android.view.View
import app.intro.ColorIds
import app.intro.Dimens

enum class ItemStyle(val iconTint: Int, val rotation: Float, val textSize: Int, val titleVisibility: Int, val descriptionVisibility: Int, val switchVisibility: Int, val iconVisibility: Int) {
    MAIN(
            iconTint = ColorIds.iconTint,
            rotation = 0f,
            textSize = Dimens.itemTextSize,
            titleVisibility = View.VISIBLE,
            descriptionVisibility = View.GONE, // Hide description by default
            switchVisibility = View.GONE,
            iconVisibility = View.VISIBLE
        ),
        /**
         * This is the only entry with a rotated icon.
         */
        DESCRIPTIVE(
            iconTint = ColorIds.iconTint,
            rotation = 90f,
            textSize = Dimens.itemTextSize,
            titleVisibility = View.VISIBLE,
            descriptionVisibility = View.VISIBLE,
            switchVisibility = View.GONE,
            iconVisibility = View.VISIBLE
        ),
        /**
         * This is the only entry that shows the switch, and it hides the icon instead.
         */
        TOGGLE(
            iconTint = ColorIds.iconTint,
            rotation = 0f,
            textSize = Dimens.itemTextSize,
            titleVisibility = View.VISIBLE,
            descriptionVisibility = View.VISIBLE,
            switchVisibility = View.VISIBLE,
            iconVisibility = View.GONE
        ),
        SELECTABLE(  // Configuration for selectable items (uses a different icon tint)
                iconTint = ColorIds.selectableIconTint,
                rotation = 0f,
                textSize = Dimens.itemTextSize,
                titleVisibility = View.VISIBLE,
                descriptionVisibility = View.VISIBLE,
                switchVisibility = View.GONE, // Hide the switch for selectable items
                iconVisibility = View.VISIBLE // Show the icon for SELECTABLE items
        );

        companion object Factory {
            fun fromIndex(index: Int): ItemStyle {
                // Indices 0 to 2 follow declaration order, but any other value, negative or 3 and
                // above, yields SELECTABLE; for example, fromIndex(7) is SELECTABLE. Because the
                // mapping is explicit, reordering the entries does not change it.
                return when (index) {
                    0 -> MAIN
                    1 -> DESCRIPTIVE
                    2 -> TOGGLE
                    else -> SELECTABLE
                }
            }
        }
    }
