/*
 * Converts between a twenty-key JSON object and HaloMoviesModule. The object holds three lists,
 * two integers and fifteen localized strings, each handled by an adapter fetched once from the
 * supplied Moshi. fromJson reads the keys in any order into locals and clears one mask bit per key
 * it sees. It then builds the object through the default-argument constructor, which it finds by
 * reflection and caches, so absent keys take the class defaults. toJson writes every key back in
 * the options order.
 */
package nl.briberel.halo.dtos.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import nl.briberel.halo.dtos.modules.core.HaloEditorialBlock
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.halo.dtos.modules.core.HaloGenreModule
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField
import java.lang.reflect.Constructor

class HaloMoviesModuleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HaloMoviesModule>() {

  /**
   * The position of each name is the index that selectName returns and also the mask bit that
   * fromJson clears. For example, filter_active_color is index 7 and bit 7, and sort_picker_title
   * is index 19 and bit 19.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("error_list", "genre_list",
      "editorial_blocks", "movies_title", "filter_picker_title", "all_genres_option_label",
      "genre_picker_title", "filter_active_color", "filter_option_exclude_kids",
      "quality_filter_value", "highlighted_genre_category_id", "highlighted_genre_option_label",
      "sort_option_rating_asc", "sort_option_rating_desc", "sort_option_title_asc",
      "sort_option_title_desc", "filter_picker_label", "sort_picker_label",
      "sort_option_newest_first", "sort_picker_title")

  /**
   * Each list adapter is built for a parameterized List type, so element conversion is handed off
   * to whatever adapter Moshi holds for that element class.
   */
  private val errorListAdapter: JsonAdapter<List<HaloErrorModule>> = moshi.adapter(
      Types.newParameterizedType(List::class.java, HaloErrorModule::class.java), emptySet(),
      "errorList")

  private val genreListAdapter: JsonAdapter<List<HaloGenreModule>> = moshi.adapter(
      Types.newParameterizedType(List::class.java, HaloGenreModule::class.java), emptySet(),
      "genreList")

  private val editorialBlocksAdapter: JsonAdapter<List<HaloEditorialBlock>> = moshi.adapter(
      Types.newParameterizedType(List::class.java, HaloEditorialBlock::class.java), emptySet(),
      "editorialBlocks")

  /**
   * This one adapter serves all fifteen string keys. The LocalizedField annotation on the field is
   * read back through getFieldJsonQualifierAnnotations to select the qualified String adapter.
   */
  @field:LocalizedField
  private val stringAtLocalizedFieldAdapter: JsonAdapter<String> = moshi.adapter(
      String::class.java,
      Types.getFieldJsonQualifierAnnotations(HaloMoviesModuleJsonAdapter::class.java, "stringAtLocalizedFieldAdapter"),
      "moviesTitleLabel")

  /**
   * filter_active_color goes through the ColorField-qualified Int adapter.
   * highlighted_genre_category_id has its own unqualified Int adapter below, because adapters with
   * different qualifiers cannot be shared.
   */
  @field:ColorField
  private val intAtColorFieldAdapter: JsonAdapter<Int> = moshi.adapter(
      Int::class.javaPrimitiveType,
      Types.getFieldJsonQualifierAnnotations(HaloMoviesModuleJsonAdapter::class.java, "intAtColorFieldAdapter"),
      "filterActiveColor")

  private val highlightedGenreCategoryIdAdapter: JsonAdapter<Int> = moshi.adapter(
      Int::class.javaPrimitiveType, emptySet(), "highlightedGenreCategoryId")

  /**
   * Cached constructor lookup; concurrent first calls may each resolve it and store an equivalent
   * constructor.
   */
  @Volatile
  private var constructorRef: Constructor<HaloMoviesModule>? = null

