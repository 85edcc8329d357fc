/*
 * Creates WatchAllBookmarkViewModel for a ViewModelProvider, passing the stored uri and use cases
 * into it. A request for any class the check rejects throws IllegalArgumentException.
 */
package app.ui.watchall.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.availability.ContentAvailabilityChecker
import app.ui.watchall.ViewModeSource
import app.usecase.AddBookmarkUseCase
import app.usecase.ContentBookmarksUseCase
import app.usecase.GetBookmarksUseCase
import app.usecase.IsParentalControlEnabledUseCase
import app.usecase.ObserveContentBookmarksUseCase

class WatchAllBookmarkViewModelFactory(
    private val uri: String,
    private val getContentUseCase: ContentBookmarksUseCase,
    private val observeContentBookmarksUseCase: ObserveContentBookmarksUseCase,
    private val observePCSettingUseCase: IsParentalControlEnabledUseCase,
    private val observeLocalBookmarksUseCase: GetBookmarksUseCase,
    private val contentUtilities: ContentAvailabilityChecker,
    private val gridListViewModelDelegate: ViewModeSource,
    private val deleteBookmarkUseCase: AddBookmarkUseCase,
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom is true when modelClass is WatchAllBookmarkViewModel or one of its
        // supertypes, such as ViewModel. In each of those cases the new instance really is a T, so
        // the unchecked cast holds.
        return if (modelClass.isAssignableFrom(WatchAllBookmarkViewModel::class.java)) {
            (WatchAllBookmarkViewModel(
                uri,
                observePCSettingUseCase,
                observeLocalBookmarksUseCase,
                contentUtilities,
                gridListViewModelDelegate,
                getContentUseCase,
                observeContentBookmarksUseCase,
                deleteBookmarkUseCase
            ) as T)
        } else {
            // Any other requested class, such as an unrelated ViewModel subclass, ends here
            // instead of being built.
            throw IllegalArgumentException("ViewModel Not Found")
        }
    }

}
