/*
 * Converts the credentialsExtAuth login body to and from a JSON object with that single key, and
 * delegates the nested value to an adapter taken from Moshi at construction. fromJson throws on a
 * null value or a missing key and ignores unrecognized keys. toJson refuses a null body unless the
 * adapter is wrapped with nullSafe().
 */
package nl.briberel.network.dtos.login

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

public class LoginByKpnIdBodyJsonAdapter(moshi: Moshi) : JsonAdapter<LoginByKpnIdBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("credentialsExtAuth")

  private val credentialsExtAuthAdapter: JsonAdapter<CredentialsExtAuth> =
      moshi.adapter(CredentialsExtAuth::class.java, emptySet(), "credentialsExtAuth")

  /**
   * The capacity of 38 matches the 21 prefix characters, the 16-character type name and the
   * closing parenthesis.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("LoginByKpnIdBody").append(')')
  }

  public override fun fromJson(reader: JsonReader): LoginByKpnIdBody {
    var credentialsExtAuth: CredentialsExtAuth? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          credentialsExtAuth = credentialsExtAuthAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "credentialsExtAuth", "credentialsExtAuth", reader)
        }
      }
    }
    reader.endObject()
    return LoginByKpnIdBody(
      credentialsExtAuth = credentialsExtAuth ?: throw Util.missingProperty("credentialsExtAuth",
          "credentialsExtAuth", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, `value`: LoginByKpnIdBody?): Unit {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("credentialsExtAuth")
    credentialsExtAuthAdapter.toJson(writer, value.credentialsExtAuth)
    writer.endObject()
  }
}
