/*
 * Turns playback start and stop events into stored messages and sends them over MQTT in the
 * background. Each public send method launches a coroutine on the IO dispatcher. That coroutine
 * saves a message, but only when recommendation consent is granted, and then calls send, which
 * reads the connection settings and passes them to the repository. One Mutex makes saving, sending
 * and clearing run one at a time. Connection settings are cached in cachedDecoded and cachedAt,
 * and getDecoded refreshes them when they grow too old or carry no usable port.
 */
package app.mqtt.wrapper

import app.core.data.usecase.consent.ConsentManager
import o.a.c.database.EncryptedDatabaseProvider
import app.main.MainApplication
import app.mqtt.MqttDecodeInteractor
import app.mqtt.sender.MessageSender
import app.mqtt.sender.model.MessageType
import app.mqtt.sender.model.MQTTConfiguration
import mqtt.service.MessageSender as MqttPublisher
import app.util.CalendarUtils
import app.util.DeviceInfo
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import nl.briberel.halo.dtos.modules.HaloMQTTModule
import nl.briberel.mqtt.database.MessagesDatabase
import nl.briberel.mqtt.database.model.Message
import nl.briberel.network.dtos.mqtt.MQTTDecoded
import timber.log.Timber

/**
 * kotlin wrapper voor de mqtt asynchroon wegschrijft
 */
object MqttWrapper {

    /**
     * Built once, when the object is first used: it opens the messages database with the key from
     * EncryptedDatabaseProvider and pairs it with an MQTT publisher.
     */
    private val repository = MessageSender.get(
        MessagesDatabase.createDatabase(
            EncryptedDatabaseProvider.getOrCreateKey(),
            MainApplication.app
        ),
        MqttPublisher()
    )

    private val decodeInteractor = MqttDecodeInteractor()
    private val clock = CalendarUtils
    private val consentStore = ConsentManager()
    /**
     * Guards saving, sending and clearing. Kotlin's Mutex is not reentrant, so a function holding
     * it must not call another function that also takes it.
     */
    private val mutex = Mutex()

    /**
     * Cached connection settings plus the clock.now() value at which they were fetched. getDecoded
     * reads and replaces both.
     */
    private var cachedDecoded: MQTTDecoded? = null
    private var cachedAt = 0L

    enum class Quality {
        SD, HD;

        companion object {
            /**
             * The match ignores case, so "HD", "hd" and "Hd" all give HD. Any other text,
             * including an empty string, gives SD.
             */
            fun fromString(quality: String): Quality = if (quality.lowercase(Locale.getDefault()) == "hd") {
                HD
            } else {
                SD
            }
        }
    }

    enum class Environment { KIDS, NORMAL }

