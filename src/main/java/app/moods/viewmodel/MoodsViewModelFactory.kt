/*
 * Builds a MoodsViewModel for the given page; a request for any class that MoodsViewModel cannot
 * be assigned to throws IllegalArgumentException.
 */
package app.moods.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

class MoodsViewModelFactory(private val page: String) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(MoodsViewModel::class.java)) {
            throw IllegalArgumentException("ViewModel Not Found")
        }
        return MoodsViewModel(page) as T
    }
}
