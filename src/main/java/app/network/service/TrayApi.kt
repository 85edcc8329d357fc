/*
 * Declares Retrofit GET endpoints under the TRAY path for VOD trays, episodes, bundles,
 * collections, recordings and program search. Each method returns an unexecuted Call whose body is
 * parsed into an AvsResponse wrapper, and nothing is sent until the caller executes or enqueues
 * it. Retrofit appends the @Query parameters after the fixed filters written into each path and
 * drops any parameter whose value is null. Parameters marked encoded are inserted verbatim, so
 * callers must pre-encode them. Kotlin defaults are evaluated on each call, so several endpoints
 * need only one or two arguments.
 */
package app.network.service

import app.catalog.content.ContentItemVariant
import nl.briberel.network.dtos.AvsResponse
import nl.briberel.network.dtos.ResultObj
import nl.briberel.network.dtos.items.ContentModelExtended
import nl.briberel.network.dtos.recordings.RecordingHomeModel
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Each returned Call can run only once; clone it to repeat the same request.
 */
interface TrayApi {

   /*
   * Shows
   * */
    @GET("TRAY/SEARCH/VOD?dfilter_packages=subscription&filter_contentType=VOD&sortOrder=asc&orderBy=episodeNumber&dfilter_bookmarks=true")
    fun getEpisodes(
        @Query("filter_parentId") seasonId: Long,
        @Query("from") from: Int = 0,
        @Query("to") to: Int = 99,
        @Query("filter_quality") quality: String = "fhd"
    ): Call<AvsResponse<ResultObj<ContentItemVariant>>>

    /**
     * Fetches children of the given parent id filtered by content type; filter_pcLevel is always
     * sent verbatim, while filter_excludedPcRatings is left out of the URL when null.
     */
    @GET("TRAY/SEARCH/VOD?dfilter_bookmarks=true")
    fun getParentContent(
        @Query("filter_parentId") seasonId: Long,
        @Query("filter_contentType") contentSubType: String,
        @Query(value = "filter_pcLevel", encoded = true) pcLevelParent: String,
        @Query(value = "filter_excludedPcRatings", encoded = true) excludedPcRatingsParent: String?,
    ): Call<AvsResponse<ResultObj<ContentModelExtended>>>

    @GET
    fun getTrayByUrl(@Url trayApiUrl: String): Call<AvsResponse<ResultObj<ContentItemVariant>>>

    @GET
    fun getRecordingsByUrl(@Url recordingApiUrl: String): Call<AvsResponse<RecordingHomeModel>>

    /*
   * Category Content
   * */
    @GET("TRAY/SEARCH/VOD/?contentSubtype=VOD&dfilter_bookmarks=true")
    fun getVodByCategory(
        @Query("from") from: Int,
        @Query("to") to: Int,
        @Query("dfilter_packages") packages: String?,
        @Query("filter_quality") quality: String?,
        @Query(value = "filter_technicalPackages",encoded = true) technicalPackages: String?,
        @Query("filter_categoryId") categoryId: Int?,
        @Query("filter_genres") genres: String?,
        @Query("orderBy") orderBy: String?,
        @Query("sortOrder") sortOrder: String?,
        @Query("filter_excludedGenres") excludedGenres: String?
    ): Call<AvsResponse<ResultObj<ContentItemVariant>>>

    /**
     * Only technicalPackages has no default, so callers pass it as a named argument and let the
     * rest default: items 0 to 99 of Kinderen shows, newest activationDate first. The two parental
     * filters disappear from the URL when left null.
     */
    @GET("TRAY/SEARCH/VOD/?dfilter_bookmarks=true")
    fun getKidsShows(
        @Query(value = "filter_contentType" , encoded = true) contentType: String = "VOD,BUNDLE",
        @Query(value = "filter_contentSubtype" , encoded = true) contentSubtype: String = "SEASON,VOD",
        @Query(value = "filter_quality" , encoded = true) quality: String = "fhd",
        @Query(value = "filter_genres" , encoded = true) filterGenres: String ="Kinderen",
        @Query("orderBy") orderBy:String ="activationDate",
        @Query("sortOrder") sortOrder:String ="desc",
        @Query("from") from: Int = 0,
        @Query("to") to: Int = 99,
        @Query(value = "dfilter_packages" , encoded = true) dfilterPackages: String ="matchSubscription",
        @Query(value = "filter_technicalPackages" , encoded = true) technicalPackages:String,
        @Query(value = "filter_pcLevel" , encoded = true) parentalRatingRestriction:String? =null,
        @Query(value = "filter_excludedPcRatings" , encoded = true) excludedPcRatings:String? =null
    ): Call<AvsResponse<ResultObj<ContentModelExtended>>>

