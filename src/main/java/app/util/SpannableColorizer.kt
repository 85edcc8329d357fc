/*
 * Colors text in two parts around the first match of a separator, using two color resources
 * resolved through ContextCompat. When the separator is missing, the whole text gets the first
 * color.
 */
package app.util

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat

object SpannableColorizer {
    fun colorizeSeparated(
        color1Res: Int,
        color2Res: Int,
        separator: String,
        text: String,
        context: Context
    ): Spannable {
        val spannable = SpannableString(text)

        // Only the first match splits the text; later matches stay in the second colour.
        val index = text.indexOf(separator)
        // With no separator, one span in the first color covers the whole text.
        if (index == -1) {
            spannable.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        color1Res
                    )
                ),
                0,
                text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        } else {
            // Example: "12:30 | News" with separator " | " gives index 5; characters 0 to 4 take
            // the first color.
            spannable.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        color1Res
                    )
                ),
                0,
                index,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            // The second span starts at index, so the separator itself gets the second color along
            // with everything after it. EXCLUSIVE_EXCLUSIVE keeps text inserted later at either
            // span edge out of that span.
            spannable.setSpan(
                ForegroundColorSpan(
                    ContextCompat.getColor(
                        context,
                        color2Res
                    )
                ),
                index,
                text.length,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }

        return spannable
    }
}
