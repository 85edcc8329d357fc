/*
 * Account item of kind 101 that passes both an icon and a title.
 */
package app.rows.model.account

class IconTitleAccountItem(
    _icon: String,
    _title: String,
) : AccountItem(
    icon = _icon,
    title = _title,
    kind = 101,
)
