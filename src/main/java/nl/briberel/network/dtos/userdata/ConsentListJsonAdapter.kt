/*
 * Reads and writes the ConsentList wrapper object for Moshi. The single userConsents key is
 * decoded by a list adapter that Moshi provides for List<Consent>, and any other key is skipped.
 * Reading throws on either a null array or a missing key, so a ConsentList returned from fromJson
 * always holds a list, though it may be empty.
 */
package nl.briberel.network.dtos.userdata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class ConsentListJsonAdapter(moshi: Moshi) : JsonAdapter<ConsentList>() {

  @JvmField
  val options: JsonReader.Options = JsonReader.Options.of("userConsents")

  /**
   * Built once per adapter instance; the parameterized type is needed because the list's element
   * type is erased at runtime.
   */
  @JvmField
  val userConsentsAdapter: JsonAdapter<List<Consent>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      Consent::class.java), emptySet(), "userConsents")

  override fun fromJson(reader: JsonReader): ConsentList {
    var userConsents: List<Consent>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          userConsents = userConsentsAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("userConsents", "userConsents", reader)
        }
      }
    }
    reader.endObject()
    return ConsentList(
        userConsents = userConsents ?: throw Util.missingProperty("userConsents", "userConsents",
            reader)
    )
  }

  override fun toJson(writer: JsonWriter, value: ConsentList?) {
    // A null value is rejected here; callers who need null output must wrap this adapter with
    // nullSafe().
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("userConsents")
    userConsentsAdapter.toJson(writer, value.userConsents)
    writer.endObject()
  }

  override fun toString(): String {
    val result: String = StringBuilder(33)
        .append("GeneratedJsonAdapter(").append("ConsentList").append(')')
        .toString()
    return result
  }
}
