/*
 * Converts RecordingHomeModel to and from a JSON object whose single key, bookmarks, maps to the
 * bookmark property. fromJson decodes the list with a list adapter from Moshi and notes in mask0
 * whether the key was present. It then builds the object through a cached reflected constructor,
 * which applies the empty-list default when the key was absent.
 */
package nl.briberel.network.dtos.recordings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import nl.briberel.network.dtos.bookmarks.AvsBookmark

class RecordingHomeModelJsonAdapter(moshi: Moshi) : JsonAdapter<RecordingHomeModel>() {
    private val options: JsonReader.Options = JsonReader.Options.of("bookmarks")
    /**
     * Each element is decoded by whatever adapter Moshi has for AvsBookmark.
     */
    private val bookmarkAdapter: JsonAdapter<List<AvsBookmark>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, AvsBookmark::class.java), emptySet(), "bookmark")

    @Volatile
    private var constructorRef: Constructor<RecordingHomeModel>? = null

    override fun fromJson(reader: JsonReader): RecordingHomeModel {
        reader.beginObject()
        var bookmark: List<AvsBookmark>? = null
        // A cleared bit marks a property read from JSON; a set bit falls back to the constructor's default.
        var mask0 = -1
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // The error names the property first and the JSON key second; the two differ
                    // here.
                    bookmark = bookmarkAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("bookmark", "bookmarks", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The raw List class stands for the List<AvsBookmark> parameter, since generics are erased
        // at runtime.
        val localConstructor: Constructor<RecordingHomeModel> = this.constructorRef
            ?: RecordingHomeModel::class.java.getDeclaredConstructor(
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Example: {} leaves mask0 at -1, so the constructor ignores the null bookmark and uses
        // the empty list.
        return localConstructor.newInstance(
            bookmark,
            mask0,
            null
        )
    }

    /**
     * The bookmarks key is always written, even for an empty list.
     */
    override fun toJson(writer: JsonWriter, value: RecordingHomeModel?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bookmarks")
        bookmarkAdapter.toJson(writer, value.bookmark)
        writer.endObject()
    }

    override fun toString(): String = buildString(40) {
        append("GeneratedJsonAdapter(").append("RecordingHomeModel").append(')')
    }
}
