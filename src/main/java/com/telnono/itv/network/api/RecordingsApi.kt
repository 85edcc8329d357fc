/*
 * Declares the Retrofit calls for recordings. It lists event and series recordings, reads
 * recording details, reads and writes bookmarks, starts and stops event recordings, plans series
 * recordings and deletes events or series. Events are started with POST, stopped with PUT and
 * deleted with DELETE, all on CONTENT/RECORDING/EVENT. Responses use ApiResponse except for the
 * bookmark write and the series delete, which use ApiResponse2.
 */
package com.telnono.itv.network.api

import com.telnono.itv.network.vo.ApiResponse
import com.telnono.itv.network.vo.ApiResponse2
import com.telnono.itv.network.vo.recordings.RecordingModel
import com.telnono.itv.network.vo.recordings.SeriesRecordingModel
import com.telnono.itv.network.vo.userdata.AssetRights
import com.telnono.itv.ui.recordings.interactor.DeleteRecordingBody
import com.telnono.itv.ui.recordings.interactor.DeleteSeriesBody
import com.telnono.itv.ui.recordings.interactor.PlanSeriesRecordingBody
import com.telnono.itv.ui.recordings.interactor.SetBookmarkBody
import com.telnono.itv.ui.recordings.interactor.StartRecordingBody
import com.telnono.itv.ui.recordings.interactor.StopRecordingBody

import java.util.ArrayList

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface RecordingsApi {

    /**
     * The range from=0&to=999 is fixed in the path, so a call asks for at most that window and
     * paging is not exposed.
     */
    @GET("TRAY/USER/RECORDING/EVENT?from=0&to=999")
    fun getUserRecordings(): Call<ApiResponse<RecordingModel>>

    @GET("TRAY/USER/RECORDING/SERIES?from=0&to=999")
    fun getSeriesRecordings(): Call<ApiResponse<SeriesRecordingModel>>

    @GET("CONTENT/DETAIL/RECORDING/{recordingId}")
    fun getRecordingContentDetails(
        @Path("recordingId") recordingId: Long
    ): Call<ApiResponse<RecordingModel>>

    @GET("CONTENT/USERDATA/RECORDING/{recordingId}")
    fun getRecordingBookmark(
        @Path("recordingId") recordingId: Long,
        @Query("deviceId") deviceId: String
    ):
            Call<ApiResponse<AssetRights>>

    /**
     * The parameter named bookmarkId fills the recordingId path segment, so it takes the
     * recording's id.
     */
    @POST("CONTENT/USERDATA/RECORDING/{recordingId}")
    fun setRecordingBookmark(
        @Body body: SetBookmarkBody,
        @Path("recordingId") bookmarkId: Long
    ):
            Call<ApiResponse2<Any>>

    /**
     * The method name is spelled startRecoding; callers must use that spelling.
     */
    @POST("CONTENT/RECORDING/EVENT")
    fun startRecoding(
        @Body body: StartRecordingBody
    ):
            Call<ApiResponse<RecordingModel>>

    @PUT("CONTENT/RECORDING/EVENT")
    fun stopRecording(
        @Body body: StopRecordingBody
    ):
            Call<ApiResponse<Any>>

    @POST("CONTENT/RECORDING/SERIES")
    fun planSeriesRecording(
        @Body body: PlanSeriesRecordingBody
    ):
            Call<ApiResponse<SeriesRecordingModel>>

    @HTTP(method = "DELETE", path = "CONTENT/RECORDING/EVENT", hasBody = true)
    fun deleteRecordingEvents(
        @Body body: ArrayList<DeleteRecordingBody>
    ):
            Call<ApiResponse<Any>>

    /**
     * Same body-carrying DELETE as above, but with a single series body.
     */
    @HTTP(method = "DELETE", path = "CONTENT/RECORDING/SERIES", hasBody = true)
    fun deleteSeries(
        @Body body: DeleteSeriesBody
    ):
            Call<ApiResponse2<Any>>
}
