/*
 * Base for list adapters that draw every row in one of two layouts chosen by toggleStatus, diffing
 * submitted lists with the given DiffUtil callback. The view type for each position is the current
 * mode's ordinal. onCreateViewHolder maps that ordinal to the subclass's grid or list factory, and
 * onBindViewHolder binds the item and wires the row click.
 */
package app.ui.toggle.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.ui.cards.ItemBinder
import app.ui.watchall.LayoutMode

abstract class ToggleListAdapter<T>(
    toggleStatus: LayoutMode,
    val onItemClick: (T) -> Unit,
    diffUtil: DiffUtil.ItemCallback<T>
) : ListAdapter<T, ToggleListAdapter.BaseViewHolder<T>>(diffUtil) {
    var toggleStatus: LayoutMode = toggleStatus
        set(value) {
            field = value
            // Marks all current rows as changed so they are bound again, at which point
            // getItemViewType reports the new mode for every position.
            notifyItemRangeChanged(0, itemCount)
        }

    abstract class BaseViewHolder<T>(view: View) : RecyclerView.ViewHolder(view), ItemBinder<T> {
        abstract override fun bind(item: T)
    }

    open class BoundViewHolder<T, V>(val view: V) :
        BaseViewHolder<T>(view) where V : View, V : ItemBinder<in T> {
        override fun bind(item: T) {
            view.bind(item)
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        val item = getItem(position)
        holder.bind(item)
        // The listener is set on each bind so a recycled row's click reports its current item, not
        // the one it showed before.
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> {
        return when (viewType) {
            LayoutMode.GRID.ordinal -> createGridViewHolder(parent)
            LayoutMode.LIST.ordinal -> createListViewHolder(parent)
            else -> throw IllegalArgumentException("Wrong viewType")
        }
    }

    override fun getItemViewType(position: Int): Int {
        return toggleStatus.ordinal
    }

    abstract fun createGridViewHolder(parent: ViewGroup): BaseViewHolder<T>
    abstract fun createListViewHolder(parent: ViewGroup): BaseViewHolder<T>
}
