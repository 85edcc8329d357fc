/*
 * Covers the recording lifecycle: listing event and series recordings, loading one recording's
 * details and user data, starting, stopping and planning recordings, deleting them, and saving a
 * playback bookmark. Event and series recordings use parallel paths under CONTENT/RECORDING, told
 * apart by the EVENT or SERIES segment and by the HTTP method. None of these requests send a
 * Cache-Control header.
 */
package app.network.service

import app.bookmarks2.BookmarkInfo
import nl.briberel.network.dtos.AvsResponse
import nl.briberel.network.dtos.EmptyResponse
import nl.briberel.network.dtos.ResultObj
import nl.briberel.network.dtos.recordings.DeleteRecordingBody
import nl.briberel.network.dtos.recordings.DeleteSeriesBody
import nl.briberel.network.dtos.recordings.PlanSeriesRecordingBody
import nl.briberel.network.dtos.recordings.RecordingModel
import nl.briberel.network.dtos.recordings.SeriesRecordingModel
import nl.briberel.network.dtos.recordings.SetBookmarkBody
import nl.briberel.network.dtos.recordings.StartRecordingBody
import nl.briberel.network.dtos.recordings.StopRecordingBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HTTP
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface RecordingService {

    /**
     * The tray query asks for items 0 through 999 in one response; no paging parameters are
     * exposed.
     */
    @GET("TRAY/USER/RECORDING/SERIES?from=0&to=999")
    fun getSeriesRecordings(): Call<AvsResponse<ResultObj<SeriesRecordingModel>>>

    @GET("CONTENT/DETAIL/RECORDING/{recordingId}")
    fun getRecordingDetail(
        @Path("recordingId") recordingId: Long
    ): Call<AvsResponse<ResultObj<RecordingModel>>>

    @GET("CONTENT/USERDATA/RECORDING/{recordingId}")
    fun getRecordingUserData(
        @Path("recordingId") recordingId: Long,
        @Query("deviceId") deviceId: String,
    ): Call<AvsResponse<ResultObj<BookmarkInfo>>>

    @GET("TRAY/USER/RECORDING/EVENT?from=0&to=999")
    fun getEventRecordings(): Call<AvsResponse<ResultObj<RecordingModel>>>

    @POST("CONTENT/RECORDING/EVENT")
    @Headers(
        "Content-Type: application/json"
    )
    fun startRecording(
        @Body body: StartRecordingBody
    ): Call<AvsResponse<ResultObj<RecordingModel>>>

    @POST("CONTENT/RECORDING/SERIES")
    @Headers(
        "Content-Type: application/json"
    )
    fun planSeriesRecording(
        @Body body: PlanSeriesRecordingBody
    ): Call<AvsResponse<ResultObj<SeriesRecordingModel>>>

    /**
     * Stopping uses PUT on the same path that startRecording POSTs to, so the method alone
     * separates the two actions.
     */
    @PUT("CONTENT/RECORDING/EVENT")
    @Headers(
        "Content-Type: application/json"
    )
    fun stopRecording(
        @Body body: StopRecordingBody
    ): Call<AvsResponse<ResultObj<EmptyResponse>>>

    @Headers(
        "Content-Type: application/json"
    )
    @HTTP(method = "DELETE", path = "CONTENT/RECORDING/EVENT", hasBody = true)
    fun deleteEventRecordings(
        @Body body: List<DeleteRecordingBody>
    ): Call<AvsResponse<ResultObj<EmptyResponse>>>

    @Headers(
        "Content-Type: application/json"
    )
    @HTTP(method = "DELETE", path = "CONTENT/RECORDING/SERIES", hasBody = true)
    fun deleteSeriesRecordings(
        @Body body: DeleteSeriesBody
    ): Call<AvsResponse<EmptyResponse>>

    /**
     * Same body type as the content bookmark saves, keyed by recording id instead of content id.
     */
    @POST("CONTENT/USERDATA/RECORDING/{recordingId}")
    @Headers(
        "Content-Type: application/json"
    )
    fun saveRecordingBookmark(
        @Body bookmarkExtended: SetBookmarkBody,
        @Path("recordingId") recordingId: Long
    ): Call<AvsResponse<EmptyResponse>>
}
