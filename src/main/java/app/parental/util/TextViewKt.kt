@file:JvmName("TextViewKt")

package app.parental.util

import android.os.Build
import android.util.TypedValue
import android.widget.TextView
import app.agama.StyleIds

/**
 * Applies the semi-bold style with a 32sp text size and no letter spacing.
 */
val TextView.toKPN32SemiBold: Unit
    get() {
        // Reading this property applies the style. The size and spacing come after the appearance
        // so they override it.
        toKPNSemiBold
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 32f)
        letterSpacing = 0F
    }

/**
 * Applies the semi-bold text appearance.
 */
val TextView.toKPNSemiBold: Unit
    get() {
        // The single-argument overload exists only from API 23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            setTextAppearance(StyleIds.DEFAULT_STYLE)
        } else {
            @Suppress("DEPRECATION")
            setTextAppearance(context, StyleIds.DEFAULT_STYLE)
        }
    }
