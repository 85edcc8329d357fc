/*
 * Row of type 1 carrying accounts; toString labels it AccountPicker.
 */
package app.rows.model

import app.rows.model.account.AccountItem

data class AccountPickerRow(
    val accounts: List<AccountItem>,
) : Row(type = 1) {
    override fun toString(): String = "AccountPicker(accounts=$accounts)"
}
