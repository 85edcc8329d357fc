/*
 * Binds a secondary row with a title, an optional subtitle, an enabled state and a trailing icon
 * whose drawable and rotation depend on item.hasIcon, and reports taps with the row's type and id.
 */
package app.feature.profile.viewholder

import android.view.View
import app.rows.model.SubRow
import com.telfort.mobile.android.R
import nl.briberel.components.row.Row

class ProfileSubRowViewHolder(itemView: View, onViewClicked: (type: Int, id: Int) -> Unit, onViewChecked: (type: Int, id: Int, isChecked: Boolean) -> Unit): ProfileViewHolder<SubRow>(itemView, onViewClicked, onViewChecked) {

    val row: Row = itemView.findViewById(R.id.rowView)

    override fun bind(item: SubRow) {
        with(row) {
            setTitle(item.title)
            if (item.subtitle != null) setDescription(item.subtitle!!)

            isEnabled = item.isEnabled

            // Without hasIcon the more icon is shown unrotated; with it, -1 is passed as the
            // drawable together with a 90-degree rotation.
            if (!item.hasIcon) {
                setIconTintAndRotation(R.drawable.icon_more, 0f)
            } else {
                setIconTintAndRotation(-1, 90f)
            }

            setOnClickListener { onViewClicked(item.type, item.id) }
        }
    }
}
