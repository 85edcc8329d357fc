/*
 * Fetches one page of video-on-demand items for a category through the tray API and turns it into
 * continue-watching view models paired with the server's total count. The request is wrapped in
 * RetryingCall and parsed. On success each returned container becomes one view model. Otherwise
 * the error code is matched against the movies module's error list. Any exception thrown during
 * the call or the mapping is returned inside the Result instead of propagating.
 */
package app.movies.tray

import app.catalog.content.ContentItem
import app.content.model.ContinueWatchingViewModel
import app.interactor.BaseInteractor
import app.interactor.Result
import app.net.retry.RetryingCall
import app.network.NetworkModule
import app.network.service.TrayApi
import app.ui.movies.MoviesParamsModel
import nl.briberel.halo.dtos.modules.HaloMoviesModule
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.network.dtos.AvsResponse
import nl.briberel.network.dtos.ResultObj

class MoviesTrayInteractor(private val trayApi: TrayApi = NetworkModule.trayApi) : BaseInteractor<MoviesParamsModel, Pair<ArrayList<ContinueWatchingViewModel>, Int?>>() {

    override fun execute(params: MoviesParamsModel?): Result<Pair<ArrayList<ContinueWatchingViewModel>, Int?>> {
        try {
            val resultList = ArrayList<ContinueWatchingViewModel>()
            // Missing params fall back to the range 0..99, so a null params object still requests
            // the first hundred items; every other filter is passed as null in that case.
            val result = RetryingCall.create(
                trayApi.getVodByCategory(
                        params?.from ?: 0,
                        params?.to ?: 99,
                        params?.filterSubscription,
                        HaloMoviesModule.get().qualityFilterField,
                        params?.packages,
                        params?.highlightedGenreCategoryId,
                        params?.subgenresList,
                        params?.orderBy,
                        params?.sortBy,
                        params?.filter)
            ).parseResponse()

            return if (result != null && result.isSuccessful()) {
                result.getContent().resultObj?.containers?.forEach { container ->
                    val newItem = ContinueWatchingViewModel()
                    newItem.position = container.contentId
                    newItem.contentType = container.contentType
                    newItem.title = container.title
                    newItem.thumbnailUrl = container.pictureUrl
                    // The cast throws if a container is not a ContentItem, and the catch below
                    // turns that into an error Result.
                    newItem.contentMetadata = container as ContentItem
                    resultList.add(newItem)
                }
                // The total is 0 when resultObj or total is absent; a successful response with no
                // containers still yields an empty list rather than an error.
                Result(Pair(ArrayList(resultList), result.getContent().resultObj?.total ?: 0))
            } else {
                Result(error = HaloErrorModule.findError(arrayOf(result?.error?.errorCode ?: ""), HaloMoviesModule.get().errorList))
            }
        } catch (e: Exception) {
            return Result(error = e)
        }

    }
}