    /**
     * The default from is drawn anew from 0..130 on every call that omits it, so repeated calls
     * return different slices ending at 170; for example, a draw of 57 sends from=57&to=170.
     * Results are ordered by starRating, highest first.
     */
    @GET("TRAY/SEARCH/VOD/?filter_contentType=VOD&dfilter_bookmarks=true")
    fun getKidsMovies(
        @Query(value = "filter_contentSubtype" , encoded = true) contentSubtype: String = "VOD",
        @Query("filter_quality") quality: String = "fhd",
        @Query("filter_genres") filterGenres: String ="Kinderen,Jeugd",
        @Query("orderBy") orderBy:String ="starRating",
        @Query("sortOrder") sortOrder:String ="desc",
        @Query("from") from: Int = (0..130).random(),
        @Query("to") to: Int = 170,
        @Query(value = "dfilter_packages" , encoded = true) dfilterPackages: String ="matchSubscription",
        @Query(value = "filter_technicalPackages" , encoded = true) technicalPackages:String,
        @Query(value = "filter_pcLevel" , encoded = true) parentalRatingRestriction:String? =null,
        @Query(value = "filter_excludedPcRatings" , encoded = true) excludedPcRatings:String? =null,
    ): Call<AvsResponse<ResultObj<ContentItemVariant>>>

    /**
     * Lists GROUP_OF_BUNDLES items in the from–to window; each nullable filter or ordering value
     * is omitted when null, and only filter_technicalPackages is sent unencoded.
     */
    @GET("TRAY/SEARCH/VOD?filter_contentType=GROUP_OF_BUNDLES&dfilter_bookmarks=true")
    fun getVodBundles(
        @Query("filter_quality") quality: String?,
        @Query("dfilter_packages") dfilterPackages: String?,
        @Query(value = "filter_technicalPackages", encoded = true) filterTechnicalPackages: String?,
        @Query("orderBy") orderBy: String?,
        @Query("sortOrder") sortOrder: String?,
        @Query("filter_excludedGenres") excludedGenres: String?,
        @Query("filter_genres") genres: String?,
        @Query("from") from: Int,
        @Query("to") to: Int
    ): Call<AvsResponse<ResultObj<ContentItemVariant>>>

    /*
    * Search
    * */
    @GET("TRAY/SEARCH/PROGRAM")
    fun searchEpgItems(
        @Query("query") searchTerm: String? = null,
        @Query("from") from: Int? = null,
        @Query("to") to: Int? = null,
        @Query("filter_airingTime") airingTime: String? = null,
        @Query("filter_airingStartTime") airingStartTime: String? = null,
        @Query("filter_startTime") startTime: Long? = null,
        @Query("filter_endTime") endTime: Long? = null,
        @Query("filter_isCatchUp") isCatchUp: Boolean? = null,
        @Query("filter_fuzzy") fuzzy: Boolean? = null,
        @Query("filter_channelIds") channelIds: String? = null,
        @Query("dfilter_channels") channels: String? = null,
        @Query("dfilter_bookmarks") bookmarks: Boolean? = null,
        @Query("sortOrder") sortOrder: String? = null,
        @Query("orderBy") orderBy: String? = null
    ): Call<AvsResponse<ResultObj<ContentItemVariant>>>

    /**
     * Matches searchVodContents except for the fixed dfilter_packages=subscription filter; fuzzy
     * matching defaults to true.
     */
    @GET("TRAY/SEARCH/VOD?dfilter_packages=subscription&sortOrder=asc&dfilter_bookmarks=true")
    fun searchUserVodContents(
        @Query("query") searchTerm: String,
        @Query("from") from: Int,
        @Query("to") to: Int,
        @Query("filter_quality") quality: String = "fhd",
        @Query("filter_fuzzy") fuzzy: Boolean = true,
        @Query("filter_contentType") contentType: String = "VOD,GROUP_OF_BUNDLES",
        @Query("filter_contentSubtype") contentSubType: String = "VOD,SERIES",
    ): Call<AvsResponse<ResultObj<ContentItemVariant>>>

    /**
     * Does the same fuzzy VOD search without the subscription package filter; Boolean values are
     * written as true or false.
     */
    @GET("TRAY/SEARCH/VOD?sortOrder=asc&dfilter_bookmarks=true")
    fun searchVodContents(
        @Query("query") searchTerm: String,
        @Query("from") from: Int,
        @Query("to") to: Int,
        @Query("filter_quality") quality: String = "fhd",
        @Query("filter_fuzzy") fuzzy: Boolean = true,
        @Query("filter_contentType") contentType: String = "VOD,GROUP_OF_BUNDLES",
        @Query("filter_contentSubtype") contentSubType: String = "VOD,SERIES",
    ): Call<AvsResponse<ResultObj<ContentItemVariant>>>

    /**
     * Sends collectionId as the single ids parameter and parses the items as ContentModelExtended.
     */
    @GET("TRAY/COLLECTION")
    fun getCollection(@Query("ids") collectionId: String): Call<AvsResponse<ResultObj<ContentModelExtended>>>

    /**
     * All five values are required and inserted without encoding; the type filters go out under
     * the keys contentSubtype and contentType, without the filter_ prefix.
     */
    @GET("TRAY/SEARCH/VOD/?dfilter_bookmarks=true")
    fun getFilteredVod(
        @Query(value = "contentSubtype", encoded = true) contentSubType: String,
        @Query(value = "contentType", encoded = true) contentType: String,
        @Query(value = "dfilter_packages", encoded = true) deFilterPackages: String,
        @Query(value = "filter_genres", encoded = true) genres: String,
        @Query(value = "filter_quality", encoded = true) quality: String,
    ): Call<AvsResponse<ResultObj<ContentItemVariant>>>
}
