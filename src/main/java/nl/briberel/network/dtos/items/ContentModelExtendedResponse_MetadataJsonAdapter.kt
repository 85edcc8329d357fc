/*
 * Turns a JSON object into a ContentModelExtendedResponse.Metadata and back, using one Moshi
 * adapter per field type that is built once in the constructor and shared by both directions.
 * Reading fills 23 local variables plus a bitmask, mask0, that records which keys were seen. It
 * then passes both to the Kotlin defaults constructor of Metadata, found by reflection and cached
 * in constructorRef, so keys that are absent take the class's declared defaults. Writing emits
 * every property under the same JSON names and in the same order as the options table. The only
 * mutable field is constructorRef.
 */
package nl.briberel.network.dtos.items

import app.catalog.content.ContentSubType
import app.catalog.content.ContentType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import nl.briberel.network.dtos.items.ContentModelExtendedResponse.Metadata

class ContentModelExtendedResponse_MetadataJsonAdapter(moshi: Moshi) : JsonAdapter<Metadata>() {
    /**
     * The index of each name here is the branch number that selectName returns in fromJson and
     * also the bit of mask0 that branch clears. For example, "anchors" at index 22 clears bit 22
     * with 0xffbfffff. Entries therefore cannot be reordered or inserted without renumbering both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "contentId",
        "contentType",
        "title",
        "imdbRating",
        "pcExtendedRatings",
        "startDeltaTime",
        "duration",
        "pictureUrl",
        "season",
        "contentOptions",
        "pcLevel",
        "contentSubtype",
        "airingStartTime",
        "airingEndTime",
        "seriesId",
        "seriesTitle",
        "year",
        "longDescription",
        "episodeNumber",
        "actors",
        "genres",
        "directors",
        "anchors",
    )

    /**
     * Each adapter is shared by every property of its type; longAdapter, for example, reads and
     * writes contentId, startDeltaTime, both airing times and seriesId. The third argument is only
     * the field name Moshi reports if the lookup fails, so it need not match every property that
     * uses the adapter.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.javaPrimitiveType,
        emptySet(),
        "contentId"
    )

    private val contentTypeAdapter: JsonAdapter<ContentType> = moshi.adapter(
        ContentType::class.java,
        emptySet(),
        "contentType"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "title"
    )

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(
        Double::class.javaPrimitiveType,
        emptySet(),
        "imdb"
    )

    private val listOfStringAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(
            MutableList::class.java,
            String::class.java
        ),
        emptySet(),
        "pcRatings"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(),
        "duration"
    )

    /**
     * The boxed Int type lets a JSON null for season be read as Kotlin null instead of being
     * rejected. It is the only field that fromJson reads without a null check.
     */
    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(
        Int::class.javaObjectType,
        emptySet(),
        "season"
    )

    private val contentSubtypeAdapter: JsonAdapter<ContentSubType> = moshi.adapter(
        ContentSubType::class.java,
        emptySet(),
        "contentSubtype"
    )

    /**
     * Volatile makes a constructor cached by one thread visible to the others. If two threads both
     * find it null, each looks it up and stores the same constructor, which only repeats the work.
     */
    @Volatile
    private var constructorRef: Constructor<Metadata>? = null

