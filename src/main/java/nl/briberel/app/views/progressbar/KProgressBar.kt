/*
 * Builds a horizontal progress bar whose fill is a left-to-right gradient between two configured
 * colors, wrapped in a ScaleDrawable or a ClipDrawable depending on a feature flag. Construction
 * inflates the layout, finds the inner ProgressBar and installs the drawable. Each later progress
 * change rebuilds that drawable, so color or flag changes take effect on the next update.
 */
package nl.briberel.app.views.progressbar

import android.content.Context
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ScaleDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ProgressBar
import androidx.constraintlayout.widget.ConstraintLayout
import app.agama.FeatureFlag
import com.telfort.mobile.android.R
import nl.briberel.halo.dtos.modules.HaloGlobalConfigModule
import kotlin.math.max

class KProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    private var progressBar: ProgressBar? = null

    init {
        initView()
    }

    fun createProgressDrawable(): Drawable {
        val grad = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(
                HaloGlobalConfigModule.get().primaryProgressBarColor,
                HaloGlobalConfigModule.get().secondaryProgressBarColor
            )
        ).apply {
            gradientType = GradientDrawable.LINEAR_GRADIENT
        }

        return if (FeatureFlag.SCALE_PROGRESS_BAR.isEnabled()) {
            // Width scales with the drawable level while -1 leaves the height unscaled; mutate
            // keeps this drawable's state apart from others that share its constant state.
            ScaleDrawable(
                grad,
                Gravity.START,
                1f,
                -1f
            ).apply {
                mutate()
            }
        } else {
            ClipDrawable(
                grad,
                Gravity.START,
                ClipDrawable.HORIZONTAL
            ).apply {
                mutate()
            }
        }
    }

    fun initView() {
        progressBar = View.inflate(context, R.layout.progress_bar, this)
            .findViewById(R.id.progressbar_enabled)
        refreshProgress()
    }

    fun refreshProgress() {
        val currentProgress = progressBar?.progress ?: 0
        // ProgressBar ignores a set with an unchanged value, so dropping to 0 and then restoring
        // the value makes the new drawable receive the current level.
        progressBar?.progress = 0
        progressBar?.progressDrawable = createProgressDrawable()
        progressBar?.progress = currentProgress
    }

    fun setActive(active: Boolean) {
        progressBar?.visibility = if (active) View.VISIBLE else View.GONE
    }

    fun setProgress(progress: Int) {
        // Values below 1 are raised to 1, e.g. setProgress(0) stores 1, so a sliver of fill stays
        // visible.
        progressBar?.progress = max(progress, 1)
        refreshProgress()
    }

    fun setProgressBarToActive(progress: Int) {
        progressBar?.visibility = View.VISIBLE
        setProgress(progress)
    }
}
