/*
 * Converts a JSON object into a ContentModelResponse.Metadata and back, using Moshi. fromJson
 * reads keys in any order and matches each one by position against options. It stores each value
 * in a local and clears one bit of mask0 for every key it sees. It then calls Metadata's Kotlin
 * defaults constructor by reflection, so absent keys take their declared defaults. toJson writes
 * all twenty properties in a fixed order through the same shared sub-adapters.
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
import nl.briberel.network.dtos.items.ContentModelResponse.Metadata

/**
 * All sub-adapters are resolved from the given Moshi instance once, at construction. Besides
 * those, the only state that outlives a call is the cached constructor.
 */
public class ContentModelResponse_MetadataJsonAdapter(
  moshi: Moshi
) : JsonAdapter<Metadata>() {
  /**
   * selectName returns the index of a key in this list. This order must therefore match the when
   * branches in fromJson and the bit each branch clears: index n clears bit n.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("contentId", "contentType",
      "contentSubtype", "title", "titleBrief", "pcExtendedRatings", "startDeltaTime", "duration",
      "programDuration", "pictureUrl", "season", "contentOptions", "episodeNumber", "pcLevel",
      "airingStartTime", "airingEndTime", "recordingStartTime", "channelId", "seriesId", "year")

  /**
   * This one adapter serves every Long property, not only contentId. Likewise, intAdapter,
   * stringAdapter and stringListAdapter are each shared by several properties.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "contentId")

  private val contentTypeAdapter: JsonAdapter<ContentType> =
      moshi.adapter(ContentType::class.java, emptySet(), "contentType")

  private val contentSubtypeAdapter: JsonAdapter<ContentSubType> =
      moshi.adapter(ContentSubType::class.java, emptySet(), "contentSubtype")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "title")

  /**
   * Kept separate from stringAdapter because its type is String?, so reading titleBrief may yield
   * null without a throw.
   */
  private val titleBriefAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "titleBrief")

  private val stringListAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "pcExtendedRatings")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(), "duration")

  /**
   * Set on the first fromJson and reused after that, and it is volatile so other threads see it.
   * Two threads racing here may each look it up, which does no harm because both get the same
   * constructor.
   */
  @Volatile
  private var cachedConstructor: Constructor<Metadata>? = null

  /**
   * A key absent from the JSON leaves its local at zero or null and its mask bit set. A present
   * key holding JSON null throws via Util.unexpectedNull, except for titleBrief. A repeated key
   * overwrites the earlier value.
   */
  public override fun fromJson(reader: JsonReader): Metadata {
    var contentId: Long = 0L
    var contentType: ContentType? = null
    var contentSubtype: ContentSubType? = null
    var title: String? = null
    var titleBrief: String? = null
    var pcExtendedRatings: List<String>? = null
    var startDeltaTime: Long = 0L
    var duration: Int = 0
    var programDuration: Int = 0
    var pictureUrl: String? = null
    var season: Int = 0
    var contentOptions: List<String>? = null
    var episodeNumber: Int = 0
    var pcLevel: Int = 0
    var airingStartTime: Long = 0L
    var airingEndTime: Long = 0L
    var recordingStartTime: Long = 0L
    var channelId: Int = 0
    var seriesId: Long = 0L
    var year: Int = 0
    // All 32 bits start set, and bits 0 to 19 stand for the fields in options order. A cleared bit
    // means the value came from the JSON. Example: JSON with only contentId and title gives -1 and
    // 0xfffffffe, then and 0xfffffff7, which leaves 0xfffffff6.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          contentId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentId",
              "contentId", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          contentType = contentTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentType",
              "contentType", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          contentSubtype = contentSubtypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("contentSubtype",
              "contentSubtype", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
              reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // JSON null is accepted here and still clears bit 4, so Metadata receives null instead
          // of its default for titleBrief.
          titleBrief = titleBriefAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          pcExtendedRatings = stringListAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("pcExtendedRatings", "pcExtendedRatings", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          startDeltaTime = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("startDeltaTime", "startDeltaTime", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          duration = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("duration", "duration",
              reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          programDuration = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("programDuration", "programDuration", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          pictureUrl = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pictureUrl",
              "pictureUrl", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          season = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("season", "season",
              reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          contentOptions = stringListAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("contentOptions", "contentOptions", reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          episodeNumber = intAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("episodeNumber", "episodeNumber", reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          pcLevel = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pcLevel", "pcLevel",
              reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          airingStartTime = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("airingStartTime", "airingStartTime", reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          airingEndTime = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("airingEndTime",
              "airingEndTime", reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          recordingStartTime = longAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("recordingStartTime", "recordingStartTime", reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          channelId = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channelId",
              "channelId", reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          seriesId = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("seriesId",
              "seriesId", reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          year = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("year", "year", reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // skipValue consumes the whole value, including nested objects and arrays, so the loop
          // resumes at the next key.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST", "RedundantArrayConstructor")
    val localConstructor: Constructor<Metadata> = this.cachedConstructor ?:
        Metadata::class.java.getDeclaredConstructor(Long::class.java, ContentType::class.java,
        ContentSubType::class.java, String::class.java, String::class.java,
        List::class.java, Long::class.java, Int::class.java, Int::class.java, String::class.java,
        Int::class.java, List::class.java, Int::class.java, Int::class.java, Long::class.java,
        Long::class.java, Long::class.java, Int::class.java, Long::class.java, Int::class.java,
        Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        // The lookup above must list Metadata's constructor parameters in order: the twenty
        // property types, then an Int for the mask, then the marker type. Long and Int here mean
        // the primitive types. If the list doesn't match, NoSuchMethodException is thrown on the
        // first parse.
        this.cachedConstructor = it
      }
    // Arguments follow that same order: the values, then mask0, then null for the marker. For each
    // bit still set, the defaults constructor uses the parameter's declared default in place of
    // the zero or null passed here.
    return localConstructor.newInstance(
        contentId,
        contentType,
        contentSubtype,
        title,
        titleBrief,
        pcExtendedRatings,
        startDeltaTime,
        duration,
        programDuration,
        pictureUrl,
        season,
        contentOptions,
        episodeNumber,
        pcLevel,
        airingStartTime,
        airingEndTime,
        recordingStartTime,
        channelId,
        seriesId,
        year,
        mask0,
        null
    )
  }

  /**
   * Writes every property in options order, so the output carries all twenty keys. A null Metadata
   * is rejected instead of being written.
   */
  public override fun toJson(writer: JsonWriter, value_: Metadata?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("contentId")
    longAdapter.toJson(writer, value_.contentId)
    writer.name("contentType")
    contentTypeAdapter.toJson(writer, value_.contentType)
    writer.name("contentSubtype")
    contentSubtypeAdapter.toJson(writer, value_.contentSubtype)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("titleBrief")
    titleBriefAdapter.toJson(writer, value_.titleBrief)
    writer.name("pcExtendedRatings")
    stringListAdapter.toJson(writer, value_.pcExtendedRatings)
    writer.name("startDeltaTime")
    longAdapter.toJson(writer, value_.startDeltaTime)
    writer.name("duration")
    intAdapter.toJson(writer, value_.duration)
    writer.name("programDuration")
    intAdapter.toJson(writer, value_.programDuration)
    writer.name("pictureUrl")
    stringAdapter.toJson(writer, value_.pictureUrl)
    writer.name("season")
    intAdapter.toJson(writer, value_.season)
    writer.name("contentOptions")
    stringListAdapter.toJson(writer, value_.contentOptions)
    writer.name("episodeNumber")
    intAdapter.toJson(writer, value_.episodeNumber)
    writer.name("pcLevel")
    intAdapter.toJson(writer, value_.pcLevel)
    writer.name("airingStartTime")
    longAdapter.toJson(writer, value_.airingStartTime)
    writer.name("airingEndTime")
    longAdapter.toJson(writer, value_.airingEndTime)
    writer.name("recordingStartTime")
    longAdapter.toJson(writer, value_.recordingStartTime)
    writer.name("channelId")
    intAdapter.toJson(writer, value_.channelId)
    writer.name("seriesId")
    longAdapter.toJson(writer, value_.seriesId)
    writer.name("year")
    intAdapter.toJson(writer, value_.year)
    writer.endObject()
  }

  /**
   * Returns a label naming the target type, which helps in logs and error messages. The
   * buildString argument is only a starting capacity.
   */
  public override fun toString(): String = buildString(51) {
      append("GeneratedJsonAdapter(").append("ContentModelResponse.Metadata").append(')') }
}
