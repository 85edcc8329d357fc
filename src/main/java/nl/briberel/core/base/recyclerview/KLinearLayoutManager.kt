/*
 * Lays out RecyclerView items like the AndroidX linear manager, but keeps an index error during
 * layout from crashing the app.
 */
package nl.briberel.core.base.recyclerview

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Wrapper for [LinearLayoutManager] that ignores any [IndexOutOfBoundsException]
 * thrown while laying out the children.
 */
class KLinearLayoutManager : LinearLayoutManager {

    constructor(context: Context?, orientation: Int, reverseLayout: Boolean) : super(
        context,
        orientation,
        reverseLayout
    )

    /**
     * RecyclerView uses this four-argument signature when it creates a layout manager named in XML
     * attributes.
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        try {
            // If the parent throws, this pass just returns with whatever layout it had finished.
            super.onLayoutChildren(recycler, state)
        } catch (_: IndexOutOfBoundsException) {
        }
    }
}
