/*
 * Shows menu entries in a RecyclerView as an icon and title in one tint color, and reports taps by
 * item id. setItems fills the list that getItemCount and onBindViewHolder read. onCreateViewHolder
 * inflates more_menu_item and passes the constructor's callback to each holder.
 */
package app.ui.moremenu2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.parental.util.tint
import com.telfort.mobile.android.R

class MoreMenuAdapter(private val onItemClick: (Int) -> Unit) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var items: List<MoreMenuItem> = emptyList()

    /**
     * Replaces the whole list and invalidates every row, so even a single change rebinds all rows.
     */
    fun setItems(items: List<MoreMenuItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * The cast holds because onCreateViewHolder only ever creates MoreMenuViewHolder.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as MoreMenuViewHolder).bind(items[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.more_menu_item, parent, false)
        return MoreMenuViewHolder(view, onItemClick)
    }

    inner class MoreMenuViewHolder(itemView: View, val clickListener: (Int) -> Unit) :
        RecyclerView.ViewHolder(itemView) {
        private val icon: AppCompatImageView = itemView.findViewById(R.id.icon)
        private val text: AppCompatTextView = itemView.findViewById(R.id.text)

        /**
         * The tint color resource is resolved once and applied to both icon and text. The listener
         * is set again on every bind, so a recycled row reports the id of the item it now shows.
         */
        fun bind(item: MoreMenuItem) {
            val color = ContextCompat.getColor(itemView.context, item.tint)
            icon.setImageDrawable(ContextCompat.getDrawable(itemView.context, item.icon))
            icon.tint(color)
            text.text = item.title
            text.setTextColor(color)

            itemView.setOnClickListener {
                clickListener(item.id)
            }
        }
    }
}
