/*
 * Converts a LoginByDeviceId to and from a JSON object with one required key, credentialsStdAuth,
 * and hands the nested value to an adapter taken from the Moshi instance at construction. Reading
 * skips unknown keys and throws if the key is absent or null. Writing always emits the key.
 */
package nl.briberel.network.dtos.login

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class LoginByDeviceIdJsonAdapter(moshi: Moshi) : JsonAdapter<LoginByDeviceId>() {
  private val options: JsonReader.Options = JsonReader.Options.of("credentialsStdAuth")

  private val credentialsStdAuthDeviceIdAdapter: JsonAdapter<CredentialsStdAuthDeviceId> =
      moshi.adapter(CredentialsStdAuthDeviceId::class.java, emptySet(), "credentialsStdAuth")

  /**
   * The capacity of 37 is the exact length of the result: 21 characters of prefix, 15 of the type
   * name and 1 closing parenthesis.
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("LoginByDeviceId").append(')')
  }

  public override fun fromJson(reader: JsonReader): LoginByDeviceId {
    var credentialsStdAuth: CredentialsStdAuthDeviceId? = null
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName yields 0 for credentialsStdAuth and -1 for any other key. If the key appears
      // more than once, the last value wins.
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          credentialsStdAuth = credentialsStdAuthDeviceIdAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "credentialsStdAuth", "credentialsStdAuth", reader)
        }
      }
    }
    reader.endObject()
    return LoginByDeviceId(
      credentialsStdAuth = credentialsStdAuth ?: throw Util.missingProperty("credentialsStdAuth",
          "credentialsStdAuth", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: LoginByDeviceId?): Unit {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("credentialsStdAuth")
    credentialsStdAuthDeviceIdAdapter.toJson(writer, value.credentialsStdAuth)
    writer.endObject()
  }
}
