/*
 * Room entity for one stored event row in the table "message", keyed by an integer id that Room
 * generates when it is left at 0. The toJson method turns the event fields into a JSON string. The
 * id, topicPrefix and topic columns are stored but left out of that JSON.
 */
package nl.briberel.mqtt.database.model

import androidx.annotation.Keep
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import org.json.JSONObject

/**
 * This is the Message-entity in the database.
 *
 * Due to the usage of [Room], almost all of the functionality is taken care of!
 */
@Keep
@Entity(tableName = "message")
data class Message(

    @PrimaryKey(autoGenerate = true)
    var id: Int = 0,

    @ColumnInfo(name = "topic_prefix")
    val topicPrefix: String,

    @ColumnInfo(name = "topic")
    val topic: String,

    @ColumnInfo(name = "timestamp")
    val timestamp: Long,

    @ColumnInfo(name = "tan")
    val tan: String,

    @ColumnInfo(name = "device")
    val device: String,

    @ColumnInfo(name = "content_type")
    val contentType: String,

    @ColumnInfo(name = "event_name")
    val event: String,

    @ColumnInfo(name = "content_id")
    val item: Long,

    @ColumnInfo(name = "player_timestamp")
    val playerTimestamp: Long,

    @ColumnInfo(name = "quality")
    val quality: String,

    @ColumnInfo(name = "environment")
    val environment: String,

    @ColumnInfo(name = "trailer")
    val trailer: Boolean
) {

    /**
     * Return a serialized string of the object in JSON format
     */
    fun toJson(): String {
        // Builds a new JSONObject on each call and puts each event field under its own upper-case
        // key.
        return JSONObject().apply {
            put("EVENT_TIMESTAMP", timestamp)
            put("TAN", tan)
            put("DEVICE_ID", device)
            put("CONTENT_TYPE", contentType)
            put("EVENT_NAME", event)
            put("CONTENT_ID", item)
            put("PLAYER_TIMESTAMP", playerTimestamp)
            put("QUALITY", quality)
            put("ENVIRONMENT", environment)
            // The Boolean is written as a number: true gives 1 and false gives 0.
            put("TRAILER", if (trailer) 1 else 0)
        }.let {
            // toString gives compact JSON text with no indentation.
            it.toString()
        }
    }
}
