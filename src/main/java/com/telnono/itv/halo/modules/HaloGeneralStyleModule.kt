/*
 * Turns named style colours into Android colour ints. Each StyleColor constant starts with a hex
 * string that setColor can replace. toColorInt parses the current string with Color.parseColor,
 * and findColor maps a name to that parsed int. Both return 0 when no usable colour is found.
 */
package com.telnono.itv.halo.modules

import android.graphics.Color
import com.telnono.itv.utils.extensions.isEmptyValue

class HaloGeneralStyleModule : HaloBaseModule() {

    /**
     * Enum constants are single shared instances, so the colour string held here is mutable state
     * shared by every caller.
     */
    enum class StyleColor(private var color: String?) {
        CINEMATIC_BLACK("#7C6363"),
        DARK_BLUE("#0077CC"),
        DARK_GREEN("#007700"),
        DARK_GREY("#333333"),
        DARK_ORANGE("#EE7700"),
        DARK_RED("#E52E2E"),
        DARKEST_GREY("#181818"),
        GREY("#737373"),
        KPN_BLUE("#0099FF"),
        KPN_PURPLE("#6839A3"),
        KPN_GREEN("#009900"),
        KPN_ORANGE("#FF9900"),
        LIGHT_GREY("#E3E3E3"),
        RED("#FF3333"),
        SILVER("#B3B3B3"),
        SUBTLE_GREY("#F3F3F3"),
        WHITE("#FFFFFF"),
        TELFORT_BLUE("#373896"),
        XS4ALL_YELLOW("#FFC300"),
        WARM_GREY("#282828"),
        TELFORT_LIGHT_BLUE("#00B2DD"),
        TELFORT_DARK_BLUE("#222266"),
        TELFORT_DARK_LIGHT_BLUE("#0077AA"),
        TELFORT_ORANGE("#E75113"),
        TELFORT_DARK_ORANGE("#BB4400"),
        TELFORT_PURPLE("#93117E"),
        TELFORT_DARK_PURPLE("#660055"),
        TELFORT_GREEN("#00AD7D"),
        TELFORT_DARK_GREEN("#117755"),
        TELFORT_RED("#CC0000"),
        XS4ALL_DARK_YELLOW("#F5AF00"),
        XS4ALL_PURPLE("#C40074"),
        XS4ALL_DARK_PURPLE("#A0005F"),
        XS4ALL_GREEN("#57A634"),
        XS4ALL_DARK_GREEN("#46862A"),
        XS4ALL_PINK("#EC2451"),
        XS4ALL_DARK_PINK("#C82449");

        /**
         * A replacement applies app-wide from then on. A string that Color.parseColor cannot read
         * makes later toColorInt calls throw IllegalArgumentException.
         */
        fun setColor(color: String) {
            this.color = color
        }

        /**
         * Returns 0 when isEmptyValue reports the string empty, and otherwise the parsed ARGB int.
         */
        fun toColorInt(): Int {
            return if (color?.isEmptyValue()!!) 0 else Color.parseColor(color)
        }

        companion object {

            @JvmStatic
            fun findColor(colorId: String): Int {
                // An empty id returns 0 before any name is compared.
                if (colorId.isEmptyValue()) {
                    return 0
                }
                for (style in StyleColor.values()) {
                    // Names are compared ignoring case, so "kpn_blue" finds KPN_BLUE and returns
                    // its parsed int. An unknown name such as "teal" falls through to 0, which
                    // matches the empty-input result.
                    if (style.name.equals(colorId, ignoreCase = true)) {
                        val value = style.color
                        return if (value?.isEmptyValue()!!) 0 else style.toColorInt()
                    }
                }
                return 0
            }
        }
    }
}
