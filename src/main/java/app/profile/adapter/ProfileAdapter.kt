/*
 * Drives the profile screen list: rows are submitted to this ListAdapter, diffed by
 * ProfileDiffCallback, and each row's type selects which holder draws it. getItemViewType returns
 * the row's type, onCreateViewHolder maps that number to a layout and holder, and onBindViewHolder
 * passes the row to that holder's bind. The two constructor callbacks are handed to every holder,
 * so all taps and switch changes on the screen arrive through them with the row's type and id.
 */
package app.profile.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import app.feature.profile.viewholder.ProfileAccountsViewHolder
import app.feature.profile.viewholder.ProfileHeaderViewHolder
import app.feature.profile.viewholder.ProfileIconViewHolder
import app.feature.profile.viewholder.ProfileMainRowViewHolder
import app.feature.profile.viewholder.ProfileRowViewHolder
import app.feature.profile.viewholder.ProfileSubRowViewHolder
import app.feature.profile.viewholder.ProfileViewHolder
import app.feature.profile.viewholder.RowHolder
import app.feature.profile.viewholder.TextHolder
import app.rows.model.Row
import com.telfort.mobile.android.R

/**
 * Both callbacks default to no-ops, so an adapter built without arguments draws rows but ignores
 * interaction.
 */
class ProfileAdapter constructor(
    private val onViewClick: (type: Int, id: Int) -> Unit = { _, _ -> },
    private val onViewChecked: (type: Int, id: Int, isChecked: Boolean) -> Unit = { _, _, _ -> }) : ListAdapter<Row, ProfileViewHolder<Row>>(ProfileDiffCallback()) {

    override fun onBindViewHolder(holder: ProfileViewHolder<Row>, position: Int) {
        holder.bind(getItem(position))
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProfileViewHolder<Row> {
        // The cast cannot be checked because of type erasure. Each holder accepts only one Row
        // subtype, so the pairing of `type` to holder below is what keeps binding safe.
        @Suppress("UNCHECKED_CAST")
        return when(viewType) {
            // View types 0 to 7 each map to one layout. Any other type throws RuntimeException
            // when the holder is created; for example, a row with type 8 fails here.
            0 -> ProfileHeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.profile_header_view, parent, false), onViewClick, onViewChecked)
            1 -> ProfileAccountsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.profile_accounts_view, parent, false), onViewClick, onViewChecked)
            2 -> ProfileMainRowViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.profile_main_row, parent, false), onViewClick, onViewChecked)
            3 -> ProfileIconViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.profile_icon_header_view, parent, false), onViewClick, onViewChecked)
            4 -> ProfileSubRowViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.profile_sub_row, parent, false), onViewClick, onViewChecked)
            5 -> TextHolder(LayoutInflater.from(parent.context).inflate(R.layout.profile_text_row, parent, false), onViewClick, onViewChecked)
            6 -> RowHolder(LayoutInflater.from(parent.context).inflate(R.layout.profile_switch_row, parent, false), onViewClick, onViewChecked)
            7 -> ProfileRowViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.profile_checkable_row, parent, false), onViewClick, onViewChecked)
            else -> throw RuntimeException("Unknown ViewHolder")
        } as ProfileViewHolder<Row>
    }

    override fun getItemViewType(position: Int) = getItem(position).type

    class ProfileDiffCallback: DiffUtil.ItemCallback<Row>() {
        /**
         * Uses full equality, so a row whose fields change is not the same item, and DiffUtil then
         * removes and reinserts it instead of rebinding it in place.
         */
        override fun areItemsTheSame(oldItem: Row, newItem: Row): Boolean {
            return oldItem == newItem
        }

        /**
         * Only reached for pairs that areItemsTheSame matched, which were already equal, so this
         * always returns true for them.
         */
        override fun areContentsTheSame(oldItem: Row, newItem: Row): Boolean {
            return oldItem == newItem
        }
    }
}
