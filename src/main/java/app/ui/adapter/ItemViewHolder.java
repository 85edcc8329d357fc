package app.ui.adapter;

import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for one item view, exposing its frame container.
 */
public final class ItemViewHolder extends RecyclerView.ViewHolder {
    protected ItemViewHolder() {
        super((View) null);
    }

    public FrameLayout getContainer() {
        throw null;
    }
}
