/*
 * A text view that sets a whole string in the regular font and then lays the bold font over chosen
 * substrings. Each setTextWithBold call builds one spannable and replaces the current text.
 */
package nl.briberel.components.text

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import app.intro.Fonts
import app.ui.components.text.span.CustomTypefaceSpan

@Suppress("unused")
class TwoStyleTextView : AppCompatTextView
{
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, def: Int) : super(context, attrs, def)

    // Each read loads the font and returns a new span, so every setSpan call gets its own
    // instance.
    val boldSpan: CustomTypefaceSpan
        get() = CustomTypefaceSpan(ResourcesCompat.getFont(context, Fonts.bold))

    val regularSpan: CustomTypefaceSpan
        get() { return CustomTypefaceSpan(ResourcesCompat.getFont(context, Fonts.regular)) }

    fun setTextWithBold(text: String , vararg boldTexts: String)
    {
        SpannableStringBuilder(text).run {
            setSpan(regularSpan,0,text.length,Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            boldTexts.forEach {
                val index = text.indexOf(it)
                // parts that do not occur in the text stay regular
                if (index >= 0)
                    // Only the first occurrence is bolded; for text "Tap Save" and bold "Save",
                    // indexOf gives 4 and the span covers 4 to 8.
                    setSpan(boldSpan, index, index + it.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }
            setText(this)
        }
    }
}
