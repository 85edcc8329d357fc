/*
 * Converts RecordingModelResponse.Metadata to and from JSON objects with Moshi. fromJson matches
 * each key against a fixed list of 21 names and reads its value with one of six shared typed
 * adapters. It records which properties appeared in a bit mask, then builds the object through a
 * constructor it finds by reflection and caches across calls. toJson writes every property, in the
 * same key order, through the same adapters. Unknown keys are skipped on read, while a key that is
 * present with a JSON null fails the read.
 */
package nl.briberel.network.dtos.recordings

import app.catalog.content.ContentSubType
import app.catalog.content.ContentType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import java.util.Objects

class RecordingModelResponse_MetadataJsonAdapter(moshi: Moshi) :
    JsonAdapter<RecordingModelResponse.Metadata>() {

    /**
     * The order of these keys fixes three things: the index selectName returns, the bit cleared in
     * mask0, and the parameter position in both the constructor lookup and the newInstance call.
     * Inserting a name means shifting all three.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "contentId",
        "contentType",
        "title",
        "pcExtendedRatings",
        "duration",
        "pictureUrl",
        "contentOptions",
        "pcLevel",
        "contentSubtype",
        "recordingStartTime",
        "startDeltaTime",
        "stopDeltaTime",
        "liveContentId",
        "programStartTime",
        "programDuration",
        "seriesId",
        "episodeNumber",
        "longDescription",
        "actors",
        "directors",
        "anchors"
    )

    /**
     * The third argument only labels lookup failures. This one adapter reads and writes every Long
     * property, not just contentId, and the other typed adapters below are shared the same way.
     */
    private val longAdapter: JsonAdapter<Long> = moshi.adapter(
        Long::class.java,
        emptySet(),
        "contentId"
    )

    private val contentTypeAdapter: JsonAdapter<ContentType> =
        moshi.adapter(ContentType::class.java, emptySet(), "contentType")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "title"
    )

    /**
     * MutableList::class.java maps to java.util.List, so this is the List<String> adapter. The one
     * instance handles pcExtendedRatings, contentOptions, actors, directors and anchors.
     */
    private val stringListAdapter: JsonAdapter<List<String>> = moshi.adapter(
        Types.newParameterizedType(
            MutableList::class.java,
            String::class.java
        ),
        emptySet(),
        "pcExtendedRatings"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.java,
        emptySet(),
        "duration"
    )

    private val contentSubtypeAdapter: JsonAdapter<ContentSubType> =
        moshi.adapter(ContentSubType::class.java, emptySet(), "contentSubtype")


    /**
     * Caches the constructor found on the first fromJson call, and volatile makes a stored value
     * visible to other threads. If two threads both see null, each looks the constructor up and
     * uses its own result.
     */
    @Volatile
    private var constructorRef: Constructor<RecordingModelResponse.Metadata>? = null

    /**
     * The locals start as zero or null only as placeholders. For a property whose key never
     * appears, the bit left set in mask0 tells the constructor to ignore the placeholder and apply
     * that parameter's declared default.
     */
    override fun fromJson(reader: JsonReader): RecordingModelResponse.Metadata {
        var contentId: Long = 0
        var contentType: ContentType? = null
        var title: String? = null
        var pcExtendedRatings: List<String>? = null
        var duration: Int = 0
        var pictureUrl: String? = null
        var contentOptions: List<String>? = null
        var pcLevel: Int = 0
        var contentSubtype: ContentSubType? = null
        var recordingStartTime: Long = 0
        var startDeltaTime: Long = 0
        var stopDeltaTime: Long = 0
        var liveContentId: Long = 0
        var programStartTime: Long = 0
        var programDuration: Long = 0
        var seriesId: Long = 0
        var episodeNumber: Int = 0

        var longDescription: String? = null
        var actors: List<String>? = null
        var directors: List<String>? = null
        var anchors: List<String>? = null

        // Each bit marks a property that was not present in the JSON
        var mask0 = -1

        // Example: JSON holding only contentId and title clears bit 0 and then bit 2. That gives
        // -1 and 0xfffffffe and 0xfffffffb = 0xfffffffa, so bits 1 and 3 through 20 stay set and
        // those 19 properties take their defaults. Bits 21 to 31 belong to no property.
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of a listed key, or -1 for any other key. A duplicated
            // key is read again and its later value wins; clearing a bit that is already cleared
            // changes nothing.
            when (reader.selectName(options)) {
                -1 -> {
                    // On -1 the name has not been consumed yet, so skipName must come before
                    // skipValue. Skipping the value alone would leave the reader positioned on the
                    // name.
                    reader.skipName()
                    reader.skipValue()
                }

                0 -> {
                    // A JSON null under a present key throws the exception built by
                    // Util.unexpectedNull, naming the property, rather than falling back to the
                    // default. Every branch below does the same.
                    contentId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "contentId",
                        "contentId", reader
                    )
                    // Each branch clears only the bit matching its option index. Here 0xfffffffe
                    // clears bit 0; for anchors, at index 20, 0xffefffff clears bit 20.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }

                1 -> {
                    contentType = contentTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "contentType",
                        "contentType", reader
                    )
                    mask0 = mask0 and 0xfffffffd.toInt()
                }

                2 -> {
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "title", "title",
                        reader
                    )
                    mask0 = mask0 and 0xfffffffb.toInt()
                }

                3 -> {
                    pcExtendedRatings =
                        stringListAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "pcExtendedRatings",
                            "pcExtendedRatings", reader
                        )
                    mask0 = mask0 and 0xfffffff7.toInt()
                }

                4 -> {
                    duration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "duration",
                        "duration", reader
                    )
                    mask0 = mask0 and 0xffffffef.toInt()
                }

                5 -> {
                    pictureUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "pictureUrl",
                        "pictureUrl", reader
                    )
                    mask0 = mask0 and 0xffffffdf.toInt()
                }

                6 -> {
                    contentOptions =
                        stringListAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "contentOptions",
                            "contentOptions", reader
                        )
                    mask0 = mask0 and 0xffffffbf.toInt()
                }

                7 -> {
                    pcLevel = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "pcLevel",
                        "pcLevel", reader
                    )
                    mask0 = mask0 and 0xffffff7f.toInt()
                }

                8 -> {
                    contentSubtype =
                        contentSubtypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "contentSubtype",
                            "contentSubtype", reader
                        )
                    mask0 = mask0 and 0xfffffeff.toInt()
                }

                9 -> {
                    recordingStartTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "recordingStartTime",
                        "recordingStartTime", reader
                    )
                    mask0 = mask0 and 0xfffffdff.toInt()
                }

                10 -> {
                    startDeltaTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "startDeltaTime",
                        "startDeltaTime", reader
                    )
                    mask0 = mask0 and 0xfffffbff.toInt()
                }

                11 -> {
                    stopDeltaTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "stopDeltaTime",
                        "stopDeltaTime", reader
                    )
                    mask0 = mask0 and 0xfffff7ff.toInt()
                }

                12 -> {
                    liveContentId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "liveContentId",
                        "liveContentId", reader
                    )
                    mask0 = mask0 and 0xffffefff.toInt()
                }

                13 -> {
                    programStartTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "programStartTime",
                        "programStartTime", reader
                    )
                    mask0 = mask0 and 0xffffdfff.toInt()
                }

                14 -> {
                    programDuration = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "programDuration",
                        "programDuration", reader
                    )
                    mask0 = mask0 and 0xffffbfff.toInt()
                }

                15 -> {
                    seriesId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "seriesId", "seriesId",
                        reader
                    )
                    mask0 = mask0 and 0xffff7fff.toInt()
                }

                16 -> {
                    episodeNumber = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "episodeNumber",
                        "episodeNumber", reader
                    )
                    mask0 = mask0 and 0xfffeffff.toInt()
                }

                17 -> {
                    longDescription =
                        stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "longDescription",
                            "longDescription", reader
                        )
                    mask0 = mask0 and 0xfffdffff.toInt()
                }

                18 -> {
                    actors = stringListAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "actors", "actors",
                        reader
                    )
                    mask0 = mask0 and 0xfffbffff.toInt()
                }

                19 -> {
                    directors = stringListAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "directors",
                        "directors", reader
                    )
                    mask0 = mask0 and 0xfff7ffff.toInt()
                }

                20 -> {
                    anchors = stringListAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "anchors", "anchors",
                        reader
                    )
                    mask0 = mask0 and 0xffefffff.toInt()
                }
            }
        }
        reader.endObject()
        // Reads the volatile field once into a local, so the null check and the later call use the
        // same reference.
        var localConstructor: Constructor<RecordingModelResponse.Metadata>? =
            constructorRef
        if (localConstructor == null) {
            // Looks up the synthetic default-argument constructor. Its parameters are the 21
            // property types in option order, then an Int for the mask, then the marker class that
            // tells it apart from the plain constructor. Any mismatch in count or type makes
            // getDeclaredConstructor throw NoSuchMethodException.
            localConstructor =
                RecordingModelResponse.Metadata::class.java.getDeclaredConstructor(
                    java.lang.Long.TYPE,
                    ContentType::class.java,
                    String::class.java,
                    MutableList::class.java,
                    Integer.TYPE,
                    String::class.java,
                    MutableList::class.java,
                    Integer.TYPE,
                    ContentSubType::class.java,
                    java.lang.Long.TYPE,
                    java.lang.Long.TYPE,
                    java.lang.Long.TYPE,
                    java.lang.Long.TYPE,
                    java.lang.Long.TYPE,
                    java.lang.Long.TYPE,
                    java.lang.Long.TYPE,
                    Integer.TYPE,
                    String::class.java,
                    MutableList::class.java,
                    MutableList::class.java,
                    MutableList::class.java,
                    Integer.TYPE,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
            this.constructorRef = localConstructor
        }
        // Passes the properties in the same order, then mask0, then null for the marker parameter,
        // which is there only to fix the signature.
        return localConstructor!!.newInstance(
            contentId, contentType, title, pcExtendedRatings,
            duration, pictureUrl, contentOptions,
            pcLevel, contentSubtype, recordingStartTime,
            startDeltaTime, stopDeltaTime, liveContentId,
            programStartTime, programDuration, seriesId,
            episodeNumber, longDescription, actors, directors, anchors,
            mask0, null
        )
    }

    /**
     * Writes all 21 keys on every call, in the options order, through the same typed adapters used
     * for reading.
     */
    override fun toJson(writer: JsonWriter, value: RecordingModelResponse.Metadata?) {
        // A null value throws NullPointerException with this message before anything is written.
        // Wrapping the adapter with nullSafe() makes it emit JSON null instead.
        Objects.requireNonNull(value, "value was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("contentId")
        longAdapter.toJson(writer, value!!.contentId)
        writer.name("contentType")
        contentTypeAdapter.toJson(writer, value.contentType)
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("pcExtendedRatings")
        // Written under the same key that fromJson reads.
        stringListAdapter.toJson(writer, value.pcExtendedRatings)
        writer.name("duration")
        intAdapter.toJson(writer, value.duration)
        writer.name("pictureUrl")
        stringAdapter.toJson(writer, value.pictureUrl)
        writer.name("contentOptions")
        stringListAdapter.toJson(writer, value.contentOptions)
        writer.name("pcLevel")
        intAdapter.toJson(writer, value.pcLevel)
        writer.name("contentSubtype")
        contentSubtypeAdapter.toJson(writer, value.contentSubtype)
        writer.name("recordingStartTime")
        longAdapter.toJson(writer, value.recordingStartTime)
        writer.name("startDeltaTime")
        longAdapter.toJson(writer, value.startDeltaTime)
        writer.name("stopDeltaTime")
        longAdapter.toJson(writer, value.stopDeltaTime)
        writer.name("liveContentId")
        longAdapter.toJson(writer, value.liveContentId)
        writer.name("programStartTime")
        longAdapter.toJson(writer, value.programStartTime)
        writer.name("programDuration")
        longAdapter.toJson(writer, value.programDuration)
        writer.name("seriesId")
        longAdapter.toJson(writer, value.seriesId)
        writer.name("episodeNumber")
        intAdapter.toJson(writer, value.episodeNumber)
        writer.name("longDescription")
        stringAdapter.toJson(writer, value.longDescription)
        writer.name("actors")
        stringListAdapter.toJson(writer, value.actors)
        writer.name("directors")
        stringListAdapter.toJson(writer, value.directors)
        writer.name("anchors")
        stringListAdapter.toJson(writer, value.anchors)
        writer.endObject()
    }

    /**
     * The capacity 53 equals the output length: 21 characters for the prefix, 31 for the type name
     * and 1 for the closing parenthesis.
     */
    override fun toString(): String = buildString(53) {
            append("GeneratedJsonAdapter(").append("RecordingModelResponse.Metadata")
            append(')')
        }


}
