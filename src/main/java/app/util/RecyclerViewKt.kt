package app.util

import androidx.recyclerview.widget.RecyclerView

/**
 * Removes every item decoration from this RecyclerView.
 */
fun RecyclerView.clearItemDecorations() {
    // Always removes index 0 because each removal shifts the remaining decorations down.
    while (itemDecorationCount > 0) {
        removeItemDecorationAt(0)
    }
}
