/*
 * Converts a LoginByTanBody to and from a JSON object whose only key is credentialsStdAuth, and
 * passes the nested value through an adapter fetched from Moshi at construction. Unknown keys are
 * skipped while reading, and a null or absent credentialsStdAuth throws.
 */
package nl.briberel.network.dtos.login

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class LoginByTanBodyJsonAdapter(moshi: Moshi) : JsonAdapter<LoginByTanBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("credentialsStdAuth")

  private val credentialsStdAuthAdapter: JsonAdapter<CredentialsStdAuth> =
      moshi.adapter(CredentialsStdAuth::class.java, emptySet(), "credentialsStdAuth")

  /**
   * The capacity of 36 covers the 21-character prefix, the 14-character name and the closing
   * parenthesis.
   */
  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("LoginByTanBody").append(')')
  }

  public override fun fromJson(reader: JsonReader): LoginByTanBody {
    var credentialsStdAuth: CredentialsStdAuth? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Skipping both the name and its value keeps the reader aligned, so the next hasNext
          // call sees the following key.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          credentialsStdAuth = credentialsStdAuthAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "credentialsStdAuth", "credentialsStdAuth", reader)
        }
      }
    }
    reader.endObject()
    return LoginByTanBody(
      credentialsStdAuth = credentialsStdAuth ?: throw Util.missingProperty("credentialsStdAuth",
          "credentialsStdAuth", reader)
    )
  }

  /**
   * Null is rejected here, so callers that need null support must wrap the adapter with
   * nullSafe(), which handles null before this method runs.
   */
  public override fun toJson(writer: JsonWriter, `value`: LoginByTanBody?): Unit {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("credentialsStdAuth")
    credentialsStdAuthAdapter.toJson(writer, value.credentialsStdAuth)
    writer.endObject()
  }
}
