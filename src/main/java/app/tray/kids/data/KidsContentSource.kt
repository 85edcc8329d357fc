/*
 * Fetches one page of kids shows from the tray API, passing the kids module's package filter and
 * the user's parental rating limits. It returns the shows together with their total count, or an
 * error looked up in the kids error list. The presenter's first-page reload and its later pages
 * both go through execute.
 */
package app.tray.kids.data

import app.interactor.BaseInteractor
import app.interactor.Result
import app.network.NetworkModule
import app.net.retry.RetryingCall
import app.network.service.TrayApi
import app.util.ParentalRatings
import nl.briberel.halo.dtos.modules.HaloKidsModule
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.network.dtos.items.ContentModelExtended

class KidsContentSource : BaseInteractor<Pair<Int?, Int?>?, Pair<List<ContentModelExtended>, Int>> {
    /**
     * Each constructor sets this exactly once: the no-argument one takes the shared API from
     * NetworkModule, and the other lets a caller supply its own.
     */
    private val trayApi: TrayApi

    constructor() {
        trayApi = NetworkModule.trayApi
    }

    constructor(trayApi: TrayApi) {
        this.trayApi = trayApi
    }

    override fun execute(range: Pair<Int?, Int?>?): Result<Pair<List<ContentModelExtended>, Int>> {
        // A null range or a null end falls back to 0 and 99, so execute(null) asks for items 0 to
        // 99.
        val offset = range?.first ?: 0
        val limit = range?.second ?: 99
        val includePackages = HaloKidsModule.get().packagesFilter
        val response = RetryingCall.create(
            trayApi.getKidsShows(
                from = offset,
                to = limit,
                technicalPackages = includePackages,
                parentalRatingRestriction = ParentalRatings.buildAllowedLevels(),
                excludedPcRatings = ParentalRatings.getUserRatingsCsv()
            )
        ).parseResponse()

        val results: Result<Pair<List<ContentModelExtended>, Int>>
        if (response != null && response.isSuccessful()) {
            // A successful response with no resultObj gives an empty list and a total of 0, not an
            // error.
            val containers = response.getContent().resultObj?.containers ?: emptyList()
            val total = response.getContent().resultObj?.total ?: 0
            results = Result<Pair<List<ContentModelExtended>, Int>>(Pair<List<ContentModelExtended>, Int>(containers, total))
        } else {
            // When the response is null or carries no error code, an empty code is looked up
            // instead.
            val error = HaloErrorModule.findError(arrayOf(response?.error?.errorCode ?: ""), HaloKidsModule.get().errorList)
            results = Result<Pair<List<ContentModelExtended>, Int>>(null, null, error)
        }
        return results
    }
}
