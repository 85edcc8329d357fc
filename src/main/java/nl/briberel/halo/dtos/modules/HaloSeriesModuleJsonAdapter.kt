/*
 * Converts between JSON objects and HaloSeriesModule with Moshi, mapping fifteen snake_case keys
 * to constructor arguments. Every string value goes through one adapter chosen by the
 * LocalizedField qualifier, and the error list goes through a list adapter. fromJson collects the
 * values it meets in locals and clears one bit of a mask for each key it reads. It then calls the
 * Kotlin defaults constructor, looked up once by reflection and cached, so keys absent from the
 * JSON take the defaults that constructor declares. toJson writes all fifteen keys back in the
 * same order, whatever their values.
 */
package nl.briberel.halo.dtos.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.halo.factories.LocalizedField

class HaloSeriesModuleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HaloSeriesModule>() {
  /**
   * Key order fixes the indices selectName returns, from series_title at 0 to filter_picker_title
   * at 14. The same index picks both the when branch and the mask bit cleared, so reordering keys
   * means renumbering both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("series_title", "error_list",
      "no_results_error_message", "quality_filter_value",
      "sort_option_newest_first", "sort_option_rating_asc", "sort_option_rating_desc",
      "sort_option_title_asc", "sort_option_title_desc",
      "sort_picker_label", "sort_picker_title",
      "filter_option_exclude_kids", "filter_option_include_kids",
      "filter_picker_label", "filter_picker_title")

  @field:LocalizedField
  private val stringAtLocalizedFieldAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      Types.getFieldJsonQualifierAnnotations(HaloSeriesModuleJsonAdapter::class.java,
      "stringAtLocalizedFieldAdapter"), "seriesTitleField")

  /**
   * No qualifier is passed, so Moshi resolves this adapter from the element type alone and reads
   * each element as a HaloErrorModule.
   */
  private val errorListAdapter: JsonAdapter<List<HaloErrorModule>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, HaloErrorModule::class.java),
      emptySet(), "errorList")

  @Volatile
  private var constructorRef: Constructor<HaloSeriesModule>? = null

  /**
   * Absent keys leave their local null, while an explicit JSON null throws instead. Unknown keys
   * are skipped, and a repeated key overwrites the earlier value.
   */
  override fun fromJson(reader: JsonReader): HaloSeriesModule {
    var seriesTitleField: String? = null
    var errorList: List<HaloErrorModule>? = null
    var noResultsMessageField: String? = null
    var qualityFilterField: String? = null
    var sortOptionNewestFirst: String? = null
    var sortOptionRatingAsc: String? = null
    var sortOptionRatingDesc: String? = null
    var sortOptionTitleAsc: String? = null
    var sortOptionTitleDesc: String? = null
    var sortOptionLabel: String? = null
    var sortOptionTitle: String? = null
    var filterOptionExcludeKids: String? = null
    var filterOptionIncludeKids: String? = null
    var filterPickerLabel: String? = null
    var filterTitleLabel: String? = null

    // All 32 bits start set, and a set bit means the constructor uses the default for that
    // parameter; bit n is cleared when key n is read. Example: a body with only series_title and
    // error_list leaves 0xFFFFFFFC, so those two come from JSON and the other thirteen from
    // defaults.
    var mask0 = 0xFFFFFFFF.toInt()
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // Util.unexpectedNull builds a JsonDataException naming the property, the JSON key and
          // the reader path, so a present but null title fails the whole parse.
          seriesTitleField = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("seriesTitleField", "series_title", reader)
          // 0xFFFFFFFE clears bit 0, and each later branch clears the next bit up, ending with bit
          // 14 for filter_picker_title.
          mask0 = mask0 and 0xFFFFFFFE.toInt()
        }
        1 -> {
          errorList = errorListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorList",
              "error_list", reader)
          mask0 = mask0 and 0xFFFFFFFD.toInt()
        }
        2 -> {
          noResultsMessageField = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("noResultsMessageField", "no_results_error_message",
                  reader)
          mask0 = mask0 and 0xFFFFFFFB.toInt()
        }
        3 -> {
          qualityFilterField = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("qualityFilterField", "quality_filter_value", reader)
          mask0 = mask0 and 0xFFFFFFF7.toInt()
        }
        4 -> {
          sortOptionNewestFirst = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("sortOptionNewestFirst",
                  "sort_option_newest_first", reader)
          mask0 = mask0 and 0xFFFFFFEF.toInt()
        }
        5 -> {
          sortOptionRatingAsc = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("sortOptionRatingAsc", "sort_option_rating_asc", reader)
          mask0 = mask0 and 0xFFFFFFDF.toInt()
        }
        6 -> {
          sortOptionRatingDesc = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("sortOptionRatingDesc", "sort_option_rating_desc",
                  reader)
          mask0 = mask0 and 0xFFFFFFBF.toInt()
        }
        7 -> {
          sortOptionTitleAsc = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("sortOptionTitleAsc", "sort_option_title_asc", reader)
          mask0 = mask0 and 0xFFFFFF7F.toInt()
        }
        8 -> {
          sortOptionTitleDesc = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("sortOptionTitleDesc", "sort_option_title_desc", reader)
          mask0 = mask0 and 0xFFFFFEFF.toInt()
        }
        9 -> {
          sortOptionLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("sortOptionLabel", "sort_picker_label", reader)
          mask0 = mask0 and 0xFFFFFDFF.toInt()
        }
        10 -> {
          sortOptionTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("sortOptionTitle", "sort_picker_title", reader)
          mask0 = mask0 and 0xFFFFFBFF.toInt()
        }
        11 -> {
          filterOptionExcludeKids = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("filterOptionExcludeKids",
                  "filter_option_exclude_kids", reader)
          mask0 = mask0 and 0xFFFFF7FF.toInt()
        }
        12 -> {
          filterOptionIncludeKids = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("filterOptionIncludeKids",
                  "filter_option_include_kids", reader)
          mask0 = mask0 and 0xFFFFEFFF.toInt()
        }
        13 -> {
          filterPickerLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("filterPickerLabel", "filter_picker_label", reader)
          mask0 = mask0 and 0xFFFFDFFF.toInt()
        }
        14 -> {
          filterTitleLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                  throw Util.unexpectedNull("filterTitleLabel", "filter_picker_title", reader)
          mask0 = mask0 and 0xFFFFBFFF.toInt()
        }
        -1 -> {
          // selectName returns -1 for a name not in options. Both the name and its whole value,
          // nested objects included, must be consumed before the next hasNext.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The lookup must match the defaults constructor's signature exactly: fifteen values, then the
    // Int mask, then the marker type. Otherwise getDeclaredConstructor throws
    // NoSuchMethodException.
    @Suppress("UNCHECKED_CAST")
    val localConstructor = this.constructorRef ?:
            HaloSeriesModule::class.java.getDeclaredConstructor(
        String::class.java, List::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      this.constructorRef = it 
    }
    // Passing null for a value whose mask bit is still set works because the constructor
    // substitutes the default. The trailing null fills the marker parameter.
    return localConstructor.newInstance(
        seriesTitleField, errorList, noResultsMessageField, qualityFilterField, sortOptionNewestFirst,
        sortOptionRatingAsc, sortOptionRatingDesc, sortOptionTitleAsc, sortOptionTitleDesc,
        sortOptionLabel, sortOptionTitle, filterOptionExcludeKids,
        filterOptionIncludeKids, filterPickerLabel, filterTitleLabel, mask0, null
    )
  }

  /**
   * Writes every property in the fixed key order, even values equal to their defaults. A null
   * module is rejected because this adapter is not null-safe by itself.
   */
  override fun toJson(writer: JsonWriter, value: HaloSeriesModule?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("series_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.seriesTitleField)
    writer.name("error_list")
    errorListAdapter.toJson(writer, value.errorList)
    writer.name("no_results_error_message")
    stringAtLocalizedFieldAdapter.toJson(writer, value.noResultsMessageField)
    writer.name("quality_filter_value")
    stringAtLocalizedFieldAdapter.toJson(writer, value.qualityFilterField)
    writer.name("sort_option_newest_first")
    stringAtLocalizedFieldAdapter.toJson(writer, value.sortOptionNewestFirst)
    writer.name("sort_option_rating_asc")
    stringAtLocalizedFieldAdapter.toJson(writer, value.sortOptionRatingAsc)
    writer.name("sort_option_rating_desc")
    stringAtLocalizedFieldAdapter.toJson(writer, value.sortOptionRatingDesc)
    writer.name("sort_option_title_asc")
    stringAtLocalizedFieldAdapter.toJson(writer, value.sortOptionTitleAsc)
    writer.name("sort_option_title_desc")
    stringAtLocalizedFieldAdapter.toJson(writer, value.sortOptionTitleDesc)
    writer.name("sort_picker_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.sortOptionLabel)
    writer.name("sort_picker_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.sortOptionTitle)
    writer.name("filter_option_exclude_kids")
    stringAtLocalizedFieldAdapter.toJson(writer, value.filterOptionExcludeKids)
    writer.name("filter_option_include_kids")
    stringAtLocalizedFieldAdapter.toJson(writer, value.filterOptionIncludeKids)
    writer.name("filter_picker_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.filterPickerLabel)
    writer.name("filter_picker_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.filterTitleLabel)
    writer.endObject()
  }

  /**
   * The capacity 38 is exactly the length of the resulting string.
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("HaloSeriesModule").append(')') }
}
