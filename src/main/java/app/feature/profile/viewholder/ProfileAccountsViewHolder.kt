/*
 * Binds an account-picker row as a horizontal list of accounts and turns a tap on any account into
 * the shared onViewClicked callback.
 */
package app.feature.profile.viewholder

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.rows.model.AccountPickerRow
import app.rows.model.account.TitleAccountItem
import com.telfort.mobile.android.R

class ProfileAccountsViewHolder(itemView: View, onViewClicked: (type: Int, id: Int) -> Unit, onViewChecked: (type: Int, id: Int, isChecked: Boolean) -> Unit): ProfileViewHolder<AccountPickerRow>(itemView, onViewClicked, onViewChecked) {
    val recyclerView: RecyclerView = itemView.findViewById(R.id.list)

    override fun bind(item: AccountPickerRow) {
        with(recyclerView) {
            // A new layout manager and adapter are built on every bind, so the nested list always
            // shows item.accounts of the row now bound.
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = ProfileAccountsAdapter(item.accounts) { account ->
                val type  = if (account is TitleAccountItem) 100 else 101
                onViewClicked(1, type)
            }
        }
    }
}
