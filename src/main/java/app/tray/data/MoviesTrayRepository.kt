/*
 * Loads a random window of 20 kids movies, filtered by the user's parental rating settings and the
 * configured package filter. The id is ignored. load forwards to the inherited run and hands the
 * delivered Result to the callback. Non-empty containers become the data; otherwise the error
 * code, or an empty string, is matched in the kids detail error list.
 */
package app.tray.data

import app.catalog.content.ContentItemVariant
import app.interactor.BaseInteractor
import app.interactor.Result
import app.net.retry.RetryingCall
import app.network.NetworkModule
import app.network.service.TrayApi
import app.util.ParentalRatings
import nl.briberel.halo.dtos.modules.HaloKidsDetailModule
import nl.briberel.halo.dtos.modules.HaloKidsModule
import nl.briberel.halo.dtos.modules.core.HaloErrorModule

class MoviesTrayRepository(private val trayApi: TrayApi = NetworkModule.trayApi) : BaseInteractor<Long, List<ContentItemVariant>>(), TrayDataSource<List<ContentItemVariant>> {

    override fun load(id: Long?, callback: (Result<List<ContentItemVariant>>) -> Unit) {
        run(id) { callback(it) }
    }

    public  override fun execute(id: Long?): Result<List<ContentItemVariant>> {

        // Random window of 20 movies within the configured maximum
        val start = (0..( HaloKidsDetailModule.load().moviesMaxAmount) - 20).random()

        val parentalRatings = ParentalRatings
        val ratingsLevels = parentalRatings.buildAllowedLevels()

        val response = RetryingCall.create(call = trayApi.getKidsMovies(from = start, to = start + 20,
                technicalPackages = HaloKidsModule.get().packagesFilter,
                parentalRatingRestriction = ratingsLevels, excludedPcRatings = parentalRatings.getUserRatingsCsv()))
                .parseResponse()

        return if (response?.response?.data != null && !response.response?.data?.resultObj?.containers.isNullOrEmpty()) {
            Result(data = response.getContent().resultObj?.containers)
        } else {
            Result(haloError = HaloErrorModule.findError(arrayOf(response?.error?.errorCode ?: ""), HaloKidsDetailModule.load().errorList))
        }
    }




}
