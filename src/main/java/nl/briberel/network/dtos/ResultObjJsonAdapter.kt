/*
 * Reads and writes ResultObj<T> for one concrete element type T, given as the single entry of the
 * types array. The containers adapter comes from Moshi for a List of that type, so element
 * conversion goes to whatever adapter Moshi holds for T. fromJson tracks the keys it finds in a
 * bit mask. It builds the result through a cached reflective constructor, so absent keys get
 * ResultObj's defaults.
 */
package nl.briberel.network.dtos

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.lang.reflect.Type

class ResultObjJsonAdapter<T>(moshi: Moshi, types: Array<Type>) : JsonAdapter<ResultObj<T>>() {
  init {
    // types[0] is read below, so an empty or longer array fails here rather than later.
    require(types.size == 1) {
      "TypeVariable mismatch: Expecting 1 type for generic type variables [T], but received ${types.size}"
    }
  }

  private val options: JsonReader.Options = JsonReader.Options.of("total", "containers")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "total")

  private val listAdapter: JsonAdapter<List<T>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, types[0]), emptySet(), "containers")

  override fun toString(): String = buildString(31) {
      append("GeneratedJsonAdapter(").append("ResultObj").append(')') }

  @Volatile
  private var constructorRef: Constructor<ResultObj<T>>? = null

  override fun fromJson(reader: JsonReader): ResultObj<T>? {
    var localTotal: Int = 0
    var localContainers: List<T>? = null
    // A cleared bit marks a parameter read from JSON; the others take their default values.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // The initial 0 in localTotal is only a placeholder; when total is absent its bit stays
          // set and the constructor supplies the default.
          localTotal = intAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("total", "total", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          localContainers = listAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("containers", "containers", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<ResultObj<T>> = this.constructorRef
        ?: (ResultObj::class.java.getDeclaredConstructor(Int::class.javaPrimitiveType, List::class.java,
            Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER) as Constructor<ResultObj<T>>)
            .also { this.constructorRef = it }
    // For example, {"total":3} leaves mask0 at -2 with bit 1 still set, so containers becomes
    // emptyList() while total is 3.
    return localConstructor.newInstance(localTotal, localContainers, mask0, null)
  }

  override fun toJson(writer: JsonWriter, obj: ResultObj<T>?) {
    if (obj == null) { throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.") }
    writer.beginObject()
    writer.name("total")
    intAdapter.toJson(writer, obj.total)
    writer.name("containers")
    listAdapter.toJson(writer, obj.containers)
    writer.endObject()
  }
}
