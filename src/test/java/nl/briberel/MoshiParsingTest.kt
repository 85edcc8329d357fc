/*
 * Parses JSON literals with Moshi set-ups built like the app's own. haloModules runs a body
 * through a Retrofit-style converter whose ContentJSONResponseAdapter hands each module to a
 * HaloFactoryParser. backend parses AvsResponse<ResultObj<T>> with the backend adapters
 * registered. setUp fixes the locale to US and the current color before each test, and tearDown
 * undoes both. The asserts rely on that state: English labels are picked, and color names resolve
 * against ColorHolder.
 */
package nl.briberel

import app.bookmarks2.BookmarkInfo
import app.catalog.tile.TileInfo
import app.catalog.tile.style.TileStyle
import app.halo.core.ColorHolder
import app.moshi.ColorFactory
import app.moshi.HaloFactoryParser
import app.moshi.LocalizedFieldFactory
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import converter.moshi.MoshiConverterFactory
import java.lang.reflect.Type
import java.util.Locale
import nl.briberel.halo.dtos.content.ContentJSONResponseAdapter
import nl.briberel.halo.dtos.modules.HaloDetailScreenModule
import nl.briberel.halo.dtos.modules.HaloMoviesModule
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.dtos.modules.core.GeneralStyleAdapter
import nl.briberel.halo.dtos.modules.core.HaloEditorialBlock
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.halo.dtos.modules.core.HaloGeneralStyle
import nl.briberel.halo.dtos.modules.core.InvalidHaloModule
import nl.briberel.network.dtos.AvsResponse
import nl.briberel.network.dtos.PageContainerModelAdapter
import nl.briberel.network.dtos.ResultObj
import nl.briberel.network.dtos.bookmarks.AvsBookmarkAdapter
import nl.briberel.network.dtos.channels.ChannelMetadataAdapter
import nl.briberel.network.dtos.channels.ChannelTypeAdapter
import nl.briberel.network.dtos.channels.EpgContainerModelAdapter
import nl.briberel.network.dtos.items.ContentModelAdapter
import nl.briberel.network.dtos.items.ContentModelExtendedAdapter
import nl.briberel.network.dtos.items.ContentSubtypeAdapter
import nl.briberel.network.dtos.items.ContentTypeAdapter
import nl.briberel.network.dtos.items.EpisodesModelAdapter
import nl.briberel.network.dtos.mqtt.MQTTResponseAdapter
import nl.briberel.network.dtos.recordings.RecordingModel
import nl.briberel.network.dtos.recordings.RecordingModelAdapter
import nl.briberel.network.dtos.recordings.RecordingStatusAdapter
import nl.briberel.network.dtos.recordings.SeriesRecordingModelAdapter
import nl.briberel.network.dtos.uibuilder.CarouselLayoutTypeAdapter
import nl.briberel.network.dtos.userdata.UserDataModelAdapter
import nl.briberel.network.dtos.video.ContentVideoModelAdapter
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/**
 * HALO modules and backend responses parsed by the app's own Moshi set-up: the HALO one as
 * HaloManagerProvider and HaloApiManager build it, the backend one as NetworkModule builds it.
 */
class MoshiParsingTest {

    /**
     * Read when the instance is built, which JUnit does for each test, so tearDown restores the
     * locale from before that test.
     */
    private val defaultLocale = Locale.getDefault()

    @Before
    fun setUp() {
        Locale.setDefault(Locale.US)
        // ColorFactory reads ColorHolder.currentColor at parse time through a lambda, and its !!
        // fails if the value is null.
        ColorHolder.currentColor = HaloGeneralStyle(mapOf("primary" to 0x112233))
    }

    @After
    fun tearDown() {
        Locale.setDefault(defaultLocale)
        ColorHolder.currentColor = null
    }

