/*
 * Builds styled Material snackbars through a fluent builder. builderFor wraps a view, the setters
 * change the title, duration and action, and build creates the Snackbar and applies width, font,
 * text size, colors and elevation. The duration starts from HaloGenericSnackbarModule and the
 * title from a fixed default. build also installs a touch listener that dismisses the snackbar on
 * a leftward horizontal swipe longer than swipeThreshold, while still letting the snackbar handle
 * the touch itself.
 */
package app.ui.snackbar

import android.text.Spannable
import android.util.TypedValue
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat

import com.google.android.material.snackbar.Snackbar
import com.telfort.mobile.android.R

import nl.briberel.halo.dtos.modules.HaloGenericSnackbarModule

import kotlin.math.abs

object SnackbarFactory {

    /**
     * Build a snackbar for this view.
     * Sets duration, message, action label, etc. to default values.
     */
    @JvmStatic
    fun builderFor(view: View) = SnackbarBuilder(view)

    class SnackbarBuilder(private val view: View) : GestureDetector.OnGestureListener {

        // Read once when the builder is created, so later changes to the module do not affect this
        // builder.
        private var duration = HaloGenericSnackbarModule.get().duration
        private var action: String? = null
        private var title = "Ola"

        private val elevation = 16.0f
        private var titleTextSize = 17.0f
        private var actionTextSize = 14.0f
        private var message: Spannable? = null
        private var listener: (View) -> Unit = {}
        // Measured in pixels, because it is compared with MotionEvent x coordinates.
        val swipeThreshold = 150
        // Loaded once from the builder view's context, and shared by the title text and the action
        // text.
        private var typeface =
            androidx.core.content.res.ResourcesCompat.getFont(view.context, R.font.kpn_metric_regular)

        /**
         * Set [title] in the Snackbar. Duration: [HaloGenericSnackbarModule.getDuration].
         */
        fun setTitle(title: String): SnackbarBuilder {
            this.title = title
            return this
        }

        /**
         * Set [text] as action label. [onClick] is called on action click.
         */
        fun setAction(text: String, onClick: (View) -> Unit): SnackbarBuilder {
            listener = onClick
            this.action = text
            return this
        }

        fun setDuration(duration: Int): SnackbarBuilder {
            this.duration = duration
            return this
        }

        /**
         * Create and return the configured Snackbar.
         */
        fun build(): Snackbar {
            // Each build call creates a new Snackbar, so one builder can produce several.
            val snackbar = Snackbar.make(view, title, duration)

            val sbTextView = snackbar.view.findViewById<TextView>(R.id.snackbar_text)

            snackbar.view.layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            sbTextView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            sbTextView.typeface = typeface
            sbTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleTextSize)

            // When message is null, the title passed to make stays as the text.
            if (message != null) {
                sbTextView.text = message
            }

            sbTextView.setTextColor(ContextCompat.getColor(view.context, R.color.subtle_grey))

            snackbar.setActionTextColor(HaloGenericSnackbarModule.get().buttonTextColor)


            // Set a touch listener to detect swipe gestures; a swipe to the left dismisses the snackbar
            val snackbarLayout = snackbar.view as Snackbar.SnackbarLayout
            // Captured by the touch listener and reset on each ACTION_DOWN.
            var startX = 0f
            snackbarLayout.setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            startX = event.x
                        }

                        MotionEvent.ACTION_UP -> {
                            val endX = event.x
                            val distance = abs(endX - startX)

                            // For example, a touch down at x 400 and up at x 200 gives a distance
                            // of 200, which exceeds 150. The start lies to the right of the end,
                            // so the snackbar is dismissed. The reverse swipe does not dismiss it.
                            if (distance > swipeThreshold) {
                                if (startX > endX) {
                                    snackbar.dismiss()
                                }
                            }
                        }
                    }
                    // Returning false leaves the event unconsumed, so the snackbar layout still
                    // gets its normal touch handling.
                    return false
                }
            })
            // The 16f value is applied as pixels, not dp.
            ViewCompat.setElevation(snackbar.view, elevation)

            // Runs only when setAction was called. The action TextView is styled after
            // snackbar.setAction sets its label.
            action?.let {
                snackbar.setAction(it, listener)

                val snackbarAction =
                    snackbar.view.findViewById<TextView>(R.id.snackbar_action)
                snackbarAction.typeface = typeface
                snackbarAction.setTextSize(TypedValue.COMPLEX_UNIT_SP, actionTextSize)
            }
            return snackbar
        }

        override fun onDown(e: MotionEvent): Boolean = false

        override fun onShowPress(e: MotionEvent) {}

        override fun onSingleTapUp(e: MotionEvent): Boolean = false

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean = false

        override fun onLongPress(e: MotionEvent) {}

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean = false
    }
}
