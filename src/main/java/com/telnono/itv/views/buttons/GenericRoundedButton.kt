/*
 * A RelativeLayout that inflates a rounded-button layout into itself, keeps its inner text view
 * and, if the XML or style supplies text, shows it; setText can replace it later.
 */
package com.telnono.itv.views.buttons

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.telnono.itv.ItvStyleables
import com.telfort.mobile.android.R

/**
 * Generic rounded button.
 */

class GenericRoundedButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : RelativeLayout(context, attrs, defStyle) {

    // Views
    val textview: TextView

    init {

        View.inflate(context, R.layout.generic_rounded_button, this)

        textview = findViewById(R.id.text)

        // Styleable attributes
        val a = context.theme.obtainStyledAttributes(attrs, ItvStyleables.Styleables.RoundedButtonView, defStyle, 0)
        // Index 1 of the styleable array is read as the button text; a missing or null value
        // leaves the layout's own text unchanged.
        if (a.hasValue(1)) {
            val text = a.getString(1)
            if (text != null) {
                setText(text)
            }
        }

        a.recycle()
    }

    /**
     * Sets text to the text view.
     *
     * @param text The text to set.
     */
    fun setText(text: String) {
        textview.text = text
    }
}
