/*
 * Binds a row with a switch: a title, an optional subtitle, the switch state from item.isOn, and
 * separate callbacks for a tap on the row and a change of the switch.
 */
package app.feature.profile.viewholder

import android.view.View
import app.rows.model.CheckedRow
import com.telfort.mobile.android.R
import nl.briberel.components.row.Row

class ProfileRowViewHolder(itemView: View, onViewClicked: (type: Int, id: Int) -> Unit, onViewChecked: (type: Int, id: Int, isChecked: Boolean) -> Unit): ProfileViewHolder<CheckedRow>(
    itemView, onViewClicked, onViewChecked) {

    val row: Row = itemView.findViewById(R.id.rowView)


    override fun bind(item: CheckedRow) {
        with(row) {
            setTitle(item.title)
            if (item.subtitle != null) setDescription(item.subtitle!!)
            setSwitchChecked(item.isOn)
            setOnClickListener { onViewClicked(item.type, item.id) }

            // The reported checked state is read from row.isActive when the listener fires, not
            // taken from item.isOn.
            setOnCheckListener { onViewChecked(item.type, item.id, row.isActive) }
        }
    }
}
