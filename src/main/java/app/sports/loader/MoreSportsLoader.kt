/*
 * Fetches the content containers for a more-sports listing in one blocking call. It first rebuilds
 * the request URL from the param's url, genre filter and date range. The result holds the
 * containers, or an error when the response has no body or resultObj, or when the call throws. The
 * no-argument constructor uses the shared trayApi.
 */
package app.sports.loader

import android.net.Uri
import androidx.core.net.toUri
import app.catalog.content.ContentItemVariant
import app.interactor.BaseInteractor
import app.interactor.Result
import app.network.NetworkModule
import app.network.service.TrayApi
import nl.briberel.app.ui.sports.interactor.MoreSportsParam

class MoreSportsLoader(private val trayApi: TrayApi) :
    BaseInteractor<MoreSportsParam, List<ContentItemVariant>>() {

    constructor() : this(
        NetworkModule.trayApi
    )

    override fun execute(param: MoreSportsParam?): Result<List<ContentItemVariant>> {
        // This runs outside the try, so a null param throws to the caller instead of coming back
        // as an error Result.
        requireNotNull(param)
        return try {
            val tray = trayApi.getTrayByUrl(buildUrl(param)).execute().body()
            // A missing body or resultObj becomes an error Result holding a bare Exception.
            tray?.resultObj?.let { Result(data = it.containers) } ?: Result(error = Exception())
        } catch (e: Exception) {
            Result(error = e)
        }
    }

    private fun buildUrl(param: MoreSportsParam): String {
        val uri = param.url.toUri()
        // Clears the query and adds each parameter back in its original order, with two swaps. For
        // example, "p?filter_genre=a&x=1" with filter "b" becomes "p?filter_genre=b&x=1". Repeated
        // keys collapse to their first value.
        val builder = uri.buildUpon()
            .clearQuery()
        uri.queryParameterNames.forEach {
            when {
                (it == "filter_genre" && param.filter != null) -> {
                    builder.appendQueryParameter(it, param.filter)
                }
                (it == "filter_airingStartTime" && param.startDate != null) -> {
                    // The airing start key is renamed to filter_startTime, and its value is the
                    // startDate string.
                    builder.appendQueryParameter("filter_startTime", param.startDate.toString())
                }
                else -> {
                    builder.appendQueryParameter(it, uri.getQueryParameter(it))
                }
            }
        }

        param.endDate?.let {
            // The end date is appended last, whether or not the source url carried any date key.
            builder.appendQueryParameter("filter_endTime", it.toString())
        }

        // Decoding turns characters that appendQueryParameter encoded, such as spaces or colons,
        // back into plain text.
        return Uri.decode(builder.toString())
    }
}
