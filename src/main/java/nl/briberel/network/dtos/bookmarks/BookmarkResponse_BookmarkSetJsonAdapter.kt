/*
 * Converts BookmarkResponse.BookmarkSet to and from JSON through Moshi, using adapters fetched
 * once at construction for the long id, the ContentType and the string id. Reading tracks in a bit
 * mask which of the three keys appeared. A cached reflective constructor then fills every absent
 * field with its declared default, so an empty object is accepted. Writing emits all three keys.
 */
package nl.briberel.network.dtos.bookmarks

import app.catalog.content.ContentType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class BookmarkResponse_BookmarkSetJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BookmarkResponse.BookmarkSet>() {
  private val options: JsonReader.Options = JsonReader.Options.of("contentId", "contentType",
      "bookmarkSetId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
      emptySet(), "contentId")

  private val contentTypeAdapter: JsonAdapter<ContentType> = moshi.adapter<ContentType>(ContentType::class.java,
      emptySet(), "contentType")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "bookmarkSetId")

  @Volatile
  private var constructorRef: Constructor<BookmarkResponse.BookmarkSet>? = null

  override fun fromJson(reader: JsonReader): BookmarkResponse.BookmarkSet {
    // These initial values are ignored for any field whose mask bit stays set, because the
    // constructor default replaces them.
    var contentId: Long = 0L
    var contentType: ContentType? = null
    var bookmarkSetId: String? = null
    // Each cleared bit marks a parameter read from JSON; set bits use the constructor default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          contentId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentId",
              "contentId", reader)
          // Bits 0, 1 and 2 follow parameter order. For example, JSON with only contentId leaves
          // 0xfffffffe, so contentType and bookmarkSetId get their defaults.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // A present key with a null value throws, whereas an absent key falls back to the
          // default.
          contentType = contentTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "contentType", "contentType", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          bookmarkSetId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "bookmarkSetId", "bookmarkSetId", reader)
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
    // Resolved on first use and kept in the volatile field. The Int and marker parameters select
    // the constructor that applies defaults by mask.
    val localConstructor: Constructor<BookmarkResponse.BookmarkSet> = this.constructorRef
        ?: BookmarkResponse.BookmarkSet::class.java.getDeclaredConstructor(
        Long::class.javaPrimitiveType, ContentType::class.java, String::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // There are no missingProperty checks here, because every parameter has a default. The nulls
    // passed for absent values are replaced according to the mask.
    return localConstructor.newInstance(
        contentId,
        contentType,
        bookmarkSetId,
        mask0,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: BookmarkResponse.BookmarkSet?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("contentId")
    longAdapter.toJson(writer, value.contentId)
    writer.name("contentType")
    contentTypeAdapter.toJson(writer, value.contentType)
    writer.name("bookmarkSetId")
    stringAdapter.toJson(writer, value.bookmarkSetId)
    writer.endObject()
  }

  /**
   * The capacity of 50 matches the length of the built text.
   */
  override fun toString(): String = buildString(50) {
      append("GeneratedJsonAdapter(").append("BookmarkResponse.BookmarkSet").append(')') }
}
