/*
 * Binds a main profile row to the shared Row component: a title, an optional label, an icon picked
 * from the row id, and a click that reports the row's type and id.
 */
package app.feature.profile.viewholder

import android.view.View
import app.rows.model.MainRow
import com.telfort.mobile.android.R
import nl.briberel.components.row.Row

class ProfileMainRowViewHolder(itemView: View, onViewClicked: (type: Int, id: Int) -> Unit, onViewChecked: (type: Int, id: Int, isChecked: Boolean) -> Unit): ProfileViewHolder<MainRow>(
    itemView, onViewClicked, onViewChecked
) {
    val row: Row = itemView.findViewById(R.id.rowView)

    override fun bind(item: MainRow) {
        with(row) {
            setTitle(item.title)
            if (item.label != null) setLabel(item.label!!)

            // Only ids 0 to 3 have their own icons; every other id, negative ones included, gets
            // the logout icon. For example, id 4 shows icon_logout.
            val icon = when(item.id) {
                0 -> R.drawable.icon_record
                1 -> R.drawable.icon_settings
                2 -> R.drawable.icon_support
                3 -> R.drawable.icon_feedback
                else -> R.drawable.icon_logout
            }
            setIconTint(icon)

            setOnClickListener { onViewClicked(item.type, item.id) }
        }
    }
}
