/*
 * Reads and writes SetBookmarkBody as a JSON object with deltaThreshold and bookmark keys.
 * fromJson gathers both keys and skips unknown ones. It then builds the object through the cached
 * defaults constructor and uses mask0 to tell an absent deltaThreshold from one given as null.
 * toJson writes both keys in that order.
 */
package nl.briberel.network.dtos.recordings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

class SetBookmarkBodyJsonAdapter(moshi: Moshi) : JsonAdapter<SetBookmarkBody>() {
  private val options: JsonReader.Options = JsonReader.Options.of("deltaThreshold", "bookmark")

  /**
   * Uses the boxed Integer type, so a JSON null for deltaThreshold is read without failing.
   */
  private val integerAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
      emptySet(), "deltaThreshold")

  private val bookmarkAdapter: JsonAdapter<Bookmark> = moshi.adapter(Bookmark::class.java,
      emptySet(), "bookmark")

  @Volatile
  private var constructorRef: Constructor<SetBookmarkBody>? = null

  override fun fromJson(reader: JsonReader): SetBookmarkBody {
    reader.beginObject()
    var deltaThreshold: Int? = null
    var bookmark: Bookmark? = null
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          deltaThreshold = integerAdapter.fromJson(reader)
          // Clears bit 0, so the read value is passed on even when it is null:
          // {"deltaThreshold":null,...} yields null, while leaving the key out keeps bit 0 set and
          // the default 0 applies.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          bookmark = bookmarkAdapter.fromJson(reader) ?: throw Util.unexpectedNull("bookmark",
              "bookmark", reader)
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    @Suppress("DEPRECATION")
    val localConstructor: Constructor<SetBookmarkBody> = this.constructorRef ?:
        SetBookmarkBody::class.java.getDeclaredConstructor(Int::class.javaObjectType,
            Bookmark::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also {
                this.constructorRef = it
            }
    // The constructor takes deltaThreshold, bookmark, the mask and a null
    // DefaultConstructorMarker; a missing bookmark throws missingProperty before the call.
    return localConstructor.newInstance(
        deltaThreshold,
        bookmark ?: throw Util.missingProperty("bookmark", "bookmark", reader),
        mask0,
        null)
  }

  override fun toJson(writer: JsonWriter, value: SetBookmarkBody?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("deltaThreshold")
    integerAdapter.toJson(writer, value.deltaThreshold)
    writer.name("bookmark")
    bookmarkAdapter.toJson(writer, value.bookmark)
    writer.endObject()
  }

  override fun toString(): String = buildString(37) {
    append("GeneratedJsonAdapter(").append("SetBookmarkBody").append(')')
  }
}
