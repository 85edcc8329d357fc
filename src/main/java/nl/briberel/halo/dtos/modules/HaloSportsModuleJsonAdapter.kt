/*
 * Converts HaloSportsModule to and from a JSON object with twelve fixed keys, handing each value
 * to a Moshi adapter that is built once when this adapter is constructed. fromJson accepts the
 * keys in any order and records which ones appeared in a bitmask. It then builds the object
 * through the Kotlin default-arguments constructor, so any key that is absent takes the class's
 * own default. toJson writes every key in one fixed order. The labels and the color go through
 * adapters chosen by the LocalizedField and ColorField qualifiers, so whatever the Moshi instance
 * registers for those qualifiers decides how those values look in JSON.
 */
package nl.briberel.halo.dtos.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import nl.briberel.halo.dtos.modules.core.HaloEditorialBlock
import nl.briberel.halo.dtos.modules.core.HaloSportsGenreModule
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

class HaloSportsModuleJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HaloSportsModule>() {
  /**
   * selectName returns a key's position in this list, and the when branches 0 to 11 in fromJson,
   * along with their mask bits, depend on that exact order, so reordering or inserting keys here
   * means renumbering both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
    "editorial_blocks", "editorial_blocks_title", "editorials_error_message", "sports_title",
    "sports_carousel_more_color", "sports_carousel_more_label",
    "empty_carousel_error_title_label", "empty_carousel_error_subtitle_label",
    "all_genres_option_label", "default_date_picker_text",
    "default_sport_image", "genre_list"
  )

  /**
   * The empty qualifier set means Moshi's ordinary List adapter for this element type is used; the
   * last argument is only the property name Moshi shows in lookup error messages.
   */
  private val editorialBlocksAdapter = moshi.adapter<List<HaloEditorialBlock>>(
    Types.newParameterizedType(List::class.java, HaloEditorialBlock::class.java),
    emptySet(),
    "editorialBlocks"
  )

  @field:LocalizedField
  private val stringAtLocalizedFieldAdapter = moshi.adapter<String>(
    String::class.java,
    Types.getFieldJsonQualifierAnnotations(
      HaloSportsModuleJsonAdapter::class.java,
      "stringAtLocalizedFieldAdapter"
    ),
    "editorialTitleLabel"
  )

  /**
   * Same pattern with ColorField, so the color's JSON form is whatever the ColorField adapter
   * reads and writes, while the property itself is an Int.
   */
  @field:ColorField
  private val intAtColorFieldAdapter = moshi.adapter<Int>(
    Int::class.java,
    Types.getFieldJsonQualifierAnnotations(
      HaloSportsModuleJsonAdapter::class.java,
      "intAtColorFieldAdapter"
    ),
    "moreMenuColor"
  )

  /**
   * Has no qualifier, so the image value goes through the plain String adapter rather than the
   * localized one.
   */
  private val defaultSportsImageAdapter = moshi.adapter<String>(
    String::class.java,
    emptySet(),
    "defaultSportsImage"
  )

  private val genreAdapter = moshi.adapter<List<HaloSportsGenreModule>>(
    Types.newParameterizedType(List::class.java, HaloSportsGenreModule::class.java),
    emptySet(),
    "genre"
  )

  @Volatile
  private var constructorRef: Constructor<HaloSportsModule>? = null

