/*
 * Base for every profile list holder; it keeps the click and check callbacks that subclasses wire
 * to their views and declares bind for the Row subtype each holder draws.
 */
package app.feature.profile.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.rows.model.Row

abstract class ProfileViewHolder<in T: Row>(itemView: View, val onViewClicked: (type: Int, id: Int) -> Unit, val onViewChecked: (type: Int, id: Int, isChecked: Boolean) -> Unit) : RecyclerView.ViewHolder(itemView) {
    abstract fun bind(item: T)
}
