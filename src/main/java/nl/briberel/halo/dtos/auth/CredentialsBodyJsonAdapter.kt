/*
 * Reads and writes CredentialsBody under its JSON key names. While reading, it tracks which
 * optional keys appeared in a bit mask. It then calls the Kotlin synthetic default-argument
 * constructor, which fills in defaults for any keys that were absent. Writing always emits all
 * three keys.
 */
package nl.briberel.halo.dtos.auth

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class CredentialsBodyJsonAdapter(moshi: Moshi) : JsonAdapter<CredentialsBody>() {
  /**
   * The option indices 0, 1 and 2 match the key order here, and selectName returns them that way.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("grant_type", "client_id",
      "client_secret")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "type")

  /**
   * The looked-up constructor is cached. Two threads racing here at worst look it up twice,
   * because both store an equivalent value.
   */
  @Volatile
  private var constructorRef: Constructor<CredentialsBody>? = null

  override fun toString(): String = "GeneratedJsonAdapter(CredentialsBody)"

  override fun fromJson(reader: JsonReader): CredentialsBody {
    var type: String? = null
    var id: String? = null
    var secret: String? = null
    // All bits start set, meaning "use the default". Bit 0 stands for type and bit 2 for secret. A
    // key that was read clears its bit.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          type = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("type",
              "grant_type", reader)
          // Clearing bit 0 tells the constructor to keep the parsed type instead of
          // client_credentials.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // id has no default, so no mask bit is cleared. If the key never appears, construction
          // fails further down.
          id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "client_id",
              reader)
        }
        2 -> {
          secret = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("secret",
              "client_secret", reader)
          // Clearing bit 2 keeps the parsed secret. For example, if only client_id is present, the
          // mask stays -1 and both defaults apply.
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The trailing Int and marker parameters make up the synthetic default-argument constructor's
    // signature.
    val localConstructor: Constructor<CredentialsBody> = this.constructorRef ?:
        CredentialsBody::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // For positions whose mask bit is still set, the null values for type or secret are ignored
    // and the constructor substitutes the defaults.
    return localConstructor.newInstance(
        type,
        id ?: throw Util.missingProperty("id", "client_id", reader),
        secret,
        mask0,
        null
    )
  }

  /**
   * A null value throws here instead of writing null, unless the adapter is wrapped in nullSafe.
   */
  override fun toJson(writer: JsonWriter, value: CredentialsBody?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("grant_type")
    stringAdapter.toJson(writer, value.type)
    writer.name("client_id")
    stringAdapter.toJson(writer, value.id)
    writer.name("client_secret")
    stringAdapter.toJson(writer, value.secret)
    writer.endObject()
  }
}
