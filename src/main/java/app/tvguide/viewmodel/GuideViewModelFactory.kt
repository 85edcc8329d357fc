/*
 * Creates GuideViewModel instances for ViewModelProvider and hands each one the streaming-options
 * callback.
 */
package app.tvguide.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class GuideViewModelFactory(private val verifyStreamingOptions: () -> Boolean) :
    ViewModelProvider.Factory {

    /**
     * A requested GuideViewModel or any of its supertypes gets a GuideViewModel; any other class
     * throws.
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(GuideViewModel::class.java) -> {
                GuideViewModel(verifyStreamingOptions) as T
            }

            else -> throw IllegalArgumentException("ViewModel Not Found")
        }
    }
}
