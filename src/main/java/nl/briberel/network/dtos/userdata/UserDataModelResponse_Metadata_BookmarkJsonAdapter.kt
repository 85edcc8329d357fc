/*
 * Converts a bookmark JSON object to and from UserDataModelResponse.Metadata.Bookmark for Moshi.
 * Reading walks the object's keys and hands each known value to a delegate adapter: the string
 * adapter, the primitive long adapter, or the BookmarkSet adapter. It records which keys appeared
 * in a bit mask. That mask then goes to Kotlin's synthetic defaults constructor, which is found by
 * reflection once and cached. Writing always emits all five keys in a fixed order using the same
 * delegates.
 */
package nl.briberel.network.dtos.userdata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class UserDataModelResponse_Metadata_BookmarkJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<UserDataModelResponse.Metadata.Bookmark>() {
  /**
   * Index order here is what selectName returns, so case 0 is bookmarkId through case 4 for
   * bookmarkSet; reordering the names would send values to the wrong fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("bookmarkId", "bookmarkTitle", "bookmarkType",
      "startDeltaTime", "bookmarkSet")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "bookmarkId")

  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType, emptySet(),
      "startDeltaTime")

  private val bookmarkSetAdapter:
      JsonAdapter<UserDataModelResponse.Metadata.Bookmark.BookmarkSet> =
      moshi.adapter(UserDataModelResponse.Metadata.Bookmark.BookmarkSet::class.java, emptySet(),
      "bookmarkSet")

  /**
   * Cached on the first fromJson; if two threads race, both look up the same constructor and the
   * later write replaces an equal reference.
   */
  @Volatile
  private var constructorRef: Constructor<UserDataModelResponse.Metadata.Bookmark>? = null

  override fun fromJson(reader: JsonReader): UserDataModelResponse.Metadata.Bookmark {
    var bookmarkId: String? = null
    var bookmarkTitle: String? = null
    var bookmarkType: String? = null
    // Placeholder for the primitive slot; if the key never arrives, bit 3 stays set and the
    // constructor ignores this 0.
    var startDeltaTime: Long = 0L
    var bookmarkSet: UserDataModelResponse.Metadata.Bookmark.BookmarkSet? = null
    // Every bit starts set, meaning absent; each key read clears its own bit, from bit 0 for
    // bookmarkId to bit 4 for bookmarkSet. With only bookmarkId and startDeltaTime present, bits 0
    // and 3 clear and mask0 ends as -10.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are consumed, name and value, so extra fields in the payload are
          // tolerated.
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null fails here with a JsonDataException naming the path, rather than
          // falling back to the default.
          bookmarkId = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("bookmarkId", "bookmarkId", reader)
          mask0 = mask0 and 0xfffffffeL.toInt()
        }
        1 -> {
          bookmarkTitle = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("bookmarkTitle", "bookmarkTitle", reader)
          mask0 = mask0 and 0xfffffffdL.toInt()
        }
        2 -> {
          bookmarkType = stringAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("bookmarkType", "bookmarkType", reader)
          mask0 = mask0 and 0xfffffffbL.toInt()
        }
        3 -> {
          startDeltaTime = longAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("startDeltaTime", "startDeltaTime", reader)
          mask0 = mask0 and 0xfffffff7L.toInt()
        }
        4 -> {
          bookmarkSet = bookmarkSetAdapter.fromJson(reader) ?:
              throw Util.unexpectedNull("bookmarkSet", "bookmarkSet", reader)
          mask0 = mask0 and 0xffffffefL.toInt()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val constructor: Constructor<UserDataModelResponse.Metadata.Bookmark> =
        this.constructorRef ?:
          UserDataModelResponse.Metadata.Bookmark::class.java.getDeclaredConstructor(String::class.java,
            String::class.java, String::class.java, Long::class.javaPrimitiveType,
            UserDataModelResponse.Metadata.Bookmark.BookmarkSet::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            this.constructorRef  = it
          }
    // The trailing null fills the DefaultConstructorMarker slot; parameters whose mask bit is
    // still set receive their declared defaults instead of these locals.
    return constructor.newInstance(
      bookmarkId,
      bookmarkTitle,
      bookmarkType,
      startDeltaTime,
      bookmarkSet,
      mask0,
      null
    )
  }

  override fun toJson(writer: JsonWriter,
      value: UserDataModelResponse.Metadata.Bookmark?) {
    // Null cannot be written directly; callers that need JSON null must use the nullSafe()
    // wrapper.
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
    writer.name("bookmarkSet")
    bookmarkSetAdapter.toJson(writer, value.bookmarkSet)
    writer.endObject()
  }

  override fun toString(): String = buildString(61) {
      append("GeneratedJsonAdapter(").append("UserDataModelResponse.Metadata.Bookmark")
        .append(')')
    }
}
