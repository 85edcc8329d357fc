/*
 * Loads the VOD children of a parent item, identified by id, limited by the user's allowed
 * parental levels and excluded ratings. load forwards to the inherited run and passes the
 * delivered Result to the callback. Non-empty containers in the response become the data.
 * Otherwise an error is looked up from the error code, or from an empty string when there is none.
 */
package app.tray.data

import app.interactor.BaseInteractor
import app.interactor.Result
import app.net.retry.RetryingCall
import app.network.NetworkModule
import app.network.service.TrayApi
import app.util.ParentalRatings
import nl.briberel.halo.dtos.modules.HaloKidsDetailModule
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.network.dtos.items.ContentModelExtended

class VodTrayRepository(private val trayApi: TrayApi = NetworkModule.trayApi) : BaseInteractor<Long, List<ContentModelExtended>>(), TrayDataSource<List<ContentModelExtended>> {

    override fun load(id: Long?, callback: (Result<List<ContentModelExtended>>) -> Unit) {
        run(id) { callback(it) }
    }

    public override fun execute(id: Long?): Result<List<ContentModelExtended>> {
        // A null id throws IllegalArgumentException before any request.
        requireNotNull(id) { "Avs Id not provided" }
        val parentalRatings = ParentalRatings
        val ratingsLevels = parentalRatings.buildAllowedLevels()
        val userRatingsCsv: String? = parentalRatings.getUserRatingsCsv()


        // A null allowed-levels value is sent as an empty string, while the excluded ratings CSV
        // is passed as it is and may be null.
        val response = RetryingCall.create(call = trayApi.getParentContent(
                seasonId = id, contentSubType = "VOD", pcLevelParent = ratingsLevels.orEmpty(), excludedPcRatingsParent = userRatingsCsv))
                .parseResponse()

        return if (response?.response?.data != null && !response.response?.data?.resultObj?.containers.isNullOrEmpty()) {
            Result<List<ContentModelExtended>>(data = response.getContent().resultObj?.containers)
        } else {
            Result(haloError = HaloErrorModule.findError(arrayOf(response?.error?.errorCode?: ""), HaloKidsDetailModule.load().errorList))
        }
    }
}
