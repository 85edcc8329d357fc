/*
 * Fetches channel lists and program-guide rows for a given day. Fixed filters and the 0 to 999
 * range are written into the paths themselves, and Retrofit appends any @Query values after them.
 */
package app.network.service

import app.catalog.tile.row.ContainerRow
import nl.briberel.network.dtos.AvsResponse
import nl.briberel.network.dtos.ResultObj
import nl.briberel.network.dtos.channels.ChannelMetadata
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface EpgService {

    @GET("TRAY/LIVECHANNELS?from=0&to=999")
    @Headers("EpgRequest: yes")
    fun getLiveChannels(): Call<AvsResponse<ResultObj<ChannelMetadata>>>

    /**
     * This call omits the EpgRequest header the other three send, and filters to subscribed,
     * non-adult channels ordered by orderId ascending.
     */
    @GET("TRAY/LIVECHANNELS?dfilter_channels=subscription&from=0&to=999&filter_isAdult=false&orderBy=orderId&sortOrder=asc")
    fun getSubscriptionChannels(): Call<AvsResponse<ResultObj<ChannelMetadata>>>

    @GET("TRAY/EPG")
    @Headers("EpgRequest: yes")
    fun getEpgByDayAndChannels(
        @Query("filter_day") day: Int,
        @Query("filter_channelIds") channelIdList: String
    ): Call<AvsResponse<ResultObj<ContainerRow>>>

    @GET("TRAY/EPG")
    @Headers("EpgRequest: yes")
    fun getEpgByDay(
        @Query("filter_day") day: Int
    ): Call<AvsResponse<ResultObj<ContainerRow>>>
}
