package app.ui.animation

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.util.TypedValue
import androidx.annotation.BoolRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.annotation.FontRes
import androidx.annotation.IntegerRes
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import androidx.core.widget.ImageViewCompat
import kotlin.math.max
import kotlin.math.min

/**
 * Returns the dimension of a resource.
 *
 * This function retrieves the dimension of a resource from the context's resources.
 * The resource ID uniquely identifies the dimension, and the function returns the measurement
 * value as a Float.
 *
 * @receiver Context The context owning the resources.
 * @param id Resource ID for the dimension.
 * @return The dimension as a Float.
 */
internal fun Context.dimension(@DimenRes id: Int): Float = this.resources.getDimension(id)

// Extension functions for retrieving resources
internal fun Context.color(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)
internal fun Context.drawable(@DrawableRes id: Int): Drawable? = ContextCompat.getDrawable(this, id)
internal fun Context.font(@FontRes id: Int): Typeface? = ResourcesCompat.getFont(this, id)
/**
 * Resources.getFloat exists only from API 29. Older versions read the raw TypedValue with
 * references resolved, which holds a float only for float-typed resources.
 */
internal fun Context.float(@DimenRes id: Int): Float =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
        this.resources.getFloat(id)
    } else {
        val outValue = TypedValue()
        this.resources.getValue(id, outValue, true)
        outValue.float
    }

internal fun Context.integer(@IntegerRes id: Int): Int = this.resources.getInteger(id)
internal fun Context.boolean(@BoolRes id: Int): Boolean = this.resources.getBoolean(id)

/**
 * Set the view drawable to a certain resource.
 *
 * @param id Resource ID of the drawable.
 */
internal fun AppCompatImageView.drawable(@DrawableRes id: Int) =
    this.setImageDrawable(this.context.drawable(id))

/**
 * Set the tint color of a view drawable to a certain resource.
 *
 * @param id Resource ID of the tint color.
 */
internal fun AppCompatImageView.tint(@ColorRes id: Int) =
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(this.context.color(id)))

/**
 * Set the view text color to a certain resource.
 *
 * @param id Resource ID of the color.
 */
internal fun AppCompatTextView.tint(@ColorRes id: Int) =
    this.setTextColor(this.context.color(id))

/**
 * Get a resized drawable from a resource.
 *
 * @param id Resource ID of the drawable.
 * @param width New width of the drawable.
 * @param height New height of the drawable.
 * @param tint Resource ID of the drawable tint color.
 */
internal fun Context.drawable(@DrawableRes id: Int, width: Int, height: Int, @ColorRes tint: Int): Drawable? {
    // A null lookup is returned unchanged. Otherwise the same drawable comes back with its bounds
    // set to width x height and the tint applied.
    val drawable = this.drawable(id)
    if (drawable != null) {
        val bitmap = Bitmap.createBitmap(
            max(drawable.intrinsicWidth, 1),
            max(drawable.intrinsicHeight, 1),
            Bitmap.Config.ARGB_8888
        )

        val canvas = Canvas(bitmap)

        drawable.apply {
            // Bounds decide the drawn size, so the drawable renders at width x height whatever its
            // intrinsic size.
            setBounds(0, 0, width, height)
            setTint(this@drawable.color(tint))
            draw(canvas)
        }
    }

    return drawable
}

/**
 * Returns this color with its HSV value (brightness) multiplied by the given factor.
 */
internal fun @receiver:ColorInt Int.getColorFromHsv(valueFactor: Float): Int {
    // Alpha is not carried over: HSVToColor with only an HSV array always returns a fully opaque
    // color.
    val hsvArray = FloatArray(3)
    Color.colorToHSV(this, hsvArray)
    // Scales only the value component; hue and saturation stay. Example: a value of 0.8 with
    // factor 0.5 becomes 0.4.
    hsvArray[2] *= valueFactor
    return Color.HSVToColor(hsvArray)
}

/**
 * Limits the value to the range between [minValue] and [maxValue].
 */
internal fun Float.clamp(minValue: Float, maxValue: Float): Float = min(max(this, minValue), maxValue)

/**
 * Converts a pixel value to density independent pixels.
 */
internal fun Int.pxToDp(): Int = (this / Resources.getSystem().displayMetrics.density).toInt()

/**
 * Converts a density independent value to pixels.
 */
internal fun Float.dpToPx(): Float = this * Resources.getSystem().displayMetrics.density

/**
 * Converts a density independent value to whole pixels.
 */
internal fun Int.dpToPx(): Int = (this * Resources.getSystem().displayMetrics.density).toInt()

/**
 * Maps the value linearly from the range [fromMin]..[fromMax] to the range [toMin]..[toMax].
 */
internal fun Float.mapRange(fromMin: Float, fromMax: Float, toMin: Float, toMax: Float): Float =
    toMin + (this - fromMin) / (fromMax - fromMin) * (toMax - toMin)
