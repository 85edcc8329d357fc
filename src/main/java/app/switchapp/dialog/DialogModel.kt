/*
 * Holds one dialog's texts and flags, defaulting to id 0, the generic OK label and no negative
 * button.
 */
package app.switchapp.dialog

import nl.briberel.halo.dtos.modules.HaloGenericDialogModule

data class DialogModel(
    val id: Int = 0,
    val title: String,
    val description: String,
    val positiveButtonText: String = HaloGenericDialogModule.get().ok,
    val negativeButtonText: String? = null,
    val isButtonDismissible: Boolean = true,
    val isCancelable: Boolean = true,
)
