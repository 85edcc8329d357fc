package app.ui.animation

import androidx.recyclerview.widget.RecyclerView

/**
 * Removes all item decorations from the RecyclerView.
 */
internal fun RecyclerView.removeItemDecoration() {
    // Always removes index 0, since the remaining indices shift down after each removal.
    while (itemDecorationCount > 0) removeItemDecorationAt(0)
}