    // The same factories and parsers as HaloManagerProvider.buildModuleConfigs, and the converter
    // of HaloApiManager, with the module names as the string resources hold them.
    private fun haloModules(body: String): List<HaloBaseModule> {
        val moshi = Moshi.Builder()
            .add(ColorFactory { ColorHolder.currentColor!! })
            .add(LocalizedFieldFactory())
            .build()
        // Each parser pairs a key field with the values that select it. The editorial parser picks
        // its adapter by content_type "epg" or "vod", the others by module name. In the first test
        // "Movies Module App" reaches the moviesmodule parser, with brands listing "App".
        val parsers = listOf(
            HaloFactoryParser("name", listOf("generalstyle"), GeneralStyleAdapter()),
            HaloFactoryParser("content_type", listOf("epg", "vod"), moshi.adapter(HaloEditorialBlock::class.java)),
            HaloFactoryParser("name", listOf("moviesmodule"), moshi.adapter(HaloMoviesModule::class.java)),
            HaloFactoryParser("name", listOf("detailscreen"), moshi.adapter(HaloDetailScreenModule::class.java))
        )
        val converter = MoshiConverterFactory.create(
            Moshi.Builder().add(ContentJSONResponseAdapter(brands = listOf("App"), parsers = parsers)).build()
        ).withSerializeNulls()
        // The body is read as List<HaloBaseModule>, and the unchecked cast below relies on that.
        val type: Type = Types.newParameterizedType(List::class.java, HaloBaseModule::class.java)
        @Suppress("UNCHECKED_CAST")
        return converter.responseBodyConverter(type, emptyArray(), null)!!
            .convert(body.toResponseBody("application/json".toMediaType())) as List<HaloBaseModule>
    }

    /**
     * Built once per test instance and shared by every backend call.
     */
    private val backendMoshi = Moshi.Builder()
        .add(AvsBookmarkAdapter())
        .add(CarouselLayoutTypeAdapter())
        .add(ChannelMetadataAdapter())
        .add(ChannelTypeAdapter())
        .add(ContentModelAdapter())
        .add(ContentModelExtendedAdapter())
        .add(ContentTypeAdapter())
        .add(ContentSubtypeAdapter())
        .add(ContentVideoModelAdapter())
        .add(EpgContainerModelAdapter())
        .add(EpisodesModelAdapter())
        .add(PageContainerModelAdapter())
        .add(RecordingModelAdapter())
        .add(RecordingStatusAdapter())
        .add(SeriesRecordingModelAdapter())
        .add(UserDataModelAdapter())
        .add(MQTTResponseAdapter())
        .build()

    /**
     * Builds the nested type AvsResponse<ResultObj<item>>. The !! fails if the body is the JSON
     * literal null.
     */
    private fun <T> backend(body: String, item: Class<T>): AvsResponse<ResultObj<T>> =
        backendMoshi.adapter<AvsResponse<ResultObj<T>>>(
            Types.newParameterizedType(AvsResponse::class.java, Types.newParameterizedType(ResultObj::class.java, item))
        ).fromJson(body)!!

    @Test
    fun haloModuleListBecomesModules() {
        val modules = haloModules("""[
            {"id":"1","name":"General Style","values":{"primary":"#FF0000","label":"none"}},
            {"id":"2","name":"Movies Module App","values":{"movies_title":{"nl-NL":"Films","en-US":"Movies"},
              "filter_active_color":"primary","highlighted_genre_category_id":3}},
            {"id":"3","name":"Detailscreen","values":{"actors_label":{"en-US":"Cast"},"active_tab_color":"primary",
              "error_list":[{"code":"401;403","message":{"en-US":"No access"}},{"code":"500","default":true}]}},
            {"id":"4","name":"Unknown Module","values":{}}
        ]""")

        // "#FF0000" becomes 0xFFFF0000 with full alpha. The non-color "label" value is absent from
        // the map.
        assertEquals(mapOf("primary" to 0xFFFF0000.toInt()), (modules[0] as HaloGeneralStyle).colors)
        val movies = modules[1] as HaloMoviesModule
        assertEquals("Movies", movies.moviesTitleLabel)
        // "primary" resolves to 0x112233 from ColorHolder, not to the #FF0000 of the style module
        // in the same list.
        assertEquals(0x112233, movies.filterActiveColor)
        assertEquals(3, movies.highlightedGenreCategoryId)
        val detail = modules[2] as HaloDetailScreenModule
        assertEquals("Cast", detail.actorsLabel)
        assertEquals(0x112233, detail.activeTabColor)
        // "403" matches the "401;403" entry. A code that no entry lists still comes back with that
        // code, as "418" shows.
        assertEquals("No access", HaloErrorModule.findError(arrayOf("403"), detail.errorList).errorMessage)
        assertEquals("418", HaloErrorModule.findError(arrayOf("418"), detail.errorList).code)
        // An unknown module name gives an InvalidHaloModule instead of failing the whole list.
        assertTrue(modules[3] is InvalidHaloModule)
    }

