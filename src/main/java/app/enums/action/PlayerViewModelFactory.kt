/*
 * Builds the activity-scoped PlayerViewModel and passes along the streaming check and the
 * CastController. A request for any class that PlayerViewModel cannot be assigned to throws
 * IllegalArgumentException.
 */
package app.enums.action

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.cast.CastController

class PlayerViewModelFactory(
    private val verifyStreamingOptions: () -> Boolean,
    private val castController: CastController
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(PlayerViewModel::class.java) ->
                PlayerViewModel(verifyStreamingOptions, castController) as T
            else ->
                throw IllegalArgumentException("ViewModel Not Found")
        }
    }
}
