/*
 * Each converter pair stores a value as text and reads it back: enums are written by name and read
 * through their own parse functions, and string lists become JSON arrays.
 */
package app.recordings.convert

import androidx.room.TypeConverter
import app.catalog.content.ContentSubType
import app.catalog.content.ContentType
import com.google.gson.Gson
import nl.briberel.network.dtos.recordings.RecordingModel.AssetStatus

// Room converters for the enum and string list columns of the recording tables
class RecordingTypeConverters {

    @TypeConverter
    fun typeToString(value: ContentSubType): String {
        return value.name
    }

    @TypeConverter
    fun stringToType(value: String): ContentSubType {
        // Reading depends on ContentSubType.parse accepting the exact name that typeToString
        // wrote.
        return ContentSubType.parse(value)
    }

    @TypeConverter
    fun listToJson(list: List<String>): String {
        // The list becomes an array so Gson writes a plain JSON array; a list of "a" and "b" is
        // stored as ["a","b"].
        return Gson().toJson(list.toTypedArray())
    }

    @TypeConverter
    fun jsonToList(value: String): List<String> {
        // Parses back into an Array<String> and wraps it as a fixed-size list, so ["a","b"] gives
        // a two-item list that cannot be resized.
        return Gson().fromJson(value, Array<String>::class.java).asList()
    }

    @TypeConverter
    fun statusToString(value: ContentType): String {
        return value.name
    }

    @TypeConverter
    fun stringToStatus(value: String): ContentType {
        return ContentType.parse(value)
    }

    @TypeConverter
    fun qualityToString(value: AssetStatus): String {
        return value.name
    }

    @TypeConverter
    fun stringToQuality(value: String): AssetStatus {
        return AssetStatus.parse(value)
    }
}
