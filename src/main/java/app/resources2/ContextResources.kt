package app.resources2

import android.content.Context
import androidx.annotation.BoolRes

/**
 *
 *  resource shortcuts for [Context]
 *
 */

fun Context.boolean(@BoolRes resId: Int):Boolean = resources.getBoolean(resId)
