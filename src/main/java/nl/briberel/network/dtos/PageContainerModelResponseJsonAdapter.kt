/*
 * Converts page container JSON to PageContainerModelResponse and back with Moshi. fromJson matches
 * each key against four known names, decodes its value through a nested adapter for that field's
 * type, rejects JSON null for all four, and tracks present keys in a bit mask so absent ones take
 * their Kotlin defaults through a reflectively found, cached constructor. toJson writes all four
 * fields in the same order.
 */
package nl.briberel.network.dtos

import app.catalog.tile.style.TileStyle
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PageContainerModelResponseJsonAdapter(moshi: Moshi) :
    JsonAdapter<PageContainerModelResponse>() {
  /**
   * Option indices 0 to 3 follow this order and must stay in step with the when branches and the
   * mask bits in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("layout", "metadata",
      "retrieveItems", "actions")

  private val layoutAdapter: JsonAdapter<TileStyle> = moshi.adapter(TileStyle::class.java,
      emptySet(), "layout")

  private val metadataAdapter: JsonAdapter<PageContainerModelResponse.Metadata> =
      moshi.adapter(PageContainerModelResponse.Metadata::class.java, emptySet(), "metadata")

  private val retrieveItemsAdapter: JsonAdapter<PageContainerModelResponse.RetrieveItems> =
      moshi.adapter(PageContainerModelResponse.RetrieveItems::class.java, emptySet(),
      "retrieveItems")

  /**
   * Requests an adapter for the parameterized type List<Action>, so each array element is decoded
   * by whatever adapter Moshi provides for Action.
   */
  private val actionsAdapter: JsonAdapter<List<PageContainerModelResponse.Action>> =
      moshi.adapter(Types.newParameterizedType(List::class.java,
      PageContainerModelResponse.Action::class.java), emptySet(), "actions")

  @Volatile
  private var constructorRef: Constructor<PageContainerModelResponse>? = null

  override fun toString(): String = "GeneratedJsonAdapter(PageContainerModelResponse)"

  override fun fromJson(reader: JsonReader): PageContainerModelResponse? {
    reader.beginObject()
    var layout: TileStyle? = null
    var metadata: PageContainerModelResponse.Metadata? = null
    var retrieveItems: PageContainerModelResponse.RetrieveItems? = null
    var actions: List<PageContainerModelResponse.Action>? = null
    // Bits 0 to 3 stand for layout, metadata, retrieveItems and actions; if only metadata arrives,
    // the mask ends as 0xfffffffd and the other three get TileStyle.UNKNOWN, an empty
    // RetrieveItems and an empty list.
    var mask: Int = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // unknown name
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          layout = layoutAdapter.fromJson(reader)
          // A missing key falls back to its default, but an explicit JSON null fails here, as it
          // does for the other three fields.
          if (layout == null) {
            throw Util.unexpectedNull("layout", "layout", reader)
          }
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          metadata = metadataAdapter.fromJson(reader)
          if (metadata == null) {
            throw Util.unexpectedNull("metadata", "metadata", reader)
          }
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          retrieveItems = retrieveItemsAdapter.fromJson(reader)
          if (retrieveItems == null) {
            throw Util.unexpectedNull("retrieveItems", "retrieveItems", reader)
          }
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          actions = actionsAdapter.fromJson(reader)
          if (actions == null) {
            throw Util.unexpectedNull("actions", "actions", reader)
          }
          mask = mask and 0xfffffff7.toInt()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<PageContainerModelResponse>? = this.constructorRef
    // The lookup names the primary constructor's four parameter types, followed by the Int mask
    // and the marker type; the first result is kept in constructorRef for later calls.
    val constructorToUse =
        localConstructor ?: PageContainerModelResponse::class.java.getDeclaredConstructor(
        TileStyle::class.java, PageContainerModelResponse.Metadata::class.java,
        PageContainerModelResponse.RetrieveItems::class.java,
        List::class.java, Integer.TYPE,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
          this.constructorRef = it
        }
    return constructorToUse.newInstance(layout, metadata, retrieveItems, actions, mask, null)
  }

  override fun toJson(writer: JsonWriter, value: PageContainerModelResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("layout")
    layoutAdapter.toJson(writer, value.layout)
    writer.name("metadata")
    metadataAdapter.toJson(writer, value.metadata)
    writer.name("retrieveItems")
    retrieveItemsAdapter.toJson(writer, value.retrieveItems)
    writer.name("actions")
    actionsAdapter.toJson(writer, value.actions)
    writer.endObject()
  }
}
