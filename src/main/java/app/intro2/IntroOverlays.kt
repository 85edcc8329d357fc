/*
 * Shows tap-target introductions over an activity and keeps each one under a string id in the
 * shared overlays map, with a companion view added to the window's decor view. showIntro puts an
 * IntroLayout copy of the target over the screen and anchors the tap target on a second, invisible
 * copy. showIntroWithOverlay copies an image view instead. The listener from buildListener runs
 * the caller's onDismiss and, through removeOverlay, takes the companion view off the decor and
 * drops the map entry. Until then, IntroHelper can find or dismiss the intro by its id.
 */
package app.intro2

import android.graphics.drawable.Drawable
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import app.intro.ColorIds
import app.intro.Dimens
import app.intro.Fonts
import app.intro.IntroductionOverlayType
import app.intro.TextStyles
import android.graphics.Typeface
import app.ui.animation.dimension as getDimension
import app.ui.animation.drawable as getTintedDrawable
import app.ui.animation.float
import app.ui.animation.font
import app.ui.animation.integer
import app.ui.animation.pxToDp
import app.ui.animation.reveal
import app.ui.animation.whenReady
import app.ui.animation.zoomOut
import app.parental.util.location as getLocation
import app.parental.util.rect as getScreenRect

/**
 * Maps an intro id to its tap target view and the companion view to remove when the intro ends.
 */
val overlays = HashMap<String, Pair<com.getkeepsafe.taptargetview.TapTargetView, View>>()

fun showIntro(
    id: String = "Others",
    context: androidx.appcompat.app.AppCompatActivity,
    target: View,
    title: String,
    description: String,
    @DrawableRes icon: Int,
    onDismiss: () -> Unit = OthersDismissAction
) {
    // createOverlay has already added this view to the decor view.
    val overlay = createOverlay(context, target, icon)

    // It stays hidden until the tap target's onShow reveals it.
    overlay.alpha = 0f

    val showCustomOverlay = IntroductionOverlayType.CUSTOM_INTRODUCTION_OVERLAY.isAvailable(context)

    // Without custom overlays this first copy is detached at once, leaving only the placeholder.
    if (!showCustomOverlay) (overlay.parent as? ViewGroup)?.removeView(overlay)

    // A second, invisible copy anchors the tap target; with custom overlays it is swapped for the revealed one
    val customOverlay = createOverlay(context, target, icon)

    customOverlay.alpha = 0f

    customOverlay.whenReady { placeholder ->
        val tapTarget = buildTarget(
            placeholder,
            title,
            description,
            if (showCustomOverlay) null else {
                context.getTintedDrawable(icon, target.width, target.height, ColorIds.ICON_TINT)
            },
            Dimens.PLACEHOLDER_RADIUS
        ) {
            // This runs 250 ms after the target is ready. It reveals the first copy, then removes
            // the placeholder.
            if (showCustomOverlay) {
                overlay.reveal(250, { overlay.alpha = 1f }, { removeViewSafely(placeholder) })
            }
        }

        // The stored view is the one removeOverlay later takes off the screen.
        putOverlay(
            id,
            com.getkeepsafe.taptargetview.TapTargetView.showFor(context, tapTarget, buildListener(onDismiss, id)),
            if (showCustomOverlay) overlay else placeholder
        )
    }
}

fun showIntroWithOverlay(
    id: String = "Favourites",
    context: androidx.appcompat.app.AppCompatActivity,
    target: View,
    title: String,
    description: String,
    overlay: AppCompatImageView,
    onDismiss: () -> Unit = FavouritesDismissAction
) {
    // Storing the copied image means the listener removes it when this intro ends.
    putOverlay(
        id,
        com.getkeepsafe.taptargetview.TapTargetView.showFor(
            context, buildTarget(
                target,
                title,
                description,
                size = Dimens.TARGET_RADIUS
            ), buildListener(onDismiss, id)
        ),
        copyOverlayImage(context, overlay)
    )
}

/**
 * Returns the companion view, or null when no entry exists for the id.
 */
private fun lookupView(id: String): View? {
    val pair = overlays[id] ?: return null

    return pair.second
}

/**
 * Adds an image view that shows the same drawable at the source's size and screen position, so the
 * copy sits over the original in the decor view.
 */
fun copyOverlayImage(context: androidx.appcompat.app.AppCompatActivity, view: AppCompatImageView): AppCompatImageView {
    val newView = AppCompatImageView(context)
    newView.id = View.generateViewId()

    newView.setImageDrawable(view.drawable)

    context.window.decorView.also { decor ->
        decor as ViewGroup

        decor.addView(newView, RelativeLayout.LayoutParams(view.width, view.height).apply {
            leftMargin = view.getLocation().first.toInt()
            topMargin = view.getLocation().second.toInt()
        })
    }

    return newView
}

