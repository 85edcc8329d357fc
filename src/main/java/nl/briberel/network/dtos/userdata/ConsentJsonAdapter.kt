/*
 * Reads and writes Consent JSON objects field by field for Moshi. fromJson walks the object once,
 * matches each key against options by index, and hands each value to the shared int or string
 * adapter; unknown keys are skipped. The id must be present and non-null or reading throws, while
 * the string fields simply stay null when absent. toJson writes all five keys in a fixed order,
 * passing each field to the same adapters.
 */
package nl.briberel.network.dtos.userdata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class ConsentJsonAdapter(moshi: Moshi) : JsonAdapter<Consent>() {

  /**
   * Key positions here are the indices selectName returns, so the when branches 0 to 4 depend on
   * this exact order.
   */
  @JvmField
  val options: JsonReader.Options = JsonReader.Options.of("consentId", "consentFlag",
      "consentDisplayName", "consentDescription", "userConsentFlag")

  @JvmField
  val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "id")

  @JvmField
  val stringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "flag")

  override fun fromJson(reader: JsonReader): Consent {
    var id: Int? = null
    var flag: String? = null
    var name: String? = null
    var description: String? = null
    var userFlag: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for any key not in options, and that key and its value are then
      // skipped.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // A consentId that is present but null fails here, while a missing one fails later when
          // the Consent is built.
          id = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "consentId", reader)
        }
        1 -> {
          flag = stringAdapter.fromJson(reader)
        }
        2 -> {
          name = stringAdapter.fromJson(reader)
        }
        3 -> {
          description = stringAdapter.fromJson(reader)
        }
        4 -> userFlag = stringAdapter.fromJson(reader)
      }
    }
    reader.endObject()
    return Consent(
        id = id ?: throw Util.missingProperty("id", "consentId", reader),
        flag = flag,
        name = name,
        description = description,
        userFlag = userFlag
    )
  }

  override fun toJson(writer: JsonWriter, value: Consent?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("consentId")
    intAdapter.toJson(writer, value.id)
    writer.name("consentFlag")
    stringAdapter.toJson(writer, value.flag)
    writer.name("consentDisplayName")
    stringAdapter.toJson(writer, value.name)
    writer.name("consentDescription")
    stringAdapter.toJson(writer, value.description)
    writer.name("userConsentFlag")
    stringAdapter.toJson(writer, value.userFlag)
    writer.endObject()
  }

  override fun toString(): String {
    val result: String = StringBuilder(29)
        .append("GeneratedJsonAdapter(").append("Consent").append(')')
        .toString()
    return result
  }
}
