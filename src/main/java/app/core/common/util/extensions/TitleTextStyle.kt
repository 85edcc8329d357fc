package app.core.common.util.extensions

import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.intro.Fonts

/**
 * Gives the text view the title font.
 */
fun applyTitleTextStyle(textView: TextView) {
    textView.typeface = ResourcesCompat.getFont(textView.context, Fonts.TITLE_FONT)
}
