/*
 * Binds a content-rights row by setting up one information bar from a ContentRightsView: white
 * text, shown or removed according to the item's state, then its icon and its title.
 */
package app.content.viewholders

import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.ui.detail.view.ContentRightsView
import app.ui.detail.view.Visibility
import com.telfort.mobile.android.R
import nl.briberel.app.views.contentrights.InformationBarView

class ContentRightsViewHolder(itemView: View)
    : RecyclerView.ViewHolder(itemView) {

    private val infoBar = itemView.findViewById<InformationBarView>(R.id.content_rights_info_bar_view)

    fun bind(item: ContentRightsView) {
        with(infoBar) {
            setTextColor(ContextCompat.getColor(context, R.color.white))
            // Any state other than VISIBLE maps to GONE, so a hidden bar takes no space in the
            // list.
            visibility = if (item.state == Visibility.VISIBLE) View.VISIBLE else View.GONE
            // -1 marks a missing icon
            if (item.icon != -1) {
                setIconRes(item.icon)
            }
            setText(item.title)
        }
    }
}
