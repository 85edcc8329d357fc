/*
 * A SwitchCompat built on a themed wrapper around the given context, with its on/off text turned
 * off and no background; the two-argument constructor uses the appcompat switchStyle attribute as
 * default style.
 */
package nl.briberel.components.switch_

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.R
import androidx.appcompat.view.ContextThemeWrapper
import androidx.appcompat.widget.SwitchCompat
import app.ui.components.ThemeIds

@SuppressLint("RestrictedApi")
class Switch : SwitchCompat
{
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, R.attr.switchStyle)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) :
            super(ContextThemeWrapper(context, ThemeIds.switchTheme), attrs, defStyle) {
        showText = false
        background = null
    }
}
