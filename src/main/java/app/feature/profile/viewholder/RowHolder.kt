/*
 * Binds a SwitchRow to the row component, showing its title, optional description and switch
 * state. Clicks report the item's type and id through the callbacks, and checks report those plus
 * the switch state.
 */
package app.feature.profile.viewholder

import android.view.View
import app.rows.model.SwitchRow
import com.telfort.mobile.android.R
import nl.briberel.components.row.Row

class RowHolder(
    itemView: View,
    onViewClicked: (Int, Int) -> Unit,
    onViewChecked: (Int, Int, Boolean) -> Unit
) : ProfileViewHolder<SwitchRow>(itemView, onViewClicked, onViewChecked) {

    val row: Row = itemView.findViewById(R.id.rowView)

    override fun bind(item: SwitchRow) {
        row.setTitle(item.title)
        item.subtitle?.let { row.setDescription(it) }
        row.setSwitchChecked(item.isOn)

        row.setOnClickListener { onViewClicked(item.type, item.id) }
        // The listener is replaced on each bind, and it reads isActive at the moment the check
        // fires.
        row.setOnCheckListener { onViewChecked(item.type, item.id, row.isActive) }
    }
}
