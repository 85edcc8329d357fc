package kids.player.viewmodel

import app.presentation.base.DialogMessage

/**
 * Defaults give blank text and colour value 0 when unset.
 */
class ErrorViewState(
	val title: String = "",
	val description: String = "",
	val backgroundColor: Int = 0,
	val iconColor: Int = 0
) : DialogMessage()
