/*
 * Abstract RecyclerView adapter binding ItemViewHolder items and implementing ViewPager2's
 * StatefulAdapter; subclasses report whether they show an empty state.
 */
package app.ui.adapter;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseItemAdapter extends RecyclerView.Adapter<ItemViewHolder> implements androidx.viewpager2.adapter.StatefulAdapter {

    public abstract boolean hasEmptyState();

    public class ToggleListener {
        public void setChecked(boolean b) {
            throw null;
        }
    }
}