    @Test
    fun haloModuleWithoutRequiredFieldFails() {
        try {
            haloModules("""[{"id":"5","name":"Editorial","values":{"content_type":"vod","title":{"en-US":"Top"}}}]""")
            // An AssertionError is not a JsonDataException, so the catch below does not swallow
            // it.
            throw AssertionError("parsed without alignment")
        } catch (e: JsonDataException) {
            // The module adapter's error, wrapped by the @FromJson method of ContentJSONResponseAdapter
            assertEquals("Required value 'alignment' missing at $", e.cause!!.message)
        }
    }

    @Test
    fun backendPageBecomesTiles() {
        val page = backend("""{"resultCode":"OK","resultObj":{"total":1,"containers":[
            {"layout":"VOD_LARGE","metadata":{"label":"Top films","subtitle":null,"imageUrl":"img.png"},
             "retrieveItems":{"uri":"/TRAY/SEARCH/VOD"},"actions":[{"uri":"/PAGE/films"}]}]}}""", TileInfo::class.java)

        val tile = page.resultObj!!.containers.single()
        assertEquals(TileStyle.VOD_LARGE, tile.tileStyle)
        assertEquals("Top films", tile.imageUrl)
        assertEquals("/TRAY/SEARCH/VOD", tile.label)
        assertEquals("/PAGE/films", tile.linkUrl)
        // A null subtitle becomes an empty string.
        assertEquals("", tile.subtitle)
        assertEquals("img.png", tile.description)
    }

    @Test
    fun backendPageWithoutActionsBecomesATileWithoutLink() {
        val page = backend("""{"resultCode":"OK","resultObj":{"total":1,"containers":[
            {"layout":"VOD_LARGE","metadata":{"label":"Top films"},"retrieveItems":{"uri":"/TRAY/SEARCH/VOD"}}]}}""", TileInfo::class.java)

        val tile = page.resultObj!!.containers.single()
        assertEquals("/TRAY/SEARCH/VOD", tile.label)
        // Without actions, linkUrl is empty rather than null.
        assertEquals("", tile.linkUrl)
    }

    @Test
    fun backendUserDataBecomesBookmarkInfo() {
        val data = backend("""{"resultCode":"OK","resultObj":{"containers":[{
            "entitlement":{"assets":[
              {"assetId":7,"assetType":"MASTER","rights":"buy","programType":"LIVE",
               "commercialPackages":[{"notRecurring":{"price":4.99}}]},
              {"assetId":8,"assetType":"MASTER","rights":"watch","programType":"CUTV",
               "commercialPackages":[{"notRecurring":{"price":2.99}}]},
              {"assetId":9,"assetType":"TRAILER"}]},
            "metadata":{"bookmarks":[{"bookmarkId":"b1","bookmarkTitle":"LastViewPoint","startDeltaTime":120,
              "bookmarkSet":{"bookmarkSetId":"s1"}}]}}]}}""", BookmarkInfo::class.java)

        val info = data.resultObj!!.containers.single()
        assertEquals(8L, info.startMs)
        assertEquals(9L, info.endMs)
        assertEquals(BookmarkInfo.ActionType.WATCH, info.actionType)
        assertEquals(2.99f, info.progress)
        // findNormalBookmark returns the one bookmark here, with startDeltaTime 120.
        assertEquals(120L, info.findNormalBookmark()!!.startDeltaTime)
    }

    @Test
    fun backendUserDataWithoutAssetsFails() {
        try {
            backend("""{"resultObj":{"containers":[{"entitlement":{},"metadata":{}}]}}""", BookmarkInfo::class.java)
            throw AssertionError("parsed without assets")
        } catch (e: JsonDataException) {
            // Unlike the HALO case, this error is not wrapped, and its message gives the full JSON
            // path of the entitlement that lacks assets.
            assertEquals("Required value 'assets' missing at $.resultObj.containers[0].entitlement", e.message)
        }
    }

    @Test
    fun backendRecordingKeepsItsProgrammeStartTime() {
        val recordings = backend("""{"resultCode":"OK","resultObj":{"total":1,"containers":[{
            "metadata":{"contentId":5,"title":"News","recordingStartTime":1000,"programStartTime":1000,
              "programDuration":3600000},"channel":{"channelId":3}}]}}""", RecordingModel::class.java)

        // programStartTime is kept as read, 1000 here, the same as recordingStartTime.
        assertEquals(1000L, recordings.resultObj!!.containers.single().programStartTime)
    }
}