    /**
     * methode die de opgeslagen berichten asynchroon verstuurt
     */
    fun sendEvents() {
        // Fire-and-forget: the caller gets no result, and any exception from send is caught and
        // dropped inside the coroutine.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                send()
            } catch (ignore: Exception) {
            }
        }
    }

    /**
     * verstuur een event over een start playback
     *
     * @param prefix the messages prefix
     * @param topic the topic to use
     * @param timestamp the timestamp
     * @param tan the tan
     * @param device the device
     * @param contentType the contentType
     * @param contentId the contentId
     * @param itemTimestamp the itemTimestamp
     * @param quality the quality
     * @param environment the environment
     * @param isTrailer boolean indicating if we are playing a trailer
     */
    fun sendStartPlaybackEvent(
        prefix: String = HaloMQTTModule.get().messagesPrefix,
        topic: String = "/online-video-events/tvuc/",
        timestamp: Long,
        tan: String,
        device: String,
        contentType: String = "VOD",
        contentId: Long,
        itemTimestamp: Long,
        quality: Quality,
        environment: Environment,
        isTrailer: Boolean
    ) {
        // Saving and sending are separate steps. Each takes and releases the mutex on its own,
        // which avoids waiting on the non-reentrant lock twice.
        GlobalScope.launch(Dispatchers.IO) {
            try {
                startPlayback(
                    prefix,
                    topic,
                    timestamp,
                    tan,
                    device,
                    contentType,
                    contentId,
                    itemTimestamp,
                    quality,
                    environment,
                    isTrailer
                )
            } catch (ignore: Exception) {
                // If saving fails, the send step is skipped for this event.
                return@launch
            }

            try {
                send()
            } catch (ignore: Exception) {}
        }
    }

    /**
     * verstuur een event over een stop playback
     *
     * @param prefix the messages prefix
     * @param topic the topic to use
     * @param timestamp the timestamp
     * @param tan the tan
     * @param device the device
     * @param contentType the contentType
     * @param contentId the contentId
     * @param itemTimestamp the itemTimestamp
     * @param quality the quality
     * @param environment the environment
     * @param isTrailer boolean indicating if we are playing a trailer
     */
    fun sendStopPlaybackEvent(
        prefix: String = HaloMQTTModule.get().messagesPrefix,
        topic: String = "/online-video-events/tvuc/",
        timestamp: Long,
        tan: String,
        device: String,
        contentType: String = "VOD",
        contentId: Long,
        itemTimestamp: Long,
        quality: Quality,
        environment: Environment,
        isTrailer: Boolean
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                stopPlayback(
                    prefix,
                    topic,
                    timestamp,
                    tan,
                    device,
                    contentType,
                    contentId,
                    itemTimestamp,
                    quality,
                    environment,
                    isTrailer
                )
            } catch (ignore: Exception) {
                // As with start events, a failed save skips the send step.
                return@launch
            }

            try {
                send()
            } catch (ignore: Exception) {
            }
        }
    }

    fun currentPersonalization(): MessageType {
        // A missing consent result counts the same as refused consent and gives NONE.
        return if (consentStore.getConsentResult()?.recommendationsGranted() == true) {
            MessageType.PERSONAL_RECOMMENDATIONS
        } else {
            MessageType.NONE
        }
    }

    private suspend fun send() = mutex.withLock {
        val personalization = currentPersonalization()
        val decoded = getDecoded()
        // port() is a pair: first is the protocol, second is the port number. A second value of
        // -1L marks settings with no usable port.
        val port = decoded.port()
        Timber.d("is port ${port.second} valid: ${port.second != -1L}")

        // With no usable port, repository.send is not called, so this call sends nothing.
        if (port.second != -1L) {
            repository.send(
                MQTTConfiguration(
                    client = DeviceInfo.getDeviceId(),
                    endpoint = decoded.endpoint,
                    password = decoded.password,
                    max_messages = HaloMQTTModule.get().messagesThreshold.toInt(),
                    port = port.second,
                    protocol = port.first
                )
            )
        }
    }

    /**
     * Clearing takes the same lock, so it cannot run in the middle of a save or a send.
     */
    suspend fun clear() = mutex.withLock {
        repository.clearMessages()
    }

    private suspend fun startPlayback(
        prefix: String,
        topic: String,
        timestamp: Long,
        tan: String,
        device: String,
        contentType: String,
        contentId: Long,
        itemTimestamp: Long,
        quality: Quality,
        environment: Environment,
        isTrailer: Boolean
    ) = mutex.withLock {
        // Without recommendations consent nothing is saved, but the caller still goes on to call
        // send.
        if (currentPersonalization() == MessageType.PERSONAL_RECOMMENDATIONS) repository.saveMessage(
            Message(
                topicPrefix = prefix,
                topic = "$topic$tan",
                timestamp = timestamp,
                tan = tan,
                device = device,
                contentType = contentType,
                event = "START",
                item = contentId,
                playerTimestamp = itemTimestamp,
                quality = quality.name,
                environment = environment.name,
                trailer = isTrailer
            )
        )
    }

    private suspend fun stopPlayback(
        prefix: String,
        topic: String,
        timestamp: Long,
        tan: String,
        device: String,
        contentType: String,
        contentId: Long,
        itemTimestamp: Long,
        quality: Quality,
        environment: Environment,
        isTrailer: Boolean
    ) = mutex.withLock {
        // Same consent rule as startPlayback; only the event text "STOP" differs.
        if (currentPersonalization() == MessageType.PERSONAL_RECOMMENDATIONS) repository.saveMessage(
            Message(
                topicPrefix = prefix,
                topic = "$topic$tan",
                timestamp = timestamp,
                tan = tan,
                device = device,
                contentType = contentType,
                event = "STOP",
                item = contentId,
                playerTimestamp = itemTimestamp,
                quality = quality.name,
                environment = environment.name,
                trailer = isTrailer
            )
        )
    }

    fun getDecoded(): MQTTDecoded {
        // The cached value is reused only while it is no older than 1,500,000 clock units. For
        // example, cachedAt 1,000,000 and now 2,600,000 give a difference of 1,600,000, so the
        // settings are fetched again.
        cachedDecoded?.takeUnless {
            (clock.now() - cachedAt) > 1_000 * 60 * 25
        }?.takeUnless {
            // Cached settings with no usable port are never reused, so every call retries the
            // fetch until a valid port arrives.
            it.port().second == -1L
        }?.let {
            return it
        }

        // Only the data of the interactor's result is kept. The timestamp is reset even
        // when that element is null.
        cachedDecoded = decodeInteractor
            .execute(DeviceInfo.getDeviceId())
            .data
        cachedAt = clock.now()
        // When the interactor returns no data, a default MQTTDecoded is returned instead, and it
        // is not cached.
        return cachedDecoded ?: MQTTDecoded()
    }
}
