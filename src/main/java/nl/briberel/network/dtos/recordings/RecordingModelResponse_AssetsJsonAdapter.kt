/*
 * Converts RecordingModelResponse.Assets to and from a JSON object with the keys status, assetId,
 * assetType and videoType. fromJson reads keys in any order, skips unknown keys and rejects
 * explicit nulls. It tracks which keys it saw in a mask, then calls a cached reflective
 * constructor. toJson writes all four keys in a fixed order.
 */
package nl.briberel.network.dtos.recordings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class RecordingModelResponse_AssetsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RecordingModelResponse.Assets>() {
  private val options: JsonReader.Options = JsonReader.Options.of("status", "assetId", "assetType",
      "videoType")

  private val statusAdapter: JsonAdapter<RecordingModel.AssetStatus> =
      moshi.adapter(RecordingModel.AssetStatus::class.java, emptySet(), "status")

  private val assetIdAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "assetId")

  /**
   * Used for both assetType and videoType, since both are plain strings.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "assetType")

  @Volatile
  private var constructorRef: Constructor<RecordingModelResponse.Assets>? = null

  override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("RecordingModelResponse.Assets").append(')') }

  override fun fromJson(reader: JsonReader): RecordingModelResponse.Assets {
    var status: RecordingModel.AssetStatus? = null
    // This is a primitive, so it starts at 0L instead of null. If the key is missing, this 0 is
    // passed, but the mask tells the constructor to use the default.
    var assetId: Long = 0L
    var assetType: String? = null
    var videoType: String? = null
    // Bits 0 to 3 stand for status, assetId, assetType and videoType. When all four keys arrive,
    // the mask ends at -1 and ~15 = -16, so no default is used.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          status = statusAdapter.fromJson(reader)
          if (status == null) {
              throw Util.unexpectedNull("status", "status", reader)
          }
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // The adapter's return type is nullable even for a primitive, so the elvis operator
          // throws when the JSON value is null.
          assetId = assetIdAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("assetId", "assetId", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          assetType = stringAdapter.fromJson(reader)
          if (assetType == null) {
              throw Util.unexpectedNull("assetType", "assetType", reader)
          }
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // This goes through the same stringAdapter as assetType, with the same null rule and its
          // own mask bit 3.
          videoType = stringAdapter.fromJson(reader)
          if (videoType == null) {
              throw Util.unexpectedNull("videoType", "videoType", reader)
          }
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The lookup matches the parameter list status, Long, String, String, Int mask and marker; it
    // runs once and the result is kept in constructorRef.
    val localConstructor: Constructor<RecordingModelResponse.Assets> =
        this.constructorRef ?:
        RecordingModelResponse.Assets::class.java.getDeclaredConstructor(RecordingModel.AssetStatus::class.java,
        Long::class.javaPrimitiveType, String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
      status, // RequiredProperty
      assetId, // RequiredProperty
      assetType, // RequiredProperty
      videoType, // RequiredProperty
      mask0, // MaskProperty
      null
    )
  }

  /**
   * All four keys are always written, even when a value equals its default.
   */
  override fun toJson(writer: JsonWriter, value: RecordingModelResponse.Assets?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("status")
    statusAdapter.toJson(writer, value.status)
    writer.name("assetId")
    assetIdAdapter.toJson(writer, value.assetId)
    writer.name("assetType")
    stringAdapter.toJson(writer, value.assetType)
    writer.name("videoType")
    stringAdapter.toJson(writer, value.videoType)
    writer.endObject()
  }
}
