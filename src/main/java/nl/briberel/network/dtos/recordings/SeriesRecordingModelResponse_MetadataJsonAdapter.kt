/*
 * Reads and writes SeriesRecordingModelResponse.Metadata as a flat JSON object with five keys.
 * fromJson collects each known key into a nullable local, skips unknown keys and lets a repeated
 * key overwrite the earlier value. It then builds the object through the reflective defaults
 * constructor, so an absent isAutoDeletionEnabled takes its declared default. That constructor is
 * looked up once and cached in constructorRef. toJson writes all five keys in declaration order.
 */
package nl.briberel.network.dtos.recordings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class SeriesRecordingModelResponse_MetadataJsonAdapter(moshi: Moshi) :
  JsonAdapter<SeriesRecordingModelResponse.Metadata>() {
  private val options: JsonReader.Options = JsonReader.Options.of("seriesId", "liveSeriesId",
      "title", "channelId", "isAutoDeletionEnabled")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
      emptySet(), "seriesId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isAutoDeletionEnabled")

  @Volatile
  private var constructorRef: Constructor<SeriesRecordingModelResponse.Metadata>? = null

  override fun fromJson(reader: JsonReader): SeriesRecordingModelResponse.Metadata {
    // Starts as false, but the constructor uses it only when bit 4 of mask0 has been cleared;
    // otherwise it ignores this value and applies the declared default.
    var isAutoDeletionEnabled: Boolean? = false
    reader.beginObject()
    var seriesId: Long? = null
    // Each set bit marks a parameter whose default the constructor should apply; -1 sets every
    // bit, so every defaulted parameter starts out as absent.
    var mask0 = -1
    var liveSeriesId: Long? = null
    var title: String? = null
    var channelId: Long? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          seriesId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seriesId",
              "seriesId", reader)
        }
        1 -> {
          liveSeriesId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("liveSeriesId",
              "liveSeriesId", reader)
        }
        2 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
        }
        3 -> {
          channelId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId",
              "channelId", reader)
        }
        4 -> {
          isAutoDeletionEnabled = booleanAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("isAutoDeletionEnabled", "isAutoDeletionEnabled", reader)
          // Clears bit 4 (value 16), the position of isAutoDeletionEnabled as the fifth parameter:
          // -1 and 0xffffffef gives 0xffffffef, so the parsed value is passed through.
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    @Suppress("DEPRECATION")
    val localConstructor: Constructor<SeriesRecordingModelResponse.Metadata> = this.constructorRef ?:
        SeriesRecordingModelResponse.Metadata::class.java.getDeclaredConstructor(Long::class.java,
            Long::class.java, String::class.java, Long::class.java,
	      Boolean::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef = it }
    // Any required field that never appeared throws missingProperty here; the trailing null fills
    // the DefaultConstructorMarker slot.
    return localConstructor.newInstance(
        seriesId ?: throw Util.missingProperty("seriesId", "seriesId", reader),
        liveSeriesId ?: throw Util.missingProperty("liveSeriesId", "liveSeriesId", reader),
        title ?: throw Util.missingProperty("title", "title", reader),
        channelId ?: throw Util.missingProperty("channelId", "channelId", reader),
        isAutoDeletionEnabled,
        mask0,
        null)
  }

  override fun toJson(writer: JsonWriter, value: SeriesRecordingModelResponse.Metadata?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("seriesId")
    longAdapter.toJson(writer, value.seriesId)
    writer.name("liveSeriesId")
    longAdapter.toJson(writer, value.liveSeriesId)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("channelId")
    longAdapter.toJson(writer, value.channelId)
    writer.name("isAutoDeletionEnabled")
    booleanAdapter.toJson(writer, value.isAutoDeletionEnabled)
    writer.endObject()
  }

  override fun toString(): String = buildString(59) {
    append("GeneratedJsonAdapter(").append("SeriesRecordingModelResponse.Metadata").append(')')
  }
}
