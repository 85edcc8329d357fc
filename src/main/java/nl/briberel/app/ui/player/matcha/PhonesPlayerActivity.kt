/*
 * Phone player that fits its controls around display notches. Once the root view is ready, it
 * listens for window insets and, when a cutout exists, moves the start and end notch guidelines in
 * by the width of each cutout that overlaps the controls. The base pause and stop handling is
 * skipped while playback runs, and stopping playback finishes the activity.
 */
package nl.briberel.app.ui.player.matcha

import android.graphics.Rect
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.DisplayCutoutCompat
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import com.telfort.mobile.android.R
import app.player.playback.state.PlayerActivity
import app.ui.animation.rect
import app.ui.animation.whenReady

class PhonesPlayerActivity : PlayerActivity() {

    override fun setupListeners() {
        super.setupListeners()
        rootView.whenReady {
            ViewCompat.setOnApplyWindowInsetsListener(it) { _, insets ->
                val displayCutout = insets.displayCutout
                if (displayCutout != null) {
                    updateNotchGuidelines(displayCutout)
                }
                insets
            }
        }
    }

    override fun onPlaybackStopped() {
        finish()
    }

    /**
     * A value of -1 leaves that side untouched, so callers can move one edge of a guideline
     * without resetting the other.
     */
    fun View.setGuidelinePosition(guideBegin: Int = -1, guideEnd: Int = -1) {
        this.updateLayoutParams<ConstraintLayout.LayoutParams> {
            if (guideBegin != -1) {
                this.guideBegin = guideBegin
            }
            if (guideEnd != -1) {
                this.guideEnd = guideEnd
            }
        }
    }

    fun updateNotchGuidelines(cutout: DisplayCutoutCompat) {
        // Get notches from cutout
        val notches = arrayListOf<Pair<Int, Boolean>>()
        cutout.boundingRects.forEach {
            if (Rect.intersects(controllers.rect, it)) {
                val width = it.right - it.left
                // A notch whose left edge lies past half the root width counts as end-side. For
                // example, with a root width of 2000, a rect from 1900 to 2000 gives width 100 and
                // end true, so the end guideline is set to 100.
                notches.add(Pair(width, it.left > rootView.measuredWidth / 2))
            }
        }
        // Reset the notch guidelines, then move them in by each notch's width
        val startGuideline = findViewById<Guideline>(R.id.notchGuidelineStart)
        val endGuideline = findViewById<Guideline>(R.id.notchGuidelineEnd)
        // Both guidelines return to 0 first so offsets from an earlier pass don't linger. If
        // several notches fall on one side, the last one processed wins.
        startGuideline.setGuidelinePosition(guideBegin = 0)
        endGuideline.setGuidelinePosition(guideEnd = 0)
        notches.forEach {
            if (it.second) {
                endGuideline.setGuidelinePosition(guideEnd = it.first)
            } else {
                startGuideline.setGuidelinePosition(guideBegin = it.first)
            }
        }
    }

    override fun onPausedInternal() {
        if (!presenter.isPlaying()) {
            super.onPausedInternal()
        }
    }

    override fun onStoppedInternal() {
        if (!presenter.isPlaying()) {
            super.onStoppedInternal()
        }
    }
}
