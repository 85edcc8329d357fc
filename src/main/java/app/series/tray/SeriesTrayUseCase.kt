/*
 * Fetches one range of series bundles from the tray API and turns each returned container into a
 * ContentSelection for the series browse screen. The caller fills SeriesParamsModel with filter,
 * sort and range fields, and execute passes them straight to the request, adding the quality
 * filter field from the series module. On success it returns the mapped items with the reported
 * total. A failed response returns a looked-up halo error, and any exception is returned rather
 * than thrown.
 */
package app.series.tray

import app.content.model.ContentSelection
import app.interactor.BaseInteractor
import app.interactor.Result
import app.net.retry.RetryingCall
import app.network.NetworkModule
import app.network.service.TrayApi
import app.ui.series.SeriesParamsModel
import nl.briberel.halo.dtos.modules.HaloSeriesModule
import nl.briberel.halo.dtos.modules.HaloVODContentModule
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.network.dtos.AvsResponse

class SeriesTrayUseCase(private val trayApi: TrayApi = NetworkModule.trayApi) : BaseInteractor<SeriesParamsModel, Pair<ArrayList<ContentSelection>, Int?>>() {

    override fun execute(params: SeriesParamsModel?): Result<Pair<ArrayList<ContentSelection>, Int?>> {
        val items: ArrayList<ContentSelection> = arrayListOf()

        try {
            // With no params, every filter is passed as null and the range defaults to 0 to 99.
            val contentFilterFields = trayApi.getVodBundles(
                    HaloSeriesModule.getInstance().qualityFilterField,
                    params?.filterSubscription,
                    params?.packages,
                    params?.orderBy,
                    params?.sortBy,
                    params?.excludeFilter,
                    params?.includeFilter,
                    params?.from ?: 0,
                    params?.to ?: 99
            )

            // The request goes through RetryingCall before its response is parsed.
            val result = RetryingCall.create(contentFilterFields).parseResponse()

            if (result != null && result.isSuccessful()) {

                val resultObj = result.getContent().resultObj

                resultObj?.let {
                    it.containers?.forEach { container ->
                        val item = ContentSelection()
                        item.id = container.contentId
                        item.contentType = container.contentType
                        // Each selection keeps the container's parents as its items and the
                        // container itself as metadata, so callers can reach any field not copied
                        // here.
                        item.items.addAll(container.parents)
                        item.title = container.title
                        item.thumbnailUrl = container.pictureUrl
                        // The season number is formatted into the module's season label text.
                        item.subtitle = String.format(HaloVODContentModule.get().seasonLabel, container.season)
                        item.contentMetadata = container
                        item.setTimestamp(container.seriesId)
                        item.setIndex(container.season)
                        items.add(item)
                    }
                }

                // The total falls back to 0 when the result object or its total is missing.
                return Result(Pair(ArrayList(items), result.getContent().resultObj?.total
                        ?: 0))

            } else {
                // A null or unsuccessful result is mapped to an entry from the series error list
                // by its error code.
                val haloErrorModule = HaloErrorModule.findError(arrayOf(result?.error?.errorCode
                        ?: ""), HaloSeriesModule.getInstance().errorList)
                return Result(haloError = haloErrorModule)
            }

        } catch (e: Exception) {
            // Any exception from building, sending or mapping the request is returned as the
            // result's error.
            return Result(error = e)
        }

    }
}
