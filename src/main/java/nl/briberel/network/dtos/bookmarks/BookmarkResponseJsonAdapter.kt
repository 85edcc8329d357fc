/*
 * Converts BookmarkResponse objects to and from JSON objects through Moshi. Each field is handled
 * by an adapter fetched from the Moshi instance at construction: strings, primitive longs, or the
 * nested BookmarkSet, whose own adapter handles that sub-object. Reading collects the six fields
 * into locals, then builds the instance through a reflective constructor that takes a default
 * mask, so only updatedDate may be absent. Writing emits all six keys in a fixed order.
 */
package nl.briberel.network.dtos.bookmarks

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

public class BookmarkResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<BookmarkResponse>() {
  /**
   * The index of each name here is what selectName returns, so this order must match the when
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bookmarkId", "bookmarkTitle",
      "bookmarkType", "startDeltaTime", "updatedDate", "bookmarkSet")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter<String>(String::class.java,
      emptySet(), "bookmarkId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter<Long>(Long::class.javaPrimitiveType,
      emptySet(), "startDeltaTime")

  private val bookmarkSetAdapter: JsonAdapter<BookmarkResponse.BookmarkSet> =
      moshi.adapter<BookmarkResponse.BookmarkSet>(BookmarkResponse.BookmarkSet::class.java,
      emptySet(), "bookmarkSet")

  /**
   * Filled on the first fromJson call. It is volatile so a constructor stored by one thread is
   * seen by others, and a concurrent first call at worst looks it up twice.
   */
  @Volatile
  private var constructorRef: Constructor<BookmarkResponse>? = null

  override fun fromJson(reader: JsonReader): BookmarkResponse {
    var bookmarkId: String? = null
    var bookmarkTitle: String? = null
    var bookmarkType: String? = null
    var startDeltaTime: Long? = null
    // Zero is only a placeholder: while bit 4 of mask0 stays set, the constructor applies its own
    // default instead.
    var updatedDate: Long = 0L
    var bookmarkSet: BookmarkResponse.BookmarkSet? = null
    // Each cleared bit marks a parameter read from JSON; set bits use the constructor default.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value, and an explicit JSON null for any known key
      // throws rather than falling back to a default.
      when (reader.selectName(options)) {
        0 -> bookmarkId = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookmarkId",
            "bookmarkId", reader)
        1 -> bookmarkTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "bookmarkTitle", "bookmarkTitle", reader)
        2 -> bookmarkType = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "bookmarkType", "bookmarkType", reader)
        3 -> startDeltaTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "startDeltaTime", "startDeltaTime", reader)
        4 -> {
          updatedDate = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updatedDate",
              "updatedDate", reader)
          // Clears bit 4 (value 16), which matches the fifth constructor parameter, so -1 becomes
          // 0xffffffef. No other branch touches the mask, so the other five fields are required.
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> bookmarkSet = bookmarkSetAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "bookmarkSet", "bookmarkSet", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    val localConstructor: Constructor<BookmarkResponse> = this.constructorRef
        ?: BookmarkResponse::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, Long::class.javaPrimitiveType,
        Long::class.javaPrimitiveType, BookmarkResponse.BookmarkSet::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it }
    // A required field missing from the JSON throws missingProperty here, only after the whole
    // object has been consumed. The trailing null fills the marker parameter.
    return localConstructor.newInstance(
        bookmarkId ?: throw Util.missingProperty("bookmarkId", "bookmarkId", reader),
        bookmarkTitle ?: throw Util.missingProperty("bookmarkTitle", "bookmarkTitle", reader),
        bookmarkType ?: throw Util.missingProperty("bookmarkType", "bookmarkType", reader),
        startDeltaTime ?: throw Util.missingProperty("startDeltaTime", "startDeltaTime", reader),
        updatedDate,
        bookmarkSet ?: throw Util.missingProperty("bookmarkSet", "bookmarkSet", reader),
        mask0,
        null
    )
  }

  /**
   * Every field is written, including updatedDate, so the output carries all six keys on every
   * call.
   */
  override fun toJson(writer: JsonWriter, value: BookmarkResponse?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("bookmarkId")
    stringAdapter.toJson(writer, value.bookmarkId)
    writer.name("bookmarkTitle")
    stringAdapter.toJson(writer, value.bookmarkTitle)
    writer.name("bookmarkType")
    stringAdapter.toJson(writer, value.bookmarkType)
    writer.name("startDeltaTime")
    longAdapter.toJson(writer, value.startDeltaTime)
    writer.name("updatedDate")
    longAdapter.toJson(writer, value.updatedDate)
    writer.name("bookmarkSet")
    bookmarkSetAdapter.toJson(writer, value.bookmarkSet)
    writer.endObject()
  }

  /**
   * The capacity of 38 is the exact length of the resulting text.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("BookmarkResponse").append(')') }
}