  override fun fromJson(reader: JsonReader): HaloMoviesModule {
    var errorList: List<HaloErrorModule>? = null
    var genreList: List<HaloGenreModule>? = null
    var editorialBlocks: List<HaloEditorialBlock>? = null
    var moviesTitleLabel: String? = null
    var filterTitleLabel: String? = null
    var allGenresOptionLabel: String? = null
    var genrePickerTitle: String? = null
    // The two Int locals start at 0 rather than null. When their key is missing, this 0 is passed
    // but ignored, because the mask bit tells the constructor to use its default.
    var filterActiveColor: Int = 0
    var filterOptionExcludeKids: String? = null
    var qualityFilterField: String? = null
    var highlightedGenreCategoryId: Int = 0
    var highligtedGenreOptionLabel: String? = null
    var sortOptionRatingAsc: String? = null
    var sortOptionRatingDesc: String? = null
    var sortOptionTitleAsc: String? = null
    var sortOptionTitleDesc: String? = null
    var filterPickerLabel: String? = null
    var sortPickerLabel: String? = null
    var sortOptionNewestFirst: String? = null
    var sortPickerTitle: String? = null
    // Each cleared bit marks a parameter that was read and must not take its default value.
    var mask0 = -1

    reader.beginObject()
    while (reader.hasNext()) {
      // A repeated key overwrites the earlier value. A JSON null for any known key throws
      // Util.unexpectedNull, so null never reaches the constructor as a read value.
      when (reader.selectName(options)) {
        0 -> {
          errorList = errorListAdapter.fromJson(reader)
          if (errorList == null)
            throw Util.unexpectedNull("errorList", "error_list", reader)
          // Each case clears exactly the bit equal to its index. A later mask such as 0xfffffffb
          // is that bit cleared out of an all-ones Int.
          mask0 = mask0 and 0xfffffffe.toInt()
        }

        1 -> {
          genreList = genreListAdapter.fromJson(reader)
          if (genreList == null)
            throw Util.unexpectedNull("genreList", "genre_list", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }

        2 -> {
          editorialBlocks = editorialBlocksAdapter.fromJson(reader)
          if (editorialBlocks == null)
            throw Util.unexpectedNull("editorialBlocks", "editorial_blocks", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }

        3 -> {
          moviesTitleLabel = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (moviesTitleLabel == null)
            throw Util.unexpectedNull("moviesTitleLabel", "movies_title", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }

        4 -> {
          filterTitleLabel = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (filterTitleLabel == null)
            throw Util.unexpectedNull("filterTitleLabel", "filter_picker_title", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }

        5 -> {
          allGenresOptionLabel = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (allGenresOptionLabel == null)
            throw Util.unexpectedNull("allGenresOptionLabel", "all_genres_option_label", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }

        6 -> {
          genrePickerTitle = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (genrePickerTitle == null)
            throw Util.unexpectedNull("genrePickerTitle", "genre_picker_title", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }

        7 -> {
          // Because the Int is non-null, a null from the color adapter is rejected with an elvis
          // throw instead of the separate null check used for the strings.
          filterActiveColor = intAtColorFieldAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("filterActiveColor", "filter_active_color", reader)
          // Example: if only movies_title and filter_active_color arrive, mask0 goes from -1 to
          // 0xfffffff7 and then to 0xffffff77. Bits 3 and 7 are clear, so the other eighteen
          // parameters take their defaults.
          mask0 = mask0 and 0xffffff7f.toInt()
        }

        8 -> {
          filterOptionExcludeKids = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (filterOptionExcludeKids == null)
            throw Util.unexpectedNull("filterOptionExcludeKids", "filter_option_exclude_kids",
                reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }

        9 -> {
          qualityFilterField = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (qualityFilterField == null)
            throw Util.unexpectedNull("qualityFilterField", "quality_filter_value", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }

        10 -> {
          // A JSON null here throws rather than leaving the initial 0 in place.
          highlightedGenreCategoryId = highlightedGenreCategoryIdAdapter.fromJson(
              reader) ?: throw Util.unexpectedNull("highlightedGenreCategoryId",
                "highlighted_genre_category_id", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }

        11 -> {
          highligtedGenreOptionLabel = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (highligtedGenreOptionLabel == null)
            throw Util.unexpectedNull("highligtedGenreOptionLabel",
                "highlighted_genre_option_label", reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }

        12 -> {
          sortOptionRatingAsc = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (sortOptionRatingAsc == null)
            throw Util.unexpectedNull("sortOptionRatingAsc", "sort_option_rating_asc", reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }

        13 -> {
          sortOptionRatingDesc = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (sortOptionRatingDesc == null)
            throw Util.unexpectedNull("sortOptionRatingDesc", "sort_option_rating_desc", reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }

        14 -> {
          sortOptionTitleAsc = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (sortOptionTitleAsc == null)
            throw Util.unexpectedNull("sortOptionTitleAsc", "sort_option_title_asc", reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }

        15 -> {
          sortOptionTitleDesc = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (sortOptionTitleDesc == null)
            throw Util.unexpectedNull("sortOptionTitleDesc", "sort_option_title_desc", reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }

        16 -> {
          filterPickerLabel = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (filterPickerLabel == null)
            throw Util.unexpectedNull("filterPickerLabel", "filter_picker_label", reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }

        17 -> {
          sortPickerLabel = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (sortPickerLabel == null)
            throw Util.unexpectedNull("sortPickerLabel", "sort_picker_label", reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }

        18 -> {
          sortOptionNewestFirst = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (sortOptionNewestFirst == null)
            throw Util.unexpectedNull("sortOptionNewestFirst", "sort_option_newest_first", reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }

        19 -> {
          sortPickerTitle = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (sortPickerTitle == null)
            throw Util.unexpectedNull("sortPickerTitle", "sort_picker_title", reader)
          // Bit 19 is the last one used. Bits 20 to 31 of mask0 stay set, and the constructor only
          // looks at the low twenty bits for twenty parameters.
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Both the unknown name and its whole value, including any nested object or array, must
          // be consumed to keep the reader aligned for the next hasNext.
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // The parameter types must match the constructor's declared order exactly: twenty values with
    // Int in positions 8 and 11, then the Int mask, then the marker class. Any change to
    // HaloMoviesModule's constructor makes getDeclaredConstructor fail at run time with
    // NoSuchMethodException.
    val constructor = constructorRef ?: HaloMoviesModule::class.java.getDeclaredConstructor(
        List::class.java, List::class.java, List::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, Int::class.javaPrimitiveType, String::class.java,
        String::class.java, Int::class.javaPrimitiveType, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER
    ).also {
      constructorRef = it
    }
    // The arguments follow the same order as the types above, so a key whose bit is still set
    // sends null or 0 and receives the default. The final null fills the marker parameter.
    return constructor.newInstance(errorList, genreList,
        editorialBlocks, moviesTitleLabel, filterTitleLabel, allGenresOptionLabel,
        genrePickerTitle, filterActiveColor, filterOptionExcludeKids, qualityFilterField,
        highlightedGenreCategoryId, highligtedGenreOptionLabel, sortOptionRatingAsc,
        sortOptionRatingDesc, sortOptionTitleAsc, sortOptionTitleDesc, filterPickerLabel,
        sortPickerLabel, sortOptionNewestFirst, sortPickerTitle, mask0, null)
  }

  /**
   * Accepts only non-null values and throws on null, so callers must wrap the adapter with
   * nullSafe() to emit a JSON null.
   */
  override fun toJson(writer: JsonWriter, value: HaloMoviesModule?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("error_list")
    errorListAdapter.toJson(writer, value.errorList)
    writer.name("genre_list")
    genreListAdapter.toJson(writer, value.genreList)
    writer.name("editorial_blocks")
    editorialBlocksAdapter.toJson(writer, value.editorialBlocks)
    writer.name("movies_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.moviesTitleLabel)
    writer.name("filter_picker_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.filterTitleLabel)
    writer.name("all_genres_option_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.allGenresOptionLabel)
    writer.name("genre_picker_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.genrePickerTitle)

    // The color goes back out through the same ColorField-qualified adapter that read it, so
    // whatever representation that adapter uses holds in both directions.
    writer.name("filter_active_color")
    intAtColorFieldAdapter.toJson(writer, value.filterActiveColor)
    writer.name("filter_option_exclude_kids")
    stringAtLocalizedFieldAdapter.toJson(writer, value.filterOptionExcludeKids)
    writer.name("quality_filter_value")
    stringAtLocalizedFieldAdapter.toJson(writer, value.qualityFilterField)
    writer.name("highlighted_genre_category_id")
    highlightedGenreCategoryIdAdapter.toJson(writer, value.highlightedGenreCategoryId)
    writer.name("highlighted_genre_option_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.highligtedGenreOptionLabel)
    writer.name("sort_option_rating_asc")
    stringAtLocalizedFieldAdapter.toJson(writer, value.sortOptionRatingAsc)
    writer.name("sort_option_rating_desc")
    stringAtLocalizedFieldAdapter.toJson(writer, value.sortOptionRatingDesc)
    writer.name("sort_option_title_asc")
    stringAtLocalizedFieldAdapter.toJson(writer, value.sortOptionTitleAsc)
    writer.name("sort_option_title_desc")
    stringAtLocalizedFieldAdapter.toJson(writer, value.sortOptionTitleDesc)
    writer.name("filter_picker_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.filterPickerLabel)
    writer.name("sort_picker_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.sortPickerLabel)
    writer.name("sort_option_newest_first")
    stringAtLocalizedFieldAdapter.toJson(writer, value.sortOptionNewestFirst)
    writer.name("sort_picker_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.sortPickerTitle)
    // Every key is written on every call, including values that came from defaults. A round trip
    // therefore makes absent keys explicit in the output.
    writer.endObject()
  }

  override fun toString(): String {
    return "GeneratedJsonAdapter(HaloMoviesModule)"
  }
}
