/*
 * Converts a HaloStreamQualityProfileModule to and from a JSON object with five keys: title,
 * subtitle, value, default and order. The two label keys share one String adapter resolved with
 * the LocalizedField qualifier. The value key uses the plain String adapter, default uses the
 * Boolean adapter and order uses the Int adapter. fromJson collects each key into a nullable local
 * and builds the module only when all five are present and non-null. toJson writes the keys back
 * in the same order as jsonOptions.
 */
package nl.briberel.halo.dtos.modules.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import nl.briberel.halo.factories.LocalizedField

/**
 * ```
 * class HaloStreamQualityProfileModuleJsonAdapter : JsonAdapter<HaloStreamQualityProfileModule>()
 * ```
 *
 * JsonAdapter for [HaloStreamQualityProfileModule].
 */
class HaloStreamQualityProfileModuleJsonAdapter(moshi: Moshi) : JsonAdapter<HaloStreamQualityProfileModule>() {
  /**
   * Indices 0 to 4 of this list are the when branches in fromJson; the order of the list and the
   * branches must match.
   */
  private val jsonOptions: JsonReader.Options = JsonReader.Options.of("title", "subtitle", "value", "default", "order")
  /**
   * A single qualified adapter serves both title and subtitle, and its qualifier is read by
   * reflection from this field's name.
   */
  @LocalizedField
  private val stringAtLocalizedFieldAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
    Types.getFieldJsonQualifierAnnotations(HaloStreamQualityProfileModuleJsonAdapter::class.java,
      "stringAtLocalizedFieldAdapter"), "titleLabel")
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "value")
  /**
   * The default key must hold a JSON boolean literal; any other value fails inside the adapter.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(), "isStreamingDefault")
  /**
   * JsonReader.nextInt rejects fractional numbers such as 1.5 and values outside the Int range, so
   * order must be a whole number that fits in an Int.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "order")

  override fun toString(): String {
    // A capacity of 52 is the exact length of the result, 20 + 1 + 30 + 1 characters.
    val sb = StringBuilder(52)
    sb.append("GeneratedJsonAdapter").append('(').append("HaloStreamQualityProfileModule").append(')')
    return sb.toString()
  }

  override fun fromJson(reader: JsonReader): HaloStreamQualityProfileModule {
    var titleLabel: String? = null
    var subtitleLabel: String? = null
    var value: String? = null
    var isStreamingDefault: Boolean? = null
    var order: Int? = null
    reader.beginObject()

    while (reader.hasNext()) {
      // An explicit JSON null for any known key throws at once through unexpectedNull, so the
      // module is never built with a missing field.
      when (reader.selectName(jsonOptions)) {
        0 -> titleLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("titleLabel", "title", reader)
        1 -> subtitleLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("subtitleLabel", "subtitle", reader)
        // Error messages for this key name the property as value_, not value.
        2 -> value = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("value_", "value", reader)
        3 -> isStreamingDefault = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isStreamingDefault", "default", reader)
        4 -> order = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("order", "order", reader)
        -1 -> {
          // Unknown keys are skipped together with their values, so extra fields in the payload
          // are tolerated.
          reader.skipName()
          reader.skipValue()
        }
      }
    }

    reader.endObject()

    // Each elvis check throws missingProperty for the first key that was not present; for example,
    // an object without order fails here after reading every other key.
    return HaloStreamQualityProfileModule(
      titleLabel = titleLabel ?: throw Util.missingProperty("titleLabel", "title", reader),
      subtitleLabel = subtitleLabel ?: throw Util.missingProperty("subtitleLabel", "subtitle", reader),
      value = value ?: throw Util.missingProperty("value_", "value", reader),
      isStreamingDefault = isStreamingDefault
        ?: throw Util.missingProperty("isStreamingDefault", "default", reader),
      order = order ?: throw Util.missingProperty("order", "order", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: HaloStreamQualityProfileModule?) {
    // Writing null directly fails; nullable output needs the nullSafe() wrapper.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    writer.beginObject()

    // The keys are written in the same order they are listed in jsonOptions.
    writer.name("title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.titleLabel)

    writer.name("subtitle")
    stringAtLocalizedFieldAdapter.toJson(writer, value.subtitleLabel)

    writer.name("value")
    stringAdapter.toJson(writer, value.value)

    writer.name("default")
    booleanAdapter.toJson(writer, value.isStreamingDefault)

    writer.name("order")
    intAdapter.toJson(writer, value.order)

    writer.endObject()
  }
}
