/*
 * Turns a JSON object into an EpisodelModelResponse.Metadata and back through Moshi. fromJson
 * walks the object's keys once and matches each one against the options table. It reads each value
 * with one of five shared value adapters and clears one bit of a mask for every key it finds. The
 * read values and the mask then go to Metadata's Kotlin default-argument constructor, which is
 * found by reflection and cached, so keys missing from the JSON take Metadata's own defaults.
 * toJson writes the keys back in a fixed order using the same value adapters.
 */
package nl.briberel.network.dtos.items

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import nl.briberel.network.dtos.items.EpisodelModelResponse.Metadata

internal class EpisodelModelResponse_MetadataJsonAdapter(moshi: Moshi) : JsonAdapter<Metadata>() {

    /**
     * The position of each name here is the index selectName returns, so the when branches in
     * fromJson depend on this exact order; reordering or inserting a name means renumbering those
     * branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("contentId", "title",
        "longDescription", "pcExtendedRatings", "pcLevel", "imdbRating",
        "duration", "pictureUrl", "genres", "actors", "directors")

    private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java,
        emptySet(), "contentId")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
        "title")

    /**
     * Shared by pcExtendedRatings, genres, actors and directors, each read and written as a JSON
     * array of strings.
     */
    private val stringListAdapter: JsonAdapter<List<String>> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
            "pcExtendedRatings")

    /**
     * Used for both pcLevel and duration.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
        emptySet(), "pcLevel")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
        emptySet(), "imdb")

    @Volatile
    private var constructorRef: Constructor<Metadata>? = null

    override fun toString() = StringBuilder(52)
        .append("GeneratedJsonAdapter(").append("EpisodelModelResponse.Metadata").append(')')
        .toString()

    override fun fromJson(reader: JsonReader): Metadata {
        var contentId: Long = 0L
        var title: String? = null
        var longDescription: String? = null
        var pcExtendedRatings: List<String>? = null
        var pcLevel: Int = 0
        var imdbRating: Double = 0.0
        var duration: Int = 0
        var pictureUrl: String? = null
        var genres: List<String>? = null
        var actors: List<String>? = null
        var directors: List<String>? = null
        // All bits start set; each key found clears its own bit (bit 0 for contentId up to bit 10
        // for directors), and any bit still set tells the constructor to use Metadata's default
        // for that parameter.
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // A JSON null under any known key fails with Moshi's unexpected-null error, and a key
            // seen twice keeps its last value.
            when (reader.selectName(options)) {
                0 -> {
                    contentId = longAdapter.fromJson(reader)?.toLong() ?: throw Util.unexpectedNull(
                        "contentId", "contentId", reader)
                    // -2 is every bit but bit 0; likewise -3 clears bit 1, -5 bit 2, and so on up
                    // to -1025 for bit 10.
                    mask = mask and -2
                }
                1 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title",
                        "title", reader)
                    mask = mask and -3
                }
                2 -> {
                    longDescription = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "longDescription", "longDescription", reader)
                    mask = mask and -5
                }
                3 -> {
                    pcExtendedRatings = stringListAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "pcExtendedRatings", "pcExtendedRatings", reader)
                    mask = mask and -9
                }
                4 -> {
                    pcLevel = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pcLevel",
                        "pcLevel", reader)
                    mask = mask and -17
                }
                5 -> {
                    // The error names the property imdb and the JSON key imdbRating, since the two
                    // differ.
                    imdbRating = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imdb",
                        "imdbRating", reader)
                    mask = mask and -33
                }
                6 -> {
                    duration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration",
                        "duration", reader)
                    mask = mask and -65
                }
                7 -> {
                    pictureUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pictureUrl",
                        "pictureUrl", reader)
                    mask = mask and -129
                }
                8 -> {
                    genres = stringListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("genres",
                        "genres", reader)
                    mask = mask and -257
                }
                9 -> {
                    actors = stringListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("actors",
                        "actors", reader)
                    mask = mask and -513
                }
                10 -> {
                    directors = stringListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("directors",
                        "directors", reader)
                    mask = mask and -1025
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // The parameter types follow the order of the values passed below, then come the int mask
        // and the marker class that Kotlin's default-argument constructors take.
        val localConstructor: Constructor<Metadata>? = this.constructorRef
            ?: Metadata::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                String::class.java, String::class.java, List::class.java, Int::class.javaPrimitiveType,
                Double::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java,
                List::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }

        // Example: JSON holding only contentId and title gives mask -1 and -2 and -3 = -4, so bits
        // 2 to 10 stay set and those nine parameters take Metadata's defaults instead of the zero
        // or null locals.
        return localConstructor!!.newInstance(contentId, title, longDescription, pcExtendedRatings,
            pcLevel, imdbRating, duration, pictureUrl, genres, actors, directors, mask, null)
    }

    /**
     * Unlike fromJson's handling of fields, a null Metadata is rejected here rather than written
     * as JSON null.
     */
    override fun toJson(writer: JsonWriter, value: Metadata?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() " + "to write nullable values.")
        }
        // All eleven keys are written every time, in the same order as options.
        writer.beginObject()
        writer.name("contentId")
        longAdapter.toJson(writer, value.contentId)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("longDescription")
        stringAdapter.toJson(writer, value.longDescription)
        writer.name("pcExtendedRatings")
        stringListAdapter.toJson(writer, value.pcExtendedRatings)
        writer.name("pcLevel")
        intAdapter.toJson(writer, value.pcLevel)
        writer.name("imdbRating")
        // The property imdb is written under the key imdbRating, matching what fromJson reads.
        doubleAdapter.toJson(writer, value.imdb)
        writer.name("duration")
        intAdapter.toJson(writer, value.duration)
        writer.name("pictureUrl")
        stringAdapter.toJson(writer, value.pictureUrl)
        writer.name("genres")
        stringListAdapter.toJson(writer, value.genres)
        writer.name("actors")
        stringListAdapter.toJson(writer, value.actors)
        writer.name("directors")
        stringListAdapter.toJson(writer, value.directors)
        writer.endObject()
    }
}
