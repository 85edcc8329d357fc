/*
 * Shared interpolators for AnimatedToggle's burst; the overshoot tension of 4 pushes the icon
 * noticeably past full scale before settling.
 */
package app.toggle.ui

import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.OvershootInterpolator

internal val decelerateInterpolator = DecelerateInterpolator()
internal val accelerateDecelerateInterpolator = AccelerateDecelerateInterpolator()
internal val overshootInterpolator = OvershootInterpolator(4f)
