package app.network

import app.cookie.AvsSiteInterceptor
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
import p.c0
import p.d
import s.t_2

object NetworkModule {

    /**
     * Assigned only by initialize. Any earlier read, including from the lazy cache or services,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var appDelegate: AppDelegate
        private set
    private lateinit var retrofit: t_2

    /**
     * Built on first use, which needs appDelegate already set. 1024 * 1024 * 15 = 15,728,640
     * bytes.
     */
    private val cache by lazy {
        d(
            File(appDelegate.application.cacheDir, "responses"),
            1024L * 1024 * 15 // 15 MB
        )
    }

    /**
     * Reads appDelegate through the interceptor factories, so it is only valid once initialize has
     * assigned it.
     */
    private fun createClient() =
        c0.a()
            .a(createHeaderInterceptor())
            .a(createAuthInterceptor())
            .a(createCookieInterceptor())
            .J(30L, TimeUnit.SECONDS)
            .e(30L, TimeUnit.SECONDS)
            .c(cache)
            .b()

    private fun createConverter() =
        s.y.a.a.f(
            g.i.a.t_2.a()

                .b(AvsBookmarkAdapter())
                .b(CarouselLayoutTypeAdapter())
                .b(ChannelMetadataAdapter())
                .b(ChannelTypeAdapter())
                .b(ContentModelAdapter())
                .b(ContentModelExtendedAdapter())
                .b(ContentTypeAdapter())
                .b(ContentSubtypeAdapter())
                .b(ContentVideoModelAdapter())
                .b(EpgContainerModelAdapter())
                .b(EpisodesModelAdapter())
                .b(PageContainerModelAdapter())
                .b(RecordingModelAdapter())
                .b(RecordingStatusAdapter())
                .b(SeriesRecordingModelAdapter())
                .b(UserDataModelAdapter())
                .b(MQTTResponseAdapter())

                .c()
        )

    /**
     * Each service is created once, on first access, from whichever retrofit exists at that
     * moment.
     */
    val authService: AuthService by lazy { retrofit.b(AuthService::class.java) }
    val consentService: ConsentService by lazy { retrofit.b(ConsentService::class.java) }
    val contentService: ContentService by lazy { retrofit.b(ContentService::class.java) }
    val deviceService: DeviceService by lazy { retrofit.b(DeviceService::class.java) }
    val epgService: EpgService by lazy { retrofit.b(EpgService::class.java) }
    val pageService: PageService by lazy { retrofit.b(PageService::class.java) }
    val parentalControlService: ParentalControlService by lazy { retrofit.b(ParentalControlService::class.java) }
    val mqttTokenService: MqttTokenService by lazy { retrofit.b(MqttTokenService::class.java) }
    val recordingService: RecordingService by lazy { retrofit.b(RecordingService::class.java) }
    val trayApi: TrayApi by lazy { retrofit.b(TrayApi::class.java) }

    /**
     * appDelegate must be assigned before createClient runs, since the client, cache and
     * interceptors read it. Calling again replaces retrofit, but any service or cache already
     * created keeps the earlier setup.
     */
    fun initialize(appDelegate: AppDelegate) {
        this.appDelegate = appDelegate
        this.retrofit = t_2.b()
            .f(createClient())
            .a(createConverter())
            .b(appDelegate.application.getString(R.string.base_url))
            .d()
    }

    private fun createHeaderInterceptor() =
        AvsSiteInterceptor(
            appDelegate
                .application
                .getString(R.string.avs)
        )

    /**
     * Passes the provider functions themselves, not their current results.
     */
    private fun createAuthInterceptor() =
        CookieAttachInterceptor(
            appDelegate.cookieSessionProvider,
            appDelegate.accessTokenProvider
        )

    /**
     * The bound reference captures the appDelegate current at this call, so a later initialize
     * with another delegate does not change it.
     */
    private fun createCookieInterceptor() =
        SetCookieInterceptor(
            appDelegate.cookieSessionProvider,
            appDelegate::setCookies,
        )
}
