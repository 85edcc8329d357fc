/*
 * Turns a JSON object into an EpisodelModelResponse and back, handing the nested metadata object
 * and the containers array to adapters obtained from the Moshi instance. Reading collects the two
 * values plus a bitmask of the defaulted parameters it has seen. It then builds the object through
 * a cached reflective defaults constructor, so the Kotlin default for metadata applies when its
 * key is absent.
 */
package nl.briberel.network.dtos.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class EpisodelModelResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<EpisodelModelResponse>() {
  /**
   * The order here fixes the indices that selectName returns: 0 for metadata, 1 for containers.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("metadata",
      "containers")

  private val metadataAdapter: JsonAdapter<EpisodelModelResponse.Metadata> =
      moshi.adapter(EpisodelModelResponse.Metadata::class.java, emptySet(), "metadata")

  private val containersAdapter: JsonAdapter<List<EpisodelModelResponse.Container>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      EpisodelModelResponse.Container::class.java), emptySet(), "containers")

  /**
   * The constructor is looked up once and then reused, so later reads skip the reflective lookup.
   */
  @Volatile
  private var constructorRef: Constructor<EpisodelModelResponse>? = null

  override fun fromJson(reader: JsonReader): EpisodelModelResponse {
    var metadata: EpisodelModelResponse.Metadata? = null
    var containers: List<EpisodelModelResponse.Container>? = null
    // Bit 0 stands for metadata, the only parameter with a default, and a set bit tells the
    // constructor to use the default. Starting at -1 leaves every bit set until a key is read.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          metadata = metadataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metadata",
              "metadata", reader)
          // Clearing bit 0 turns -1 into -2, so the constructor takes the parsed value; an
          // explicit JSON null has already thrown above rather than falling back to the default.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        // A missing key leaves containers null, and no error is raised.
        1 -> containers = containersAdapter.fromJson(reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<EpisodelModelResponse> =
        this.constructorRef ?: EpisodelModelResponse::class.java.getDeclaredConstructor(
            EpisodelModelResponse.Metadata::class.java, List::class.java, Int::class.java,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The trailing null fills the marker parameter that the defaults constructor requires.
    return localConstructor.newInstance(
        metadata,
        containers,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: EpisodelModelResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("metadata")
    metadataAdapter.toJson(writer, value.metadata)
    writer.name("containers")
    containersAdapter.toJson(writer, value.containers)
    writer.endObject()
  }

  override fun toString(): String = buildString(43) {
      append("GeneratedJsonAdapter(").append("EpisodelModelResponse").append(')') }
}
