/*
 * Converts Claims to and from a JSON object with the keys resource and action, using Moshi.
 * Reading walks the object one key at a time and keeps each known value in a local variable. The
 * Claims is built only after the closing brace is read. Writing emits both keys in a fixed order.
 * Both properties are required, so a missing key or an explicit null makes reading throw.
 */
package nl.briberel.network.dtos.mqtt

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * ```
 * class Claims(resource: nl.briberel.network.dtos.mqtt.Resources, action: String) {
 *   val resource: nl.briberel.network.dtos.mqtt.Resources
 *   val action: String
 * }
 * ```
 */
internal class ClaimsJsonAdapter(moshi: Moshi) : JsonAdapter<Claims>() {

  /**
   * selectName returns a key's position in this list, so the when branches 0 and 1 depend on this
   * order, and keys not in the list give -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("resource", "action")

  private val resourceAdapter: JsonAdapter<Resources> =
      moshi.adapter(Resources::class.java, emptySet(), "resource")

  private val actionAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, emptySet(), "action")

  public override fun fromJson(reader: JsonReader): Claims {
    var resource: Resources? = null
    var action: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> resource = resourceAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("resource", "resource", reader)
        1 -> action = actionAdapter.fromJson(reader) ?:
            throw Util.unexpectedNull("action", "action", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // An object holding only unknown keys, for example {"x":1}, reaches here with both locals null
    // and throws for resource first.
    return Claims(
        resource = resource ?: throw Util.missingProperty("resource", "resource", reader),
        action = action ?: throw Util.missingProperty("action", "action", reader)
    )
  }

  public override fun toJson(writer: JsonWriter, value: Claims?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("resource")
    resourceAdapter.toJson(writer, value.resource)
    writer.name("action")
    actionAdapter.toJson(writer, value.action)
    writer.endObject()
  }

  public override fun toString(): String = buildString(28) {
      append("GeneratedJsonAdapter(").append("Claims").append(')') }
}
