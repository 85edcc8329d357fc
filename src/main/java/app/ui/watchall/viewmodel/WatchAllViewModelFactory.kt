/*
 * Supplies WatchAllLiveViewModel to the Android ViewModelProvider. It holds the url and the use
 * cases and checkers given to it, and passes them on unchanged for each view model it creates. The
 * formatter factories keep their defaults. A new instance starts loading at once from its own init
 * block.
 */
package app.ui.watchall.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.availability.ContentAvailabilityChecker
import app.availability.RestrictionPolicy
import app.ui.watchall.ViewModeSource
import app.usecase.ContentUseCase
import app.usecase.GetBookmarksUseCase
import app.usecase.IsParentalControlEnabledUseCase
import app.usecase.ObserveRecordingsUseCase

class WatchAllViewModelFactory(
    private val observeRecordingsChangeUseCase: ObserveRecordingsUseCase,
    private val channelUtilities: RestrictionPolicy,
    private val url: String,
    private val getContentUseCase: ContentUseCase,
    private val observePCSettingUseCase: IsParentalControlEnabledUseCase,
    private val observeLocalBookmarksUseCase: GetBookmarksUseCase,
    private val contentUtilities: ContentAvailabilityChecker,
    private val gridListViewModelDelegate: ViewModeSource
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts any supertype of WatchAllLiveViewModel, such as ViewModel
        // itself. The unchecked cast to T relies on that check.
        return if (modelClass.isAssignableFrom(WatchAllLiveViewModel::class.java)) {
            WatchAllLiveViewModel(
                url = url,
                observePCSettingUseCase = observePCSettingUseCase,
                observeLocalBookmarksUseCase = observeLocalBookmarksUseCase,
                contentUtilities = contentUtilities,
                gridListViewModelDelegate = gridListViewModelDelegate,
                getContentUseCase = getContentUseCase,
                channelUtilities = channelUtilities,
                observeRecordingsChangeUseCase = observeRecordingsChangeUseCase
            ) as T
        } else {
            // Any class that is not WatchAllLiveViewModel or one of its supertypes ends here, and
            // no view model is built.
            throw IllegalArgumentException("ViewModel Not Found")
        }
    }
}
