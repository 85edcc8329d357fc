/*
 * View holder whose item view is a FrameLayout container, handed back through getContainer.
 */
package app.ui.adapter;

import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    protected ItemViewHolder(FrameLayout container) {
        super(container);
    }

    public FrameLayout getContainer() {
        // The cast holds because the only constructor passes a FrameLayout as the item view.
        return (FrameLayout) itemView;
    }
}
