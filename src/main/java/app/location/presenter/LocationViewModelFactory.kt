/*
 * Builds LocationViewModel instances for ViewModelProvider, passing along the delegate and both
 * lambdas. If the requested class is neither LocationViewModel nor one of its supertypes, the
 * factory throws IllegalArgumentException.
 */
package app.location.presenter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.cast.PlayerCallback

@Suppress("UNCHECKED_CAST")
class LocationViewModelFactory(
    private val mobileConnectionDelegate: PlayerCallback,
    private val onError: () -> Unit,
    private val onLocation: () -> Unit,
) : ViewModelProvider.Factory {

    override fun <T : ViewModel> create(modelClass: Class<T>): T = when {
        modelClass.isAssignableFrom(LocationViewModel::class.java) -> LocationViewModel(
            mobileConnectionDelegate, onError, onLocation
        ) as T

        else -> throw IllegalArgumentException("ViewModel Not Found")
    }
}
