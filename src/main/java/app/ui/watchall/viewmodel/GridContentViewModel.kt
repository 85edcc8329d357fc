/*
 * Reloads grid content on a repeating timer and exposes the results as LiveData. Each tick of a
 * ticker channel starts a fresh load: the stream emits Loading, then the subclass's
 * createSourceFlow results. transformContent, also supplied by the subclass, turns those into T
 * items, and the outcome is written to resultLiveData. Loading state, the toolbar dialog, the item
 * list and the empty-result navigation event are all derived from that one LiveData. Nothing loads
 * until refresh is called.
 */
package app.ui.watchall.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import app.content.model2.ContentModel
import app.content.model2.Result
import app.content.model2.successOr
import app.availability.ContentAvailabilityChecker
import app.presentation.base.DialogMessage
import app.content.state.factory.PlaybackStateFactory
import app.content.state.factory.StateFactory
import app.usecase.GetBookmarksUseCase
import app.usecase.IsParentalControlEnabledUseCase
import app.util.lifecycle.ConsumableEvent
import app.ui.watchall.ViewModeSource
import app.ui.watchall.WatchAllItem
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.channels.ticker
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flattenConcat
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import nl.briberel.halo.dtos.modules.HaloHomeScreenModule

abstract class GridContentViewModel<O, T: WatchAllItem>(
    val url: String,
    private val observePCSettingUseCase: IsParentalControlEnabledUseCase,
    val observeLocalBookmarksUseCase: GetBookmarksUseCase,
    val contentUtilities: ContentAvailabilityChecker,
    private val gridListViewModelDelegate: ViewModeSource,
    val titleFormatterFactory: PlaybackStateFactory,
    val subtitleFormatterFactory: StateFactory<ContentModel>
): ViewModel(), ViewModeSource by gridListViewModelDelegate {
    val resultLiveData = MutableLiveData<Result<List<T>>>()
    val isLoading: LiveData<Boolean> = resultLiveData.map { it is Result.Loading }
    /**
     * An Error result gives a cancelable dialog with a close button; Loading and Success both give
     * an acknowledged one.
     */
    val toolbarState: LiveData<DialogMessage> = resultLiveData.map { when(it) {
        is Result.Error -> DialogMessage(cancelable = true, showCloseButton = true)
        else -> DialogMessage(acknowledged = true)
    } }
    /**
     * Loading and Error both map to an empty list, so the grid clears while a reload is in
     * progress.
     */
    val contentItems: LiveData<List<T>> = resultLiveData.map { it.successOr(emptyList()) }
    val navigationEvents: LiveData<ConsumableEvent<Unit>> = MediatorLiveData<ConsumableEvent<Unit>>().apply {
        addSource(resultLiveData) {
            // Fires only for a successful but empty list, and each such result posts a new event.
            if (it is Result.Success && it.data.isEmpty()){
                value = ConsumableEvent(Unit)
            }
        }
    }

    /**
     * Read once at construction and used as the ticker period, which is in milliseconds.
     */
    private val refreshContentTime =
        HaloHomeScreenModule.get().refreshContentTime.toLong()

    abstract fun transformContent(contentFlow: Flow<Result<List<O>>>): Flow<Result<List<T>>>
    abstract fun createSourceFlow(): Flow<Result<List<O>>>

    val parentalControlEnabledFlow: Flow<Boolean> = observePCSettingUseCase(Unit).map {
        // If the setting can't be read successfully, parental control is treated as enabled.
        it.successOr(true)
    }

    private fun combinedContentFlow(): Flow<Result<List<O>>> = flowOf(
        flowOf(Result.Loading),
        createSourceFlow()
    ).flattenConcat()

    private var job: ReceiveChannel<Unit>? = null

    // Reloads the content on every tick of the refresh interval, starting immediately
    fun refresh() {
        // Stops the previous ticker so repeated calls don't stack timers.
        job?.cancel()
        // An initial delay of zero makes the first load start at once.
        job = ticker(refreshContentTime, 0L)
        // flatMapLatest drops a load still in progress when the next tick arrives.
        val flowOfResults = job!!.consumeAsFlow().flatMapLatest {
            combinedContentFlow()
        }
        viewModelScope.launch {
            transformContent(flowOfResults).collect {
                resultLiveData.value = it
            }
        }
    }

    override fun onCleared() {
        // Stops the ticker so it doesn't keep ticking after the ViewModel is cleared.
        job?.cancel()
        super.onCleared()
    }
}
