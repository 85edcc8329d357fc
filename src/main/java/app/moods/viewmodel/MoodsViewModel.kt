/*
 * Loads the mood headers for one page and exposes them as LiveData for the carousel. Construction
 * starts the first load, and loadMoods can be called again to retry. Each load posts an
 * acknowledged message, switches the loader on, and asks the carousel interactor for a large-mood
 * tile built from the page. The callback switches the loader off, then publishes the headers or
 * shows an error dialog built from the error screen module.
 */
package app.moods.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.catalog.tile.TileInfo
import app.catalog.tile.style.TileStyle
import app.content.model.CarouselHeader
import app.home.carousel3.CarouselInteractor
import app.presentation.base.DialogMessage
import app.presentation.base.ViewAction
import app.presentation.base.ViewModelMarker
import nl.briberel.app.base.presenters.BasePresenter
import nl.briberel.core.interactor.page.CarouselParams
import nl.briberel.core.model.home.MoodsModel
import nl.briberel.halo.dtos.modules.HaloErrorScreenModule

class MoodsViewModel(
    private val page: String,
    private val moodsInteractor: CarouselInteractor = CarouselInteractor(),
    private val errorModule: HaloErrorScreenModule = HaloErrorScreenModule.get()
) : BasePresenter<ViewModelMarker>() {

    private val mutableItems = MutableLiveData<List<CarouselHeader>>()
    val items: LiveData<List<CarouselHeader>> = mutableItems

    init {
        loadMoods()
    }

    private fun showErrorScreen() {
        mutableMessages.value = DialogMessage(
            title = errorModule.title,
            description = errorModule.error,
            cancelable = true,
            showCloseButton = true
        )
    }

    fun loadMoods() {
        // Replaces any earlier error message with an acknowledged one before the new request
        // starts.
        mutableMessages.value = DialogMessage(acknowledged = true)
        mutableActionEvents.value = ViewAction.LOADING_ON

        val tileInfo = TileInfo()
        // The page string serves as both the tile's link and its label.
        tileInfo.linkUrl = page
        tileInfo.label = page
        tileInfo.tileStyle = TileStyle.MOOD_LARGE
        moodsInteractor.run(CarouselParams(tileInfo, 0)) {
            mutableActionEvents.value = ViewAction.LOADING_OFF
            val moods = it.data
            if (moods == null) {
                showErrorScreen()
            } else if (moods is MoodsModel) {
                mutableItems.value = moods.items
            } else {
                showErrorScreen()
            }
        }
    }
}
