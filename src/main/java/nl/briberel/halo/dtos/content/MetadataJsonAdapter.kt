/*
 * Converts Metadata objects to and from JSON objects with the keys operation, property, type,
 * value, condition and operands, where operands holds a nested list of Metadata. fromJson reads
 * each known key into a local and records in a bit mask which keys appeared. It then builds the
 * object through Metadata's Kotlin default-argument constructor, which is looked up once by
 * reflection and cached. toJson always writes all six keys, taking them from the properties
 * operator, field, type, value, comparison and requirements.
 */
package nl.briberel.halo.dtos.content

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class MetadataJsonAdapter(moshi: Moshi) : JsonAdapter<Metadata>() {
  /**
   * selectName returns a name's index in this order, so the numbered branches in fromJson must
   * follow the same order.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("operation", "property", "type",
      "value", "condition", "operands")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "operation")

  private val anyAdapter: JsonAdapter<Any?> = moshi.adapter(Any::class.java, emptySet(), "value")

  private val operandsAdapter: JsonAdapter<List<Metadata>?> = moshi.adapter(Types.newParameterizedType(List::class.java,
      Metadata::class.java), emptySet(), "operands")

  @Volatile
  private var constructorRef: Constructor<Metadata>? = null

  override fun toString(): String = buildString(30) {
      append("GeneratedJsonAdapter(").append("Metadata").append(')')
  }

  override fun fromJson(reader: JsonReader): Metadata {
    // A set bit tells the constructor to use that parameter's default. Bit i is cleared when key i
    // is read, even if its value is JSON null, and in that case null is passed instead of the
    // default. Example: if only type and value are present, the mask is -1 and ~4 and ~8, which is
    // 0xfffffff3 or -13.
    var mask0 = -1
    var operation: String? = null
    var property: String? = null
    var type: String? = null
    var value: Any? = null
    var condition: String? = null
    var operands: List<Metadata>? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          operation = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          property = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          type = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          value = anyAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          condition = stringAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          operands = operandsAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The reflective lookup is cached in a volatile field, so two threads racing here only repeat
    // the same lookup and store the same constructor.
    val localConstructor: Constructor<Metadata> = this.constructorRef ?:
        Metadata::class.java.getDeclaredConstructor(String::class.java, String::class.java,
        String::class.java, Any::class.java, String::class.java, List::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    return localConstructor.newInstance(
      operation,
      property,
      type,
      value,
      condition,
      operands,
      mask0,
      /* DefaultConstructorMarker */ null
    )
  }

  override fun toJson(writer: JsonWriter, value: Metadata?) {
    requireNotNull(value) { "value was null! Wrap in .nullSafe() to write nullable values." }
    writer.beginObject()
    writer.name("operation")
    stringAdapter.toJson(writer, value.operator)
    writer.name("property")
    stringAdapter.toJson(writer, value.field)
    writer.name("type")
    stringAdapter.toJson(writer, value.type)
    writer.name("value")
    anyAdapter.toJson(writer, value.value)
    writer.name("condition")
    stringAdapter.toJson(writer, value.comparison)
    writer.name("operands")
    operandsAdapter.toJson(writer, value.requirements)
    writer.endObject()
  }
}
