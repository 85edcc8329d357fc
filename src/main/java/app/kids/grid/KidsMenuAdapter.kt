/*
 * Displays kids menu entries as rows built from triples, and reports a click on a row by the
 * triple's first value. onCreateViewHolder inflates a row, and onBindViewHolder fills that row
 * from the list at the given position. setSections swaps in a whole new list, after which every
 * row is drawn again.
 */
package app.kids.grid

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.parental.util.tint
import com.telfort.mobile.android.R

/**
 * Each triple holds, in order, the key passed to the callback on click, the label text and a
 * drawable resource id.
 */
class KidsMenuAdapter(private var sections: List<Triple<String, String, Int>>, private val onItemClickedCallback:(String) -> Unit) : RecyclerView.Adapter<KidsMenuAdapter.MenuItemHolder>() {

    // Binds through a fresh holder created on the recycled item view
    override fun onBindViewHolder(holder: MenuItemHolder, position: Int) = MenuItemHolder(holder.itemView, onItemClickedCallback).bindItem(sections.get(position), position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MenuItemHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.kids_menu_item, parent, false)
        return MenuItemHolder(view, onItemClickedCallback)
    }

    fun setSections(sections: List<Triple<String, String, Int>>) {
        this.sections = sections
        // No diffing is done, so every visible row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return sections.size
    }

    class MenuItemHolder(itemView: View, private val onItemClickedCallback: (String) -> Unit) : RecyclerView.ViewHolder(itemView) {
        var label : AppCompatTextView = itemView.findViewById(R.id.parents_menu_item_label)

        var icon: AppCompatImageView = itemView.findViewById(R.id.parents_menu_item_icon)

        fun bindItem(item: Triple<String, String, Int>, position: Int) {
            label.text = item.second
            icon.setImageDrawable(ContextCompat.getDrawable(itemView.context, item.third))
            icon.tint(ContextCompat.getColor(icon.context, R.color.mpm_black_87_opacity))
            // The listener captures this item, so a recycled row always reports the item it was
            // last bound to.
            itemView.setOnClickListener{ onItemClickedCallback.invoke(item.first) }
        }
    }
}
