/*
 * Loads a page by id as a list of TileInfo; Retrofit URL-encodes the id before placing it in the
 * path.
 */
package app.network.service

import app.catalog.tile.TileInfo
import nl.briberel.network.dtos.AvsResponse
import nl.briberel.network.dtos.ResultObj
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface PageService {
    @GET("PAGE/{id}")
    fun getPage(@Path("id") id: String): Call<AvsResponse<ResultObj<TileInfo>>>
}
