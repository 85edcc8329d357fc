package app.mqtt.wrapper

import app.auth.interactor.LoginInteractor
import android.database.sqlite.SQLiteDatabase
import app.core.data.usecase.consent.ConsentManager
import app.main.MainApplication
import app.network.NetworkModule
import app.util.CalendarUtils
import app.util.DeviceInfo
import io.moquette.broker.Server
import io.moquette.broker.config.MemoryConfig
import io.moquette.interception.AbstractInterceptHandler
import io.moquette.interception.messages.InterceptPublishMessage
import java.io.File
import java.nio.charset.StandardCharsets
import java.util.Properties
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.runBlocking
import nl.briberel.core.auth.interactors.LoginParams
import nl.briberel.mqtt.database.MessagesDatabase
import nl.briberel.network.dtos.userdata.Consent
import nl.briberel.network.dtos.userdata.ConsentList
import o.a.c.database.EncryptedDatabaseProvider
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.StandInServers
import testing.awaitMain
import testing.loadHalo

/**
 * Viewing events: queued in the encrypted messages database and, with the recommendations consent
 * given, published after the backend's token call to a real MQTT broker (secure websocket) on
 * 127.0.0.1, at the port the token names.
 */
@RunWith(RobolectricTestRunner::class)
class ViewingEventsTest {

    @get:Rule
    val servers = StandInServers()

    /**
     * A new test instance is made for each test, so each test starts and stops its own broker in
     * startBroker and stopBroker.
     */
    private val broker = Server()
    /**
     * Holds the topic and UTF-8 payload of each publish; a CopyOnWriteArrayList, because broker
     * threads add to it while the test thread polls it.
     */
    private val published = CopyOnWriteArrayList<Pair<String, String>>()

    @Before
    fun startBroker() {
        val keystore = File.createTempFile("broker", ".jks").apply { deleteOnExit() }
        // The broker and the trust store need a file path, so the classpath resource is copied to
        // a temporary file that is deleted when the JVM exits.
        javaClass.getResourceAsStream("/mqtt/broker.jks")!!.use { input -> keystore.outputStream().use { input.copyTo(it) } }
        // the app's client trusts the broker's own certificate
        System.setProperty("javax.net.ssl.trustStore", keystore.absolutePath)
        System.setProperty("javax.net.ssl.trustStorePassword", "standin")
        val config = Properties().apply {
            setProperty("host", "127.0.0.1")
            // With the plain port disabled, the client can only reach the broker over the secure
            // websocket port 18083.
            setProperty("port", "disabled")
            setProperty("secure_websocket_port", "18083")
            setProperty("jks_path", keystore.absolutePath)
            setProperty("key_store_password", "standin")
            setProperty("key_manager_password", "standin")
            setProperty("ssl_provider", "JDK")
            setProperty("allow_anonymous", "true")
            setProperty("persistence_enabled", "false")
        }
        broker.startServer(MemoryConfig(config), listOf(object : AbstractInterceptHandler() {
            override fun getID() = "viewing-events"
            override fun onSessionLoopError(error: Throwable) {}
            override fun onPublish(msg: InterceptPublishMessage) {
                published.add(msg.topicName to msg.payload.toString(StandardCharsets.UTF_8))
            }
        }))
    }

    @After
    fun stopBroker() = broker.stopServer()

    /**
     * Sends a start event for contentId with player position 120 and quality hd; the second test
     * reads these values back out of the published JSON.
     */
    private fun startPlayback(contentId: Long) = MqttWrapper.sendStartPlaybackEvent(
        timestamp = CalendarUtils.now(), tan = "anna@example.com", device = DeviceInfo.getDeviceId(),
        contentType = "VOD", contentId = contentId, itemTimestamp = 120, quality = MqttWrapper.Quality.fromString("hd"),
        environment = MqttWrapper.Environment.NORMAL, isTrailer = false
    )

    @Test
    fun startEventsArePublishedOnlyWithTheRecommendationsConsent() {
        loadHalo()
        LoginInteractor(NetworkModule.authService).execute(LoginParams("anna@example.com", "Watch-Anna-1", true, true))

        // the stand-in account has not consented: the event is dropped, not queued
        startPlayback(41)
        // A fixed wait, since a dropped event produces nothing to poll for; 1.5 seconds gives a
        // wrongly sent event time to arrive.
        Thread.sleep(1500)
        assertTrue(published.isEmpty())

        var saved = false
        // Saves consent id 1, tv_search_recomm_service, with value Y; the callback sets saved once
        // the save has finished.
        ConsentManager().saveConsents(ConsentList(listOf(Consent(1, "tv_search_recomm_service", null, null, "Y")))) { saved = true }
        awaitMain { saved }

        startPlayback(42)
        // Polls every 50 ms for up to 15 seconds, since the event goes out only after the token
        // call and the broker connection.
        val end = System.currentTimeMillis() + 15_000
        while (published.isEmpty() && System.currentTimeMillis() < end) Thread.sleep(50)

        // Exactly one message: event 41, sent before the consent, must not turn up late.
        assertEquals(1, published.size)
        val (topic, body) = published[0]
        // under the prefix that the backend's token grants
        assertEquals("standin/viewing/online-video-events/tvuc/anna@example.com", topic)
        val event = JSONObject(body)
        assertEquals("START", event.getString("EVENT_NAME"))
        assertEquals(42L, event.getLong("CONTENT_ID"))
        assertEquals("HD", event.getString("QUALITY"))
        assertEquals(120L, event.getLong("PLAYER_TIMESTAMP"))
    }

    @Test
    fun eventsQueuedUnderTheDeclaredSchemaVersionSurviveTheNextStart() {
        // the file that a build at the declared version 7 left, with one event still queued
        val file = MainApplication.app.getDatabasePath("messages_database").apply { parentFile!!.mkdirs() }
        // Writes the file with plain SQLite: the messages table, Room's master table with its
        // identity hash, one queued row for item 41, and user_version 7.
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE `messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `topicPrefix` TEXT NOT NULL, `topic` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `tan` TEXT NOT NULL, `device` TEXT NOT NULL, `contentType` TEXT NOT NULL, `event` TEXT NOT NULL, `item` INTEGER NOT NULL, `playerTimestamp` INTEGER NOT NULL, `quality` TEXT NOT NULL, `environment` TEXT NOT NULL, `trailer` INTEGER NOT NULL)")
            db.execSQL("CREATE TABLE room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
            db.execSQL("INSERT INTO room_master_table (id,identity_hash) VALUES(42, 'c28cb37b0c588ee2ae9288f32c28ce15')")
            db.execSQL("INSERT INTO messages (topicPrefix,topic,timestamp,tan,device,contentType,event,item,playerTimestamp,quality,environment,trailer) VALUES ('standin/viewing','/online-video-events/tvuc/',1,'anna@example.com','device','VOD','START',41,120,'HD','NORMAL',0)")
            db.version = 7
        }
        // a new process: the app has not opened its messages database yet
        MessagesDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)

        val database = MessagesDatabase.createDatabase(EncryptedDatabaseProvider.getOrCreateKey(), MainApplication.app)
        // Reading up to 10 queued messages, run under runBlocking, must return only the row
        // written above.
        assertEquals(listOf(41L), runBlocking { database.messages(10) }.map { it.item })
    }
}
