/*
 * Holds one process-wide Retrofit setup built from an AppDelegate. initialize stores the delegate
 * and builds Retrofit with an OkHttp client, the Moshi converter and the base URL from resources.
 * The interceptors and the response cache all read the stored delegate, so initialize must run
 * before any service is touched. Each service property creates its Retrofit proxy on first access
 * and keeps it afterwards.
 */
package app.network

import androidx.core.content.ContextCompat
import app.cookie.AvsSiteInterceptor
import com.telfort.mobile.android.R
import app.cookie.CookieAttachInterceptor
import app.cookie.SetCookieInterceptor
import app.network.service.AuthService
import app.network.service.ConsentService
import app.network.service.ContentService
import app.network.service.DeviceService
import app.network.service.EpgService
import app.network.service.MqttTokenService
import app.network.service.PageService
import app.network.service.ParentalControlService
import app.network.service.RecordingService
import app.network.service.TrayApi
import java.io.File
import java.util.concurrent.TimeUnit
import nl.briberel.network.dtos.PageContainerModelAdapter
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
import nl.briberel.network.dtos.recordings.RecordingModelAdapter
import nl.briberel.network.dtos.recordings.RecordingStatusAdapter
import nl.briberel.network.dtos.recordings.SeriesRecordingModelAdapter
import nl.briberel.network.dtos.uibuilder.CarouselLayoutTypeAdapter
import nl.briberel.network.dtos.userdata.UserDataModelAdapter
import nl.briberel.network.dtos.video.ContentVideoModelAdapter
import okhttp3.OkHttpClient
import okhttp3.Cache
import retrofit2.Retrofit

object NetworkModule {

    /**
     * Anyone can read it, but only initialize can set it; reading it before initialize throws
     * UninitializedPropertyAccessException.
     */
    lateinit var appDelegate: AppDelegate
        private set
    private lateinit var retrofit: Retrofit

    /**
     * Built on first use by createClient, which runs inside initialize after appDelegate is set;
     * 1024 * 1024 * 15 = 15,728,640 bytes under cacheDir/responses.
     */
    private val cache by lazy {
        Cache(
            File(appDelegate.application.cacheDir, "responses"),
            1024L * 1024 * 15 // 15 MB
        )
    }

    /**
     * Application interceptors run in the order added: header interceptor first, then the auth
     * interceptor, then the cookie interceptor, and a response passes back through them in reverse
     * order. Read and connect timeouts are both 30 seconds.
     */
    private fun createClient() =
        OkHttpClient.Builder()
            .addInterceptor(createHeaderInterceptor())
            .addInterceptor(createAuthInterceptor())
            .addInterceptor(createCookieInterceptor())
            .readTimeout(30L, TimeUnit.SECONDS)
            .connectTimeout(30L, TimeUnit.SECONDS)
            .cache(cache)
            .build()

    /**
     * Registers the project's JSON adapters on one Moshi instance; Moshi consults adapters added
     * here before its built-in ones, in the order they were added.
     */
    private fun createConverter() =
        retrofit2.converter.moshi.MoshiConverterFactory.create(
            com.squareup.moshi.Moshi.Builder()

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
        )

    /**
     * Each service is created lazily from retrofit, so touching one before initialize throws
     * because retrofit is still unset; Kotlin's default lazy is synchronized, so each service is
     * created once.
     */
    val authService: AuthService by lazy { retrofit.create(AuthService::class.java) }
    val consentService: ConsentService by lazy { retrofit.create(ConsentService::class.java) }
    val contentService: ContentService by lazy { retrofit.create(ContentService::class.java) }
    val deviceService: DeviceService by lazy { retrofit.create(DeviceService::class.java) }
    val epgService: EpgService by lazy { retrofit.create(EpgService::class.java) }
    val pageService: PageService by lazy { retrofit.create(PageService::class.java) }
    val parentalControlService: ParentalControlService by lazy { retrofit.create(ParentalControlService::class.java) }
    val mqttTokenService: MqttTokenService by lazy { retrofit.create(MqttTokenService::class.java) }
    val recordingService: RecordingService by lazy { retrofit.create(RecordingService::class.java) }
    val trayApi: TrayApi by lazy { retrofit.create(TrayApi::class.java) }

    /**
     * The delegate is assigned first because createClient and its interceptors read it. A second
     * call replaces retrofit, but services already created keep the proxy from the old one.
     */
    fun initialize(appDelegate: AppDelegate) {
        this.appDelegate = appDelegate
        this.retrofit = Retrofit.Builder()
            .client(createClient())
            .addConverterFactory(createConverter())
            .baseUrl(appDelegate.application.getString(R.string.base_url))
            // Callbacks arrive on the main thread, where RetryingCall schedules its retries.
            .callbackExecutor(ContextCompat.getMainExecutor(appDelegate.application))
            .build()
    }

    private fun createHeaderInterceptor() =
        AvsSiteInterceptor(
            appDelegate
                .application
                .getString(R.string.avs)
        )

    /**
     * Passes the provider lambdas themselves, not values read now, so the interceptor keeps the
     * delegate's functions.
     */
    private fun createAuthInterceptor() =
        CookieAttachInterceptor(
            appDelegate.cookieSessionProvider,
            appDelegate.accessTokenProvider
        )

    /**
     * appDelegate::setCookies is bound to the delegate stored when initialize ran.
     */
    private fun createCookieInterceptor() =
        SetCookieInterceptor(
            appDelegate.cookieSessionProvider,
            appDelegate::setCookies,
        )
}
