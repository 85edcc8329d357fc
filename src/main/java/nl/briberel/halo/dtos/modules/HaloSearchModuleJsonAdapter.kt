/*
 * Converts the search module's settings between JSON and `HaloSearchModule` objects through Moshi.
 * `fromJson` matches each incoming key against a fixed table of 31 names and decodes its value
 * with one of four delegate adapters. It also builds a bitmask that records which properties were
 * present. It then builds the object through a reflectively found constructor that takes that
 * mask, and caches the constructor on the adapter. `toJson` writes all 31 keys back in the same
 * order, using the same delegate for each property, so whatever conversion the qualified adapters
 * apply is used in both directions.
 */
package nl.briberel.halo.dtos.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField
import java.lang.reflect.Constructor

/**
 * The `moshi` argument is used only while the fields below are initialized, so every delegate
 * adapter is resolved once when this adapter is constructed, not on each read or write.
 */
public class HaloSearchModuleJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HaloSearchModule>() {
  /**
   * `selectName` returns a name's position in this list, and that position does three jobs: it
   * picks the `when` branch, it picks the bit cleared in `mask0`, and it fixes the argument slot
   * at construction. Inserting or reordering a name therefore shifts all three together. Names are
   * matched exactly, so the camel-case `qualityFilterValue` key must arrive spelled that way.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("search_history_empty_graphic",
      "search_history_max_limit", "search_menu_divider_color", "search_menu_field_placeholder",
      "search_menu_title_label", "search_results_max_items_shown", "search_results_no_results_text",
      "search_results_sticky_label_channels", "search_results_sticky_label_ondemand",
      "search_results_sticky_label_past", "search_results_sticky_label_future",
      "search_history_empty_subtitle", "search_history_empty_title", "search_history_delete",
      "search_history_delete_all", "search_cancel_label", "search_history_search_for",
      "search_more_results_channel_text", "search_more_results_vod_text",
      "search_more_results_past_text", "search_more_results_future_text",
      "search_more_results_title_channels", "search_more_results_title_vod",
      "search_more_results_title_past", "search_more_results_title_future",
      "search_results_page_size", "search_history_item_delete_background_color",
      "search_history_item_delete_text_color", "search_history_action_button_text_color",
      "qualityFilterValue", "series_label")

  /**
   * Two properties use this plain adapter: `search_history_empty_graphic` and
   * `qualityFilterValue`. The third argument is only a property name used in lookup error
   * messages; this single instance is shared by both properties.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "searchHistoryEmptyGraphic")

  /**
   * Decodes the three unqualified integer properties: `search_history_max_limit`,
   * `search_results_max_items_shown` and `search_results_page_size`.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "searchHistoryMaxLimit")

  // Qualifier annotations are read back from this field by name.
  @field:ColorField
  private val intAtColorFieldAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType,
      Types.getFieldJsonQualifierAnnotations(HaloSearchModuleJsonAdapter::class.java,
      "intAtColorFieldAdapter"), "searchMenuDividerColor")

  // Qualifier annotations are read back from this field by name.
  @field:LocalizedField
  private val stringAtLocalizedFieldAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java,
      Types.getFieldJsonQualifierAnnotations(HaloSearchModuleJsonAdapter::class.java,
      "stringAtLocalizedFieldAdapter"), "searchMenuFieldPlaceholder")

  @Volatile
  private var constructorRef: Constructor<HaloSearchModule>? = null

  /**
   * Reads one JSON object into a `HaloSearchModule`. A key that is present with a JSON null throws
   * via `Util.unexpectedNull`, naming both the property and the JSON key. A key that is absent
   * leaves its bit set in `mask0`, and the constructor's own default is used instead. If a key
   * appears twice, the later value wins.
   */
  public override fun fromJson(reader: JsonReader): HaloSearchModule {
    // These starting values are placeholders. When a key never appears, its bit stays set in
    // `mask0`, and the constructor replaces the placeholder with its default value rather than
    // using this 0 or null.
    var searchHistoryEmptyGraphic: String? = null
    var searchHistoryMaxLimit: Int = 0
    var searchMenuDividerColor: Int = 0
    var searchMenuFieldPlaceholder: String? = null
    var searchMenuTitleLabel: String? = null
    var searchResultsMaxItemsShown: Int = 0
    var searchResultsNoResultsText: String? = null
    var searchResultsStickyLabelChannelsLabel: String? = null
    var searchResultsStickyLabelVodLabel: String? = null
    var searchResultsStickyLabelPast: String? = null
    var searchResultsStickyLabelFuture: String? = null
    var searchHistoryEmptySubtitleLabel: String? = null
    var searchHistoryEmptyTitleLabel: String? = null
    var searchHistoryDeleteLabel: String? = null
    var searchHistoryDeleteAllLabel: String? = null
    var searchCancelLabel: String? = null
    var searchForLabel: String? = null
    var searchMoreResultsChannelText: String? = null
    var searchMoreResultsVodText: String? = null
    var searchMoreResultsPast: String? = null
    var searchMoreResultsFuture: String? = null
    var searchMoreResultsTitleChannels: String? = null
    var searchMoreResultsTitleVod: String? = null
    var searchMoreResultsTitlePast: String? = null
    var searchMoreResultsTitleFuture: String? = null
    var searchResultsPageSize: Int = 0
    var searchHistoryDeleteBackgroundColor: Int = 0
    var searchHistoryDeleteTextColor: Int = 0
    var searchForButtonTextColor: Int = 0
    var qualityFilterValue: String? = null
    var seriesLabel: String? = null
    // -1 sets all 32 bits. Each property read clears the bit matching its option index. For
    // example, a JSON object holding only `search_history_max_limit` (index 1) and `series_label`
    // (index 30) ends with 0xffffffff & ~0x2 & ~0x40000000 = 0xbffffffd. The remaining set bits
    // request defaults for the other 29 properties. Bit 31 is never cleared, because the indexes
    // run only from 0 to 30.
    var mask0 = -1
    // This consumes the opening brace, so the reader must be positioned at an object. Any other
    // token makes Moshi throw before any field is read.
    reader.beginObject()
    while (reader.hasNext()) {
      // `selectName` returns the matching position in `options`, or -1 when the name is not in the
      // list.
      when (reader.selectName(options)) {
        0 -> {
            searchHistoryEmptyGraphic = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("searchHistoryEmptyGraphic",
                "search_history_empty_graphic", reader)
            // Index 0 clears bit 0 (mask 0xfffffffe). Each branch below follows the same pattern:
            // the value is read and null-checked first, and the bit is cleared only after a
            // successful read.
            mask0 = mask0 and 0xfffffffe.toInt()
          }
        1 -> {
            searchHistoryMaxLimit = intAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("searchHistoryMaxLimit", "search_history_max_limit",
                reader)
            mask0 = mask0 and 0xfffffffd.toInt()
          }
        2 -> {
            searchMenuDividerColor = intAtColorFieldAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("searchMenuDividerColor", "search_menu_divider_color",
                reader)
            // Colour properties go through the `@ColorField`-qualified adapter. Index 2 clears bit
            // 2, since 0xfffffffb equals ~(1 << 2).
            mask0 = mask0 and 0xfffffffb.toInt()
          }
        3 -> {
            // Most text properties, 22 in all, go through the `@LocalizedField`-qualified adapter
            // rather than `stringAdapter`.
            searchMenuFieldPlaceholder = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("searchMenuFieldPlaceholder",
                "search_menu_field_placeholder", reader)
            mask0 = mask0 and 0xfffffff7.toInt()
          }
        4 -> {
            searchMenuTitleLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("searchMenuTitleLabel", "search_menu_title_label", reader)
            mask0 = mask0 and 0xffffffef.toInt()
          }
        5 -> {
            searchResultsMaxItemsShown = intAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("searchResultsMaxItemsShown",
                "search_results_max_items_shown", reader)
            mask0 = mask0 and 0xffffffdf.toInt()
          }
        6 -> {
            searchResultsNoResultsText = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("searchResultsNoResultsText",
                "search_results_no_results_text", reader)
            mask0 = mask0 and 0xffffffbf.toInt()
          }
        7 -> {
            searchResultsStickyLabelChannelsLabel = stringAtLocalizedFieldAdapter.fromJson(reader)
                ?: throw Util.unexpectedNull("searchResultsStickyLabelChannelsLabel",
                "search_results_sticky_label_channels", reader)
            mask0 = mask0 and 0xffffff7f.toInt()
          }
        8 -> {
            searchResultsStickyLabelVodLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("searchResultsStickyLabelVodLabel",
                "search_results_sticky_label_ondemand", reader)
            // The JSON key here is `search_results_sticky_label_ondemand`, which differs from the
            // property name. Error messages report both, so a failure can be traced from either
            // side.
            mask0 = mask0 and 0xfffffeff.toInt()
          }
        9 -> {
            searchResultsStickyLabelPast = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("searchResultsStickyLabelPast",
                "search_results_sticky_label_past", reader)
            mask0 = mask0 and 0xfffffdff.toInt()
          }
        10 -> {
            searchResultsStickyLabelFuture = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("searchResultsStickyLabelFuture",
                "search_results_sticky_label_future", reader)
            mask0 = mask0 and 0xfffffbff.toInt()
          }
        11 -> {
            searchHistoryEmptySubtitleLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("searchHistoryEmptySubtitleLabel",
                "search_history_empty_subtitle", reader)
            mask0 = mask0 and 0xfffff7ff.toInt()
          }
        12 -> {
            searchHistoryEmptyTitleLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("searchHistoryEmptyTitleLabel",
                "search_history_empty_title", reader)
            mask0 = mask0 and 0xffffefff.toInt()
          }
        13 -> {
            searchHistoryDeleteLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("searchHistoryDeleteLabel", "search_history_delete",
                reader)
            mask0 = mask0 and 0xffffdfff.toInt()
          }
        14 -> {
            searchHistoryDeleteAllLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("searchHistoryDeleteAllLabel",
                "search_history_delete_all", reader)
            mask0 = mask0 and 0xffffbfff.toInt()
          }
        15 -> {
            searchCancelLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("searchCancelLabel", "search_cancel_label", reader)
            mask0 = mask0 and 0xffff7fff.toInt()
          }
        16 -> {
            searchForLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("searchForLabel", "search_history_search_for", reader)
            mask0 = mask0 and 0xfffeffff.toInt()
          }
        17 -> {
            searchMoreResultsChannelText = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("searchMoreResultsChannelText",
                "search_more_results_channel_text", reader)
            mask0 = mask0 and 0xfffdffff.toInt()
          }
        18 -> {
            searchMoreResultsVodText = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("searchMoreResultsVodText",
                "search_more_results_vod_text", reader)
            mask0 = mask0 and 0xfffbffff.toInt()
          }
        19 -> {
            searchMoreResultsPast = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("searchMoreResultsPast", "search_more_results_past_text",
                reader)
            mask0 = mask0 and 0xfff7ffff.toInt()
          }
        20 -> {
            searchMoreResultsFuture = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("searchMoreResultsFuture",
                "search_more_results_future_text", reader)
            mask0 = mask0 and 0xffefffff.toInt()
          }
        21 -> {
            searchMoreResultsTitleChannels = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("searchMoreResultsTitleChannels",
                "search_more_results_title_channels", reader)
            mask0 = mask0 and 0xffdfffff.toInt()
          }
        22 -> {
            searchMoreResultsTitleVod = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("searchMoreResultsTitleVod",
                "search_more_results_title_vod", reader)
            mask0 = mask0 and 0xffbfffff.toInt()
          }
        23 -> {
            searchMoreResultsTitlePast = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("searchMoreResultsTitlePast",
                "search_more_results_title_past", reader)
            mask0 = mask0 and 0xff7fffff.toInt()
          }
        24 -> {
            searchMoreResultsTitleFuture = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("searchMoreResultsTitleFuture",
                "search_more_results_title_future", reader)
            // Index 24 clears bit 24 (0xfeffffff). From here on, the branch number always equals
            // the bit position being cleared.
            mask0 = mask0 and 0xfeffffff.toInt()
          }
        25 -> {
            // The page size is one of only three properties decoded by the unqualified integer
            // adapter; the other integer properties are colours.
            searchResultsPageSize = intAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("searchResultsPageSize", "search_results_page_size",
                reader)
            mask0 = mask0 and 0xfdffffff.toInt()
          }
        26 -> {
            searchHistoryDeleteBackgroundColor = intAtColorFieldAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("searchHistoryDeleteBackgroundColor",
                "search_history_item_delete_background_color", reader)
            mask0 = mask0 and 0xfbffffff.toInt()
          }
        27 -> {
            searchHistoryDeleteTextColor = intAtColorFieldAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("searchHistoryDeleteTextColor",
                "search_history_item_delete_text_color", reader)
            mask0 = mask0 and 0xf7ffffff.toInt()
          }
        28 -> {
            searchForButtonTextColor = intAtColorFieldAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("searchForButtonTextColor",
                "search_history_action_button_text_color", reader)
            mask0 = mask0 and 0xefffffff.toInt()
          }
        29 -> {
            // This is the only property besides the empty-history graphic that skips the localized
            // qualifier and is read as a plain string.
            qualityFilterValue = stringAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("qualityFilterValue", "qualityFilterValue", reader)
            mask0 = mask0 and 0xdfffffff.toInt()
          }
        30 -> {
            seriesLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
                throw Util.unexpectedNull("seriesLabel", "series_label", reader)
            // Index 30 is the last option and clears bit 30 (0xbfffffff), so at most 31 of the 32
            // mask bits ever change.
            mask0 = mask0 and 0xbfffffff.toInt()
          }
        -1 -> {
            // Unknown name, skip it.
            reader.skipName()
            // `skipValue` consumes the whole value of an unknown key, including any nested objects
            // or arrays, so later keys stay aligned with the reader.
            reader.skipValue()
          }
      }
    }
    // The loop exits only when `hasNext` is false, so the reader is at the closing brace here.
    reader.endObject()
    // The volatile field is read once into a local, so the null check and the later call both use
    // the same reference.
    val localConstructor: Constructor<HaloSearchModule>? = this.constructorRef
    if (localConstructor == null) {
      // The parameter list is the 31 property types in option order, then an int for the mask,
      // then the default-constructor marker class. This is the shape Kotlin gives to constructors
      // that have default parameter values. Any mismatch in count, order or type makes
      // `getDeclaredConstructor` throw `NoSuchMethodException`. Here
      // `Integer::class.javaPrimitiveType` stands for the primitive `int`.
      val constructor = HaloSearchModule::class.java.getDeclaredConstructor(String::class.java,
          Integer::class.javaPrimitiveType, Integer::class.javaPrimitiveType, String::class.java,
          String::class.java, Integer::class.javaPrimitiveType, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          String::class.java, String::class.java,
          Integer::class.javaPrimitiveType, Integer::class.javaPrimitiveType,
          Integer::class.javaPrimitiveType, Integer::class.javaPrimitiveType, String::class.java,
          String::class.java, Integer::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
      // The constructor is stored before the first object is built. As a result, a failing
      // `newInstance` still leaves the lookup cached for later reads.
      this.constructorRef = constructor
      // The first call builds and returns the object here directly. The arguments are the 31
      // values in option order, then `mask0`; the final marker argument is always null. Inside the
      // constructor, any parameter whose bit is still set takes its declared default instead of
      // the placeholder passed here.
      return constructor.newInstance(searchHistoryEmptyGraphic, searchHistoryMaxLimit,
          searchMenuDividerColor, searchMenuFieldPlaceholder, searchMenuTitleLabel,
          searchResultsMaxItemsShown, searchResultsNoResultsText,
          searchResultsStickyLabelChannelsLabel, searchResultsStickyLabelVodLabel,
          searchResultsStickyLabelPast, searchResultsStickyLabelFuture,
          searchHistoryEmptySubtitleLabel, searchHistoryEmptyTitleLabel, searchHistoryDeleteLabel,
          searchHistoryDeleteAllLabel, searchCancelLabel, searchForLabel,
          searchMoreResultsChannelText, searchMoreResultsVodText, searchMoreResultsPast,
          searchMoreResultsFuture, searchMoreResultsTitleChannels, searchMoreResultsTitleVod,
          searchMoreResultsTitlePast, searchMoreResultsTitleFuture, searchResultsPageSize,
          searchHistoryDeleteBackgroundColor, searchHistoryDeleteTextColor,
          searchForButtonTextColor, qualityFilterValue, seriesLabel, mask0, null)
    }
    // Every later call takes this path with the cached constructor, passing exactly the same
    // arguments as the first-call branch above.
    @Suppress("NULLABILITY_MISMATCH_BASED_ON_JAVA_ANNOTATIONS")
    return localConstructor.newInstance(searchHistoryEmptyGraphic, searchHistoryMaxLimit,
        searchMenuDividerColor, searchMenuFieldPlaceholder, searchMenuTitleLabel,
        searchResultsMaxItemsShown, searchResultsNoResultsText, searchResultsStickyLabelChannelsLabel,
        searchResultsStickyLabelVodLabel, searchResultsStickyLabelPast,
        searchResultsStickyLabelFuture, searchHistoryEmptySubtitleLabel,
        searchHistoryEmptyTitleLabel, searchHistoryDeleteLabel, searchHistoryDeleteAllLabel,
        searchCancelLabel, searchForLabel, searchMoreResultsChannelText, searchMoreResultsVodText,
        searchMoreResultsPast, searchMoreResultsFuture, searchMoreResultsTitleChannels,
        searchMoreResultsTitleVod, searchMoreResultsTitlePast, searchMoreResultsTitleFuture,
        searchResultsPageSize, searchHistoryDeleteBackgroundColor, searchHistoryDeleteTextColor,
        searchForButtonTextColor, qualityFilterValue, seriesLabel, mask0, null)
  }

  /**
   * Writes the whole object every time, with no conditional omission: all 31 keys in `options`
   * order, each through the same delegate `fromJson` uses for it. A value written here can
   * therefore be read back by this adapter, key for key.
   */
  public override fun toJson(writer: JsonWriter, value: HaloSearchModule?) {
    // Nullable values are handled only by wrapping this adapter with `nullSafe()`. Used directly,
    // it rejects null before writing anything, so a failure leaves the writer untouched.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each `name` call below must be followed by exactly one value written by the delegate
    // adapter. Otherwise Moshi's writer throws for a dangling or doubled name.
    writer.beginObject()
    writer.name("search_history_empty_graphic")
    stringAdapter.toJson(writer, value.searchHistoryEmptyGraphic)
    writer.name("search_history_max_limit")
    // Integer properties are passed as `Int` values, so the primitive-int adapter writes them as
    // JSON numbers.
    intAdapter.toJson(writer, value.searchHistoryMaxLimit)
    writer.name("search_menu_divider_color")
    // Colour values go back out through the same `@ColorField` adapter that read them, so its
    // conversion is reversed on write.
    intAtColorFieldAdapter.toJson(writer, value.searchMenuDividerColor)
    writer.name("search_menu_field_placeholder")
    stringAtLocalizedFieldAdapter.toJson(writer, value.searchMenuFieldPlaceholder)
    writer.name("search_menu_title_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.searchMenuTitleLabel)
    writer.name("search_results_max_items_shown")
    intAdapter.toJson(writer, value.searchResultsMaxItemsShown)
    writer.name("search_results_no_results_text")
    stringAtLocalizedFieldAdapter.toJson(writer, value.searchResultsNoResultsText)
    writer.name("search_results_sticky_label_channels")
    // The channels sticky label is written under `search_results_sticky_label_channels`, and the
    // property name differs from the key, as on read.
    stringAtLocalizedFieldAdapter.toJson(writer, value.searchResultsStickyLabelChannelsLabel)
    writer.name("search_results_sticky_label_ondemand")
    // The on-demand label property is written under the `ondemand` key. The key and property names
    // differ here exactly as they do in `fromJson`.
    stringAtLocalizedFieldAdapter.toJson(writer, value.searchResultsStickyLabelVodLabel)
    writer.name("search_results_sticky_label_past")
    stringAtLocalizedFieldAdapter.toJson(writer, value.searchResultsStickyLabelPast)
    writer.name("search_results_sticky_label_future")
    stringAtLocalizedFieldAdapter.toJson(writer, value.searchResultsStickyLabelFuture)
    writer.name("search_history_empty_subtitle")
    stringAtLocalizedFieldAdapter.toJson(writer, value.searchHistoryEmptySubtitleLabel)
    writer.name("search_history_empty_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.searchHistoryEmptyTitleLabel)
    writer.name("search_history_delete")
    stringAtLocalizedFieldAdapter.toJson(writer, value.searchHistoryDeleteLabel)
    writer.name("search_history_delete_all")
    stringAtLocalizedFieldAdapter.toJson(writer, value.searchHistoryDeleteAllLabel)
    writer.name("search_cancel_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.searchCancelLabel)
    writer.name("search_history_search_for")
    // This label is written under `search_history_search_for`, matching option 16 on read.
    stringAtLocalizedFieldAdapter.toJson(writer, value.searchForLabel)
    writer.name("search_more_results_channel_text")
    stringAtLocalizedFieldAdapter.toJson(writer, value.searchMoreResultsChannelText)
    writer.name("search_more_results_vod_text")
    stringAtLocalizedFieldAdapter.toJson(writer, value.searchMoreResultsVodText)
    writer.name("search_more_results_past_text")
    stringAtLocalizedFieldAdapter.toJson(writer, value.searchMoreResultsPast)
    writer.name("search_more_results_future_text")
    stringAtLocalizedFieldAdapter.toJson(writer, value.searchMoreResultsFuture)
    writer.name("search_more_results_title_channels")
    stringAtLocalizedFieldAdapter.toJson(writer, value.searchMoreResultsTitleChannels)
    writer.name("search_more_results_title_vod")
    stringAtLocalizedFieldAdapter.toJson(writer, value.searchMoreResultsTitleVod)
    writer.name("search_more_results_title_past")
    stringAtLocalizedFieldAdapter.toJson(writer, value.searchMoreResultsTitlePast)
    writer.name("search_more_results_title_future")
    stringAtLocalizedFieldAdapter.toJson(writer, value.searchMoreResultsTitleFuture)
    writer.name("search_results_page_size")
    // The page size is written under `search_results_page_size`, option 25, using the plain
    // integer adapter as on read.
    intAdapter.toJson(writer, value.searchResultsPageSize)
    writer.name("search_history_item_delete_background_color")
    intAtColorFieldAdapter.toJson(writer, value.searchHistoryDeleteBackgroundColor)
    writer.name("search_history_item_delete_text_color")
    intAtColorFieldAdapter.toJson(writer, value.searchHistoryDeleteTextColor)
    writer.name("search_history_action_button_text_color")
    intAtColorFieldAdapter.toJson(writer, value.searchForButtonTextColor)
    writer.name("qualityFilterValue")
    // Written with the plain string adapter under the camel-case key, mirroring option 29.
    stringAdapter.toJson(writer, value.qualityFilterValue)
    writer.name("series_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.seriesLabel)
    // Closes the object opened at the start of this method; the key count always matches the 31
    // entries of `options`.
    writer.endObject()
  }

  /**
   * 38 is the exact length of `GeneratedJsonAdapter(HaloSearchModule)` (21 + 16 + 1 characters),
   * so the builder never has to grow.
   */
  public override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(")
      append("HaloSearchModule")
      append(')')
    }
}
