package app.text

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * A span for customizing the typeface of text segments.
 */
class TypefaceSpan(val typeface: Typeface) : MetricAffectingSpan() {
    /**
     * Both states set the typeface, so measured widths match the drawn glyphs.
     */
    override fun updateDrawState(paint: TextPaint) {
        paint.typeface = typeface
    }

    override fun updateMeasureState(paint: TextPaint) {
        paint.typeface = typeface
    }
}
