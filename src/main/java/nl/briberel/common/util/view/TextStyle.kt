package nl.briberel.common.util.view

import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.intro.Fonts

/**
 * Gives this text view the regular text font.
 */
fun TextView.applyTextStyle() {
    typeface = ResourcesCompat.getFont(context, Fonts.regular)
}
