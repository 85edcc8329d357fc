package app.parental.util

import android.content.Context
import android.os.Build
import android.util.TypedValue
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.core.content.ContextCompat

/**
 * Get a color resource.
 *
 * @param id the color resource ID
 * @return the color value
 */
fun Context.color(@ColorRes id: Int): Int {
    return ContextCompat.getColor(this, id)
}

/**
 * Get dimension resource.
 *
 * @param id the dimension resource ID
 * @return the dimension as float (pixels)
 */
fun Context.dimension(@DimenRes id: Int): Float {
    return resources.getDimension(id)
}

/**
 * Get float resource.
 *
 * Below Android Q the value is read through a TypedValue.
 *
 * @param id the float resource ID
 * @return the float value
 */
fun Context.float(@DimenRes id: Int): Float {
    // Resources.getFloat exists only from API 29.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        resources.getFloat(id)
    } else {
        val value = TypedValue()
        // resolveRefs is true, so a reference to another resource is followed to the float.
        resources.getValue(id, value, true)
        value.float
    }
}
