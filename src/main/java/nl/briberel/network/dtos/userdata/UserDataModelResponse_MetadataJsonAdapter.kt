/*
 * Turns the metadata JSON object into UserDataModelResponse.Metadata and back, with bookmarks as
 * its only recognised key. The bookmarks array is parsed by a list adapter that Moshi builds for
 * Bookmark elements. A mask bit records whether the key appeared, so the reflected
 * default-argument constructor can choose between the parsed list and its default. The constructor
 * is cached after the first decode.
 */
package nl.briberel.network.dtos.userdata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class UserDataModelResponse_MetadataJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserDataModelResponse.Metadata>() {
    private val options: JsonReader.Options = JsonReader.Options.of("bookmarks")

    /**
     * Types.newParameterizedType builds the List<Bookmark> type, so Moshi returns an adapter that
     * applies the Bookmark adapter to each array element.
     */
    private val bookmarksAdapter: JsonAdapter<List<UserDataModelResponse.Metadata.Bookmark>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            UserDataModelResponse.Metadata.Bookmark::class.java), emptySet(), "bookmarks")

    @Volatile
    private var constructorRef: Constructor<UserDataModelResponse.Metadata>? = null

    override fun toString(): String = "GeneratedJsonAdapter(UserDataModelResponse.Metadata)"
    override fun fromJson(reader: JsonReader): UserDataModelResponse.Metadata {
        var bookmarks: List<UserDataModelResponse.Metadata.Bookmark>? = null
        // When bookmarks is absent the local stays null, but bit 0 remains set, so the constructor
        // ignores that null and uses its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null for bookmarks throws instead of falling back to the
                    // default.
                    bookmarks = bookmarksAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("bookmarks", "bookmarks", reader)
                    // Clearing bit 0 gives a mask of -2, so the parsed list, even an empty one, is
                    // kept.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<UserDataModelResponse.Metadata> =
                this.constructorRef
                        ?: UserDataModelResponse.Metadata::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java).also { this.constructorRef = it }
        // The trailing null is the DefaultConstructorMarker argument; the mask decides which
        // parameters use their defaults.
        return localConstructor.newInstance(
            bookmarks,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter,value_: UserDataModelResponse.Metadata?) {
        // A null Metadata is rejected; wrap the adapter with nullSafe() to write JSON null.
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("bookmarks")
        bookmarksAdapter.toJson(writer, value_.bookmarks)
        writer.endObject()
    }
}