/**
 * The icon takes the target's size, and the layout is larger by padding on each side. The layout
 * is shifted up and left by padding so the icon covers the target: a target at (100, 200) with 8
 * px padding puts the layout at (92, 192).
 */
private fun createOverlay(context: androidx.appcompat.app.AppCompatActivity, view: View, @DrawableRes iconRes: Int): IntroLayout {
    val layout = IntroLayout(context)

    layout.id = View.generateViewId()

    layout.setIconAndSize(iconRes, view.width, view.height)

    context.window.decorView.also { decor ->
        decor as ViewGroup

        decor.addView(layout, RelativeLayout.LayoutParams(layout.outerWidth, layout.outerHeight).apply {
            leftMargin = view.getLocation().first.toInt() - layout.padding
            topMargin = view.getLocation().second.toInt() - layout.padding
        })
    }

    return layout
}

/**
 * An IntroLayout is removed only after its zoom-out finishes. Other views are removed at once, and
 * a null view does nothing.
 */
private fun removeViewSafely(view: View?) {
    if (view is IntroLayout) {
        view.zoomOut {
            (view.parent as? ViewGroup)?.removeView(view)
        }
    } else {
        (view?.parent as? ViewGroup)?.removeView(view)
    }
}

/**
 * Replaces any earlier entry with the same id.
 */
private fun putOverlay(id: String, target: com.getkeepsafe.taptargetview.TapTargetView, overlay: View) {
    overlays[id] = Pair(target, overlay)
}

private fun buildTarget(
    view: View,
    title: String,
    description: String,
    drawable: Drawable? = null,
    size: Int,
    onShow: () -> Unit = DefaultDismissAction
): com.getkeepsafe.taptargetview.TapTarget {
    // The target's bounds come from the view's screen rectangle.
    val target = com.getkeepsafe.taptargetview.TapTarget.forBounds(
        view.getScreenRect(),
        title, description
    )

    target.outerCircleColor(ColorIds.OUTER_CIRCLE)
    target.titleTextSize(view.context.float(Dimens.TITLE_TEXT_SIZE).toInt())
    target.titleTextColor(ColorIds.TITLE_TEXT)
    target.titleTypeface(Typeface.create(view.context.font(Fonts.TITLE_FONT), view.context.integer(TextStyles.TITLE_STYLE)))
    target.descriptionTextColor(ColorIds.DESCRIPTION_TEXT)
    target.descriptionTypeface(Typeface.create(view.context.font(Fonts.DESCRIPTION_FONT), view.context.integer(TextStyles.DESCRIPTION_STYLE)))
    target.targetCircleColor(ColorIds.TARGET_CIRCLE)
    target.drawShadow(true)
    target.cancelable(true)
    target.tintTarget(false)
    // Half the difference between width and the size dimension, both in dp: 96 and 40 give 28.
    target.targetRadius((view.width.pxToDp() - view.context.getDimension(size).toInt().pxToDp()) / 2)
    // With no icon drawable, the target area is drawn transparent.
    target.transparentTarget(drawable == null)

    drawable?.also {
        target.icon(it, true)
    }

    target.onReady {
        // onShow runs 250 ms after the target is ready, on a Handler bound to the calling thread's
        // looper.
        Handler().postDelayed({ onShow() }, 250)
    }

    return target
}

private fun buildListener(onDismiss: () -> Unit, id: String): com.getkeepsafe.taptargetview.TapTargetView.Listener {
    return object : com.getkeepsafe.taptargetview.TapTargetView.Listener() {
        /**
         * A click on the outer circle only runs onDismiss and removes nothing.
         */
        override fun onOuterCircleClick(tapView: com.getkeepsafe.taptargetview.TapTargetView?) {
            super.onOuterCircleClick(tapView)

            onDismiss()
        }

        override fun onTargetCancel(tapView: com.getkeepsafe.taptargetview.TapTargetView?) {
            super.onTargetCancel(tapView)

            onDismiss()

            // IntroLayout overlays are removed here and in onTargetClick already; other views, and
            // overlays dismissed through IntroHelper, in onTargetDismissed.
            if (lookupView(id) is IntroLayout) removeOverlay(id)
        }

        override fun onTargetClick(tapView: com.getkeepsafe.taptargetview.TapTargetView?) {
            super.onTargetClick(tapView)

            onDismiss()

            if (lookupView(id) is IntroLayout) removeOverlay(id)
        }

        override fun onTargetDismissed(tapView: com.getkeepsafe.taptargetview.TapTargetView?, wasTapped: Boolean) {
            super.onTargetDismissed(tapView, wasTapped)

            // By now an IntroLayout entry is already gone, so lookupView returns null and this
            // only removes any remaining entry.
            removeOverlay(id)
        }

        private fun removeOverlay(id: String) {
            // The view is looked up before the entry is dropped, because lookupView reads the map.
            removeViewSafely(lookupView(id))

            overlays.remove(id)
        }
    }
}
