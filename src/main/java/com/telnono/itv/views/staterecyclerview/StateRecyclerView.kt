/*
 * Saves the view's own state and its layout manager's state together in one Bundle. On restore,
 * the layout manager part is held aside and applied only at the next setAdapter call, so the
 * position is restored once an adapter is present.
 */
package com.telnono.itv.views.staterecyclerview

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import androidx.recyclerview.widget.RecyclerView
import android.util.AttributeSet

/**
 * Restore the state of the recyclerview.
 */
class StateRecyclerView : RecyclerView {


    companion object {
        private const val LAYOUT_MANAGER_STATE_BUNDLE_KEY = "layout-manager-state"
        private const val SUPER_STATE_BUNDLE_KEY = "super-state"
    }

    /**
     * Pending layout manager state, set on restore and consumed by the next setAdapter; null when
     * nothing is pending.
     */
    private var layoutManagerState: Parcelable? = null

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)


    override fun onSaveInstanceState(): Parcelable {
        val bundle = Bundle()
        bundle.putParcelable(SUPER_STATE_BUNDLE_KEY, super.onSaveInstanceState())
        // Stored as null when no layout manager is attached.
        bundle.putParcelable(LAYOUT_MANAGER_STATE_BUNDLE_KEY, layoutManager?.onSaveInstanceState())
        return bundle
    }

    /**
     * Restore the state of the recycler view and also the layout manager.
     * @param state The state to restore
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        var parcelable = state
        // A non-Bundle state goes straight to the superclass, leaving any pending state unchanged.
        if (parcelable is Bundle) {
            layoutManagerState = parcelable.getParcelable(LAYOUT_MANAGER_STATE_BUNDLE_KEY)
            parcelable = parcelable.getParcelable(SUPER_STATE_BUNDLE_KEY)
        }
        super.onRestoreInstanceState(parcelable)
    }

    private fun restoreLayoutManagerState() {
        if (layoutManagerState != null) {
            layoutManager?.onRestoreInstanceState(layoutManagerState)
            // Cleared so later adapter swaps don't reapply the old position.
            layoutManagerState = null
        }
    }

    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        super.setAdapter(adapter)
        restoreLayoutManagerState()
    }
}
