/*
 * Extension helpers for Android views and popup windows: dimming what lies behind a popup, reading
 * a view's position and bounds on screen, and adjusting keyboard, visibility, text style and image
 * tint. Each show-and-dim helper first displays the popup and only then dims it. This order
 * matters because dimming edits the layout params of the popup's window, which must already be
 * attached.
 */
@file:JvmName("ViewExtensionsKt")

package app.parental.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ImageViewCompat

/**
 * Adds FLAG_DIM_BEHIND at a 0.75 dim amount to the popup root's window params and pushes them to
 * the WindowManager. It expects the popup to be showing, so that its root view carries
 * WindowManager layout params.
 */
fun PopupWindow.dimBehind() {
    val container = contentView.rootView
    val context = contentView.context
    val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val p = container.getLayoutParams() as WindowManager.LayoutParams
    p.flags = p.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
    p.dimAmount = 0.75f
    wm.updateViewLayout(container, p)
}

/**
 * Returns the view's top-left corner in screen coordinates as (x, y).
 */
fun View.location(): Pair<Int, Int> {
    val positions = IntArray(2)
    this.getLocationOnScreen(positions)
    return Pair(positions[0], positions[1])
}

/**
 * Gives the view's bounds in screen coordinates: a 100x40 view at (10, 20) gives Rect(10, 20, 110,
 * 60).
 */
fun View.rect(): Rect {
    val positions = IntArray(2)
    this.getLocationOnScreen(positions)
    val x = positions[0]
    val y = positions[1]
    val right = positions[0] + this.width
    val bottom = positions[1] + this.height

    return Rect(x, y, right, bottom)
}

/**
 * Asks the input method service, with no flags, to hide any soft keyboard tied to this view's
 * window.
 */
fun View.hideKeyboard() {
    val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
}

/**
 * True removes the view and frees its space; false makes it visible. It never sets INVISIBLE.
 */
fun View.isGone(gone: Boolean) {
    visibility = if (gone) View.GONE else View.VISIBLE
}

fun PopupWindow.showAtLocationAndDim(parent: View, gravity: Int, x: Int, y: Int) {
    showAtLocation(parent, gravity, x, y)
    dimBehind()
}

/**
 * Shows the popup below the anchor, shifted by the given offsets, then dims behind it.
 */
fun PopupWindow.showDropDownAndDim(anchor: View,
                                   xOff: Int,
                                   yOff: Int) {
    showAsDropDown(anchor,
                   xOff,
                   yOff)
    dimBehind()
}

/**
 * Same as the overload above, but gravity also sets how the popup aligns to the anchor.
 */
fun PopupWindow.showDropDownAndDim(anchor: View,
                                   xOff: Int,
                                   yOff: Int,
                                   gravity: Int) {
    showAsDropDown(anchor,
                   xOff,
                   yOff,
                   gravity)
    dimBehind()
}

/**
 * API 23 and newer take the style resource alone; older versions need the deprecated form that
 * takes a context, which is why the warning is suppressed.
 */
@Suppress("DEPRECATION")
fun TextView.style(style: Int) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        setTextAppearance(style)
    } else {
        setTextAppearance(context, style)
    }
}

/**
 * Replaces the button's image tint with a single color that applies to every state.
 */
fun AppCompatImageButton.tint(untrackedTintColor: Int) =
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(untrackedTintColor))


/**
 * Applies the same single-color tint to image views.
 */
fun AppCompatImageView.tint(untrackedTintColor: Int) =
    ImageViewCompat.setImageTintList(this, ColorStateList.valueOf(untrackedTintColor))
