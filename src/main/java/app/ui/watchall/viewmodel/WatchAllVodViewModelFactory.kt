/*
 * Supplies WatchAllVodViewModel instances to the lifecycle ViewModelProvider, using the URL and
 * dependencies it was given. The title and subtitle factories keep the view model's default
 * values.
 */
package app.ui.watchall.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.availability.ContentAvailabilityChecker
import app.ui.watchall.ViewModeSource
import app.usecase.ContentUseCase
import app.usecase.GetBookmarksUseCase
import app.usecase.IsParentalControlEnabledUseCase

class WatchAllVodViewModelFactory(
    private val url: String,
    private val getContentUseCase: ContentUseCase,
    private val observePCSettingUseCase: IsParentalControlEnabledUseCase,
    private val observeLocalBookmarksUseCase: GetBookmarksUseCase,
    private val contentUtilities : ContentAvailabilityChecker,
    private val gridListViewModelDelegate : ViewModeSource
) : ViewModelProvider.Factory {

    /**
     * Builds a new view model when the requested class is WatchAllVodViewModel or one of its
     * supertypes, which is what makes the unchecked cast to T hold. Any other class throws
     * IllegalArgumentException.
     */
    @Suppress("unchecked_cast")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return when {
            modelClass.isAssignableFrom(WatchAllVodViewModel::class.java) -> {
                WatchAllVodViewModel(
                    url = url,
                    observePCSettingUseCase = observePCSettingUseCase,
                    observeLocalBookmarksUseCase = observeLocalBookmarksUseCase,
                    contentUtilities = contentUtilities,
                    gridListViewModelDelegate = gridListViewModelDelegate,
                    getContentUseCase = getContentUseCase
                )
            }
            else -> throw IllegalArgumentException("ViewModel Not Found")
        } as T
    }
}
