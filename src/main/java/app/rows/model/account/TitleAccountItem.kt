/*
 * Account item of kind 100 with a title; its icon stays at the null default.
 */
package app.rows.model.account

class TitleAccountItem(
    _title: String,
) : AccountItem(
    title = _title,
    kind = 100,
)