  override fun fromJson(reader: JsonReader): HaloSportsModule {
    // Starts as 0 rather than null because the constructor parameter is a primitive int; when the
    // key is absent, bit 4 stays set, so this 0 is ignored and the class default applies.
    var moreMenuColor = 0
    // Each cleared bit marks a property that was present; set bits fall back to constructor defaults.
    var mask0 = -1
    // Reference properties start as null; for an absent key that null is still passed, but the
    // constructor replaces it with the default because the key's mask bit is still set.
    var editorialBlocks: List<HaloEditorialBlock>? = null
    var editorialTitleLabel: String? = null
    var editorialErrorLabel: String? = null
    var screenTitleLabel: String? = null
    var moreMenuLabel: String? = null
    var emptyCarouselErrorTitle: String? = null
    var emptyCarouselErrorLabel: String? = null
    var allGenresOption: String? = null
    var defaultTimeLabel: String? = null
    var defaultSportsImage: String? = null
    var genre: List<HaloSportsGenreModule>? = null

    reader.beginObject()
    while (reader.hasNext()) {
      // Example: for an object holding only sports_title and genre_list, only bits 3 and 11 are
      // cleared, so mask0 ends as -1 - 8 - 2048 = -2057. If a key is repeated, the later value
      // overwrites the earlier one, and its bit is already cleared.
      when (reader.selectName(options)) {
        0 -> {
          // A JSON null is rejected for every key, even though leaving the key out is allowed; the
          // thrown exception names both the property and the JSON key.
          editorialBlocks = editorialBlocksAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "editorialBlocks", "editorial_blocks", reader
          )
          mask0 = mask0 and (1 shl 0).inv()
        }
        1 -> {
          editorialTitleLabel = stringAtLocalizedFieldAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull(
              "editorialTitleLabel", "editorial_blocks_title", reader
            )
          mask0 = mask0 and (1 shl 1).inv()
        }
        2 -> {
          editorialErrorLabel = stringAtLocalizedFieldAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull(
              "editorialErrorLabel", "editorials_error_message", reader
            )
          mask0 = mask0 and (1 shl 2).inv()
        }
        3 -> {
          screenTitleLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "screenTitleLabel", "sports_title", reader
          )
          mask0 = mask0 and (1 shl 3).inv()
        }
        4 -> {
          // The adapter returns Int?, so a null has to be caught here before the value is stored
          // in the primitive variable.
          moreMenuColor = intAtColorFieldAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull(
              "moreMenuColor", "sports_carousel_more_color", reader
            )
          mask0 = mask0 and (1 shl 4).inv()
        }
        5 -> {
          moreMenuLabel = stringAtLocalizedFieldAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull(
              "moreMenuLabel", "sports_carousel_more_label", reader
            )
          mask0 = mask0 and (1 shl 5).inv()
        }
        6 -> {
          emptyCarouselErrorTitle = stringAtLocalizedFieldAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull(
              "emptyCarouselErrorTitle", "empty_carousel_error_title_label", reader
            )
          mask0 = mask0 and (1 shl 6).inv()
        }
        7 -> {
          emptyCarouselErrorLabel = stringAtLocalizedFieldAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull(
              "emptyCarouselErrorLabel", "empty_carousel_error_subtitle_label", reader
            )
          mask0 = mask0 and (1 shl 7).inv()
        }
        8 -> {
          allGenresOption = stringAtLocalizedFieldAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull(
              "allGenresOption", "all_genres_option_label", reader
            )
          mask0 = mask0 and (1 shl 8).inv()
        }
        9 -> {
          defaultTimeLabel = stringAtLocalizedFieldAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull(
              "defaultTimeLabel", "default_date_picker_text", reader
            )
          mask0 = mask0 and (1 shl 9).inv()
        }
        10 -> {
          defaultSportsImage = defaultSportsImageAdapter.fromJson(reader)
            ?: throw Util.unexpectedNull(
              "defaultSportsImage", "default_sport_image", reader
            )
          mask0 = mask0 and (1 shl 10).inv()
        }
        11 -> {
          genre = genreAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
            "genre", "genre_list", reader
          )
          mask0 = mask0 and (1 shl 11).inv()
        }
        -1 -> {
          // Unknown keys are skipped together with their whole value, including nested objects, so
          // extra fields in the input do not stop parsing.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The parameter list gives the twelve property types in declaration order, then an int for the
    // defaults mask and the marker type Kotlin appends to its default-arguments constructor; any
    // change to the class's properties must be mirrored here.
    val localConstructor: Constructor<HaloSportsModule> = this.constructorRef
      ?: HaloSportsModule::class.java.getDeclaredConstructor(
        List::class.java, String::class.java, String::class.java, String::class.java,
        Int::class.javaPrimitiveType, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, List::class.java,
        Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
      ).also { this.constructorRef = it }
    // Passes mask0 as the defaults mask and null for the marker; Java reflection wraps any
    // exception thrown inside the constructor in an InvocationTargetException.
    return localConstructor.newInstance(
      editorialBlocks, editorialTitleLabel, editorialErrorLabel,
      screenTitleLabel, moreMenuColor, moreMenuLabel, emptyCarouselErrorTitle,
      emptyCarouselErrorLabel, allGenresOption, defaultTimeLabel, defaultSportsImage,
      genre, mask0, null
    )
  }

  override fun toJson(writer: JsonWriter, value: HaloSportsModule?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // All twelve keys are written whatever their values, so default values appear in the output
    // rather than being left out.
    writer.beginObject()
    writer.name("editorial_blocks")
    editorialBlocksAdapter.toJson(writer, value.editorialBlocks)
    writer.name("editorial_blocks_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.editorialTitleLabel)
    writer.name("editorials_error_message")
    stringAtLocalizedFieldAdapter.toJson(writer, value.editorialErrorLabel)
    writer.name("sports_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.screenTitleLabel)
    writer.name("sports_carousel_more_color")
    intAtColorFieldAdapter.toJson(writer, value.moreMenuColor)
    writer.name("sports_carousel_more_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.moreMenuLabel)
    writer.name("empty_carousel_error_title_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.emptyCarouselErrorTitle)
    writer.name("empty_carousel_error_subtitle_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.emptyCarouselErrorLabel)
    writer.name("all_genres_option_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.allGenresOption)
    writer.name("default_date_picker_text")
    stringAtLocalizedFieldAdapter.toJson(writer, value.defaultTimeLabel)
    writer.name("default_sport_image")
    defaultSportsImageAdapter.toJson(writer, value.defaultSportsImage)
    writer.name("genre_list")
    genreAdapter.toJson(writer, value.genre)
    writer.endObject()
  }

  /**
   * This text is what appears whenever the adapter object itself is printed.
   */
  override fun toString(): String = "GeneratedJsonAdapter(HaloSportsModule)"
}
