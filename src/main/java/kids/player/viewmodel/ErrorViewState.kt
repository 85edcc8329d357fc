/*
 * Dialog message that adds a background color and an icon color.
 */
package kids.player.viewmodel

import app.presentation.base.DialogMessage

class ErrorViewState(
	title: String = "",
	description: String = "",
	val backgroundColor: Int = 0,
	val iconColor: Int = 0
) : DialogMessage(title, description)