    /**
     * Reads a single JSON object. When any key other than season holds null, this method throws
     * the JsonDataException built by Util.unexpectedNull, which names both the Kotlin property and
     * the JSON key.
     */
    override fun fromJson(reader: JsonReader): Metadata {
        // These are placeholders for the primitives. They are passed to the constructor even when
        // their key is absent, but the set mask bit makes the constructor ignore them and use the
        // declared default.
        var contentId = 0L
        var contentType: ContentType? = null
        var title: String? = null
        var imdb = 0.0
        var pcRatings: List<String>? = null
        var startDeltaTime = 0L
        var duration = 0
        var pictureUrl: String? = null
        var season: Int? = null
        var options: List<String>? = null
        var pcLevel = 0
        var contentSubtype: ContentSubType? = null
        var airingStartTime = 0L
        var airingEndTime = 0L
        var seriesId = 0L
        var seriesTitle: String? = null
        var year = 0
        var description: String? = null
        var episodeNumber = 0
        var actors: List<String>? = null
        var genres: List<String>? = null
        var directors: List<String>? = null
        var anchors: List<String>? = null
        // All 32 bits start set, and each key read clears its own bit, so a bit still set means
        // "absent, use default". Example: {"contentId":5,"title":"x"} clears bits 0 and 2, leaving
        // 0xFFFFFFFA, which is -6. Bits 23 to 31 are never cleared.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            // this.options is required because a local variable named options, which holds
            // contentOptions, shadows the field inside this method.
            when (reader.selectName(this.options)) {
                0 -> {
                    // A repeated key overwrites the earlier value, and clearing a bit that is
                    // already clear changes nothing.
                    contentId = longAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("contentId", "contentId", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    contentType = contentTypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("contentType", "contentType", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    title = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("title", "title", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    imdb = doubleAdapter.fromJson(reader) ?: throw Util.unexpectedNull("imdb", "imdbRating", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    pcRatings = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pcRatings", "pcExtendedRatings", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    startDeltaTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("startDeltaTime", "startDeltaTime", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    duration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration", "duration", reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    pictureUrl = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("pictureUrl", "pictureUrl", reader)
                    mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    // An explicit null is accepted and still clears the bit, so null replaces
                    // whatever default season declares.
                    season = nullableIntAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffeff.toInt()
                }
                9 -> {
                    options = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("options_", "contentOptions", reader)
                    mask0 = mask0 and 0xfffffdff.toInt()
                }
                10 -> {
                    pcLevel = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pcLevel", "pcLevel", reader)
                    mask0 = mask0 and 0xfffffbff.toInt()
                }

                11 -> {
                    contentSubtype = contentSubtypeAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("contentSubtype", "contentSubtype", reader)
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }
                12 -> {
                    airingStartTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("airingStartTime", "airingStartTime", reader)
                    mask0 = mask0 and 0xffffefff.toInt()
                }
                13 -> {
                    airingEndTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("airingEndTime", "airingEndTime", reader)
                    mask0 = mask0 and 0xffffdfff.toInt()
                }
                14 -> {
                    seriesId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seriesId", "seriesId", reader)
                    mask0 = mask0 and 0xffffbfff.toInt()
                }
                15 -> {
                    seriesTitle = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seriesTitle", "seriesTitle", reader)
                    mask0 = mask0 and 0xffff7fff.toInt()
                }
                16 -> {
                    year = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("year", "year", reader)
                    mask0 = mask0 and 0xfffeffff.toInt()
                }
                17 -> {
                    description = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("longDescription", "longDescription", reader)
                    mask0 = mask0 and 0xfffdffff.toInt()
                }
                18 -> {
                    episodeNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("episodeNumber", "episodeNumber", reader)
                    mask0 = mask0 and 0xfffbffff.toInt()
                }
                19 -> {
                    actors = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("actors", "actors", reader)
                    mask0 = mask0 and 0xfff7ffff.toInt()
                }
                20 -> {
                    genres = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("genres", "genres", reader)
                    mask0 = mask0 and 0xffefffff.toInt()
                }
                21 -> {
                    directors = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("directors", "directors", reader)
                    mask0 = mask0 and 0xffdfffff.toInt()
                }
                22 -> {
                    anchors = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("anchors", "anchors", reader)
                    mask0 = mask0 and 0xffbfffff.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Moshi's selectName does not consume a name it fails to match, so skipName
                    // and then skipValue discard the whole pair. Unknown keys are therefore
                    // ignored rather than rejected.
                    reader.skipValue()
                }
            }
        }
        // Consumes the closing brace so the reader is left positioned after this object for the
        // caller.
        reader.endObject()

        // Find the correct constructor
        var localConstructor = constructorRef
        // The lookup lists the 23 property types, then an Int for the mask, then the
        // DEFAULT_CONSTRUCTOR_MARKER type, which is the shape Kotlin gives the constructor that
        // applies default arguments. These types must match the Metadata primary constructor
        // exactly, or getDeclaredConstructor throws NoSuchMethodException.
        if (localConstructor == null) {
            val constructor = Metadata::class.java.getDeclaredConstructor(
                Long::class.javaPrimitiveType,
                ContentType::class.java,
                String::class.java,
                Double::class.javaPrimitiveType,
                List::class.java,
                Long::class.javaPrimitiveType,
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaObjectType,
                List::class.java,
                Int::class.javaPrimitiveType,
                ContentSubType::class.java,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                Long::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                String::class.java,
                Int::class.javaPrimitiveType,
                List::class.java,
                List::class.java,
                List::class.java,
                List::class.java,
                Int::class.javaPrimitiveType,
                Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { constructorRef = it }
            // The constructor is already stored in constructorRef at this point, so later calls
            // skip the reflective lookup.
            localConstructor = constructor
        }

        // The arguments follow the parameter order above. mask0 tells the constructor which of the
        // preceding values to replace with defaults, and the trailing null fills the marker slot.
        return localConstructor.newInstance(
            contentId,
            contentType,
            title,
            imdb,
            pcRatings,
            startDeltaTime,
            duration,
            pictureUrl,
            season,
            options,
            pcLevel,
            contentSubtype,
            airingStartTime,
            airingEndTime,
            seriesId,
            seriesTitle,
            year,
            description,
            episodeNumber,
            actors,
            genres,
            directors,
            anchors,
            mask0,
            null
        )
    }

    /**
     * Writes all 23 keys under the same names that fromJson matches. A null value is rejected
     * here, so a caller that needs null must wrap the adapter with nullSafe(), which handles null
     * before this method is reached.
     */
    override fun toJson(writer: JsonWriter, value: Metadata?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("contentId")
        longAdapter.toJson(writer, value.contentId)
        writer.name("contentType")
        contentTypeAdapter.toJson(writer, value.contentType)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("imdbRating")
        doubleAdapter.toJson(writer, value.imdb)
        writer.name("pcExtendedRatings")
        listOfStringAdapter.toJson(writer, value.pcRatings)
        writer.name("startDeltaTime")
        longAdapter.toJson(writer, value.startDeltaTime)
        writer.name("duration")
        intAdapter.toJson(writer, value.duration)
        writer.name("pictureUrl")
        stringAdapter.toJson(writer, value.pictureUrl)
        writer.name("season")
        // season may be null; Moshi's boxed-Int adapter hands that null to the writer as a JSON
        // null instead of failing.
        nullableIntAdapter.toJson(writer, value.season)
        writer.name("contentOptions")
        listOfStringAdapter.toJson(writer, value.options)
        writer.name("pcLevel")
        intAdapter.toJson(writer, value.pcLevel)
        writer.name("contentSubtype")
        contentSubtypeAdapter.toJson(writer, value.contentSubtype)
        writer.name("airingStartTime")
        longAdapter.toJson(writer, value.airingStartTime)
        writer.name("airingEndTime")
        longAdapter.toJson(writer, value.airingEndTime)
        writer.name("seriesId")
        longAdapter.toJson(writer, value.seriesId)
        writer.name("seriesTitle")
        stringAdapter.toJson(writer, value.seriesTitle)
        writer.name("year")
        intAdapter.toJson(writer, value.year)
        writer.name("longDescription")
        stringAdapter.toJson(writer, value.longDescription)
        writer.name("episodeNumber")
        intAdapter.toJson(writer, value.episodeNumber)
        writer.name("actors")
        listOfStringAdapter.toJson(writer, value.actors)
        writer.name("genres")
        listOfStringAdapter.toJson(writer, value.genres)
        writer.name("directors")
        listOfStringAdapter.toJson(writer, value.directors)
        writer.name("anchors")
        listOfStringAdapter.toJson(writer, value.anchors)
        writer.endObject()
    }

    /**
     * Names the target type so this adapter can be identified when it is printed.
     */
    override fun toString(): String {
        return "GeneratedJsonAdapter(ContentModelExtendedResponse.Metadata)"
    }
}
