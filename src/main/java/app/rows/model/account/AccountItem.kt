/*
 * Account base; selected is a lambda re-run per call, returning false by default.
 */
package app.rows.model.account

abstract class AccountItem(
    kind: Int,
    val icon: String? = null,
    val title: String,
    val selected: () -> Boolean = { false },
)
