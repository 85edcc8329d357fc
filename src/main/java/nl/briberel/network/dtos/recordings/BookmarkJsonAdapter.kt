/*
 * Reads and writes Bookmark JSON and lets Bookmark's own defaults fill any field that is absent.
 * fromJson records which keys appeared in a bit mask. It then calls Bookmark's default-aware
 * constructor through reflection and caches that Constructor after the first lookup. toJson always
 * writes both keys, and startDeltaTime may be written as null.
 */
package nl.briberel.network.dtos.recordings

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BookmarkJsonAdapter(
    moshi: Moshi
) : JsonAdapter<Bookmark>() {

    /**
     * Option indexes 0 and 1 are the when branches below, so the order here must match them.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "bookmarkTitle",
        "startDeltaTime"
    )

    private val bookmarkTitleAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "bookmarkTitle"
    )
    /**
     * Boxed Int type, so this adapter can read and write a JSON null for startDeltaTime.
     */
    private val startDeltaTimeAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "startDeltaTime"
    )

    @Volatile
    private var constructorRef: Constructor<Bookmark>? = null

    override fun fromJson(reader: JsonReader): Bookmark {
        // Each present field clears its bit; bits still set make the constructor use the default value.
        var _mask = -1
        var bookmarkTitle: String? = null
        var startDeltaTime: Int? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    bookmarkTitle = bookmarkTitleAdapter.fromJson(reader)
                    // A present null title is an error, unlike an absent title, which gets the
                    // default.
                    if (bookmarkTitle == null) {
                        throw Util.unexpectedNull(
                            "bookmarkTitle",
                            "bookmarkTitle",
                            reader
                        )
                    }
                    // Clears bit 0: -1 becomes 0xfffffffe, so the title default is not applied.
                    _mask = _mask and 0xfffffffe.toInt()
                }
                1 -> {
                    // No null check here: an explicit null is kept, and because bit 1 is cleared
                    // below it replaces the default 0.
                    startDeltaTime = startDeltaTimeAdapter.fromJson(reader)

                    _mask = _mask and 0xfffffffd.toInt()
                }
            }
        }
        reader.endObject()
        // The parameters are the two fields, then the int mask and Moshi's marker type; when both
        // keys are present the mask is -4 and no defaults are used.
        val localConstructor: Constructor<Bookmark> = this.constructorRef ?:
        Bookmark::class.java.getDeclaredConstructor(
            String::class.java,
            Integer::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }

        // Absent fields pass null here, and the set mask bit makes the constructor ignore that
        // value; the final null fills the marker slot.
        return localConstructor.newInstance(
            bookmarkTitle,
            startDeltaTime,
            _mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, bookmark: Bookmark?) {
        if (bookmark == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bookmarkTitle")
        bookmarkTitleAdapter.toJson(writer, bookmark.bookmarkTitle)
        writer.name("startDeltaTime")
        startDeltaTimeAdapter.toJson(writer, bookmark.startDeltaTime)
        writer.endObject()
    }

    override fun toString(): String {
        // 30 is the exact length: 21 + 8 + 1.
        return buildString(30) {
            append("GeneratedJsonAdapter(")
            append("Bookmark")
            append(')')
        }
    }
}
