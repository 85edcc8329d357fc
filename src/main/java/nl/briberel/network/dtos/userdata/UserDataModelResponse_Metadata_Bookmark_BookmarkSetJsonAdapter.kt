/*
 * Moshi adapter for the single-field BookmarkSet object, following the same scheme as the Bookmark
 * adapter. It reads the bookmarkSetId key into a local and clears bit 0 of a presence mask when
 * that key appears. It then builds the instance through the reflectively found, cached synthetic
 * defaults constructor. Writing always emits bookmarkSetId.
 */
package nl.briberel.network.dtos.userdata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import nl.briberel.network.dtos.userdata.UserDataModelResponse.Metadata.Bookmark.BookmarkSet

class UserDataModelResponse_Metadata_Bookmark_BookmarkSetJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<BookmarkSet>() {
  private val options: JsonReader.Options = JsonReader.Options.of("bookmarkSetId")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "bookmarkSetId")

  @Volatile
  private var constructorRef: Constructor<BookmarkSet>? = null

  override fun fromJson(reader: JsonReader): BookmarkSet {
    var bookmarkSetId: String? = null
    // If the object is empty or has only unknown keys, mask0 stays -1 and bookmarkSetId is passed
    // as null; the set bit tells the constructor to use that parameter's default instead.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          bookmarkSetId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("bookmarkSetId", "bookmarkSetId", reader)
          mask0 = mask0 and 0xfffffffeL.toInt()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val constructor: Constructor<BookmarkSet> =
        this.constructorRef ?:
          BookmarkSet::class.java.getDeclaredConstructor(
            String::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Arguments follow the reflected signature: the value, the mask, then null for the marker
    // parameter.
    return constructor.newInstance(
      bookmarkSetId,
      mask0,
      null
    )
  }

  /**
   * Throws on a null value instead of writing JSON null.
   */
  override fun toJson(writer: JsonWriter, value: BookmarkSet?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bookmarkSetId")
    stringAdapter.toJson(writer, value.bookmarkSetId)
    writer.endObject()
  }

  override fun toString(): String = buildString(73) {
      append("GeneratedJsonAdapter(").append("UserDataModelResponse.Metadata.Bookmark.BookmarkSet")
          .append(')')
    }
}
