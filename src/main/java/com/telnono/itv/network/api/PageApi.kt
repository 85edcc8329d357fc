/*
 * Fetches a page by its string id as one nullable CarouselRow inside ApiResponse.
 */
package com.telnono.itv.network.api

import com.telnono.itv.network.vo.ApiResponse
import com.telnono.itv.network.vo.CarouselRow

import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path

interface PageApi {

    @GET("PAGE/{id}")
    fun getPage(
            @Path("id") id: String): Call<ApiResponse<CarouselRow?>>

}
