/*
 * Converts between JSON objects and HaloHomeScreenModule values with Moshi. Reading matches each
 * key against a fixed name table and fills one local per property. It tracks which keys appeared
 * in a bit mask, then builds the object through a constructor that is looked up by reflection and
 * cached. Writing emits all 21 keys in the same fixed order. Nested lists go through their own
 * adapters, and label and color fields go through qualifier-annotated adapters taken from the same
 * Moshi instance.
 */
package nl.briberel.halo.dtos.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import nl.briberel.halo.dtos.modules.core.HaloContentBlock
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

/**
 * The Moshi instance is used only while the fields below are set up; afterwards the adapter keeps
 * only the child adapters and the cached constructor.
 */
internal class HaloHomeScreenModuleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HaloHomeScreenModule>() {
  /**
   * The position of each name is the index that selectName returns in fromJson, so the
   * when-branches 0 to 20 and the mask bits depend on this order. Inserting a name in the middle
   * shifts every later index, so the branches and the bit constants must be renumbered to match.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("my_recordings_label_multi-language", 
      "tv_guides_label_multi-language", "watch_all_label_multi-language", 
      "watch_tv_label_multi-language", "quick_actions_bar_font_color", 
      "quick_actions_bar_background_color", "recordings_not_available_alert_title_label", 
      "recordings_not_available_alert_message_label", "hero_button_play_text", 
      "delete_bookmark_label", "delete_bookmark_error_label", "hero_button_play_color", 
      "hero_transition_time", "refresh_content_time", "error_list", "content_blocks", 
      "watchall_tint", "favourite_carousel_title", "favourite_carousel_button_text", 
      "play_favourite_error_message", "favourites_sorted_by_channel_id")

  // Qualifier annotations are read back from this field by name
  @field:LocalizedField
  private val stringAtLocalizedFieldAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java,
      Types.getFieldJsonQualifierAnnotations(HaloHomeScreenModuleJsonAdapter::class.java,
          "stringAtLocalizedFieldAdapter"), "myRecordingsLabel")

  // Qualifier annotations are read back from this field by name
  @field:ColorField
  private val intAtColorFieldAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java,
      Types.getFieldJsonQualifierAnnotations(HaloHomeScreenModuleJsonAdapter::class.java,
          "intAtColorFieldAdapter"), "quickActionsBarFontColor")

  /**
   * An unqualified Int adapter, used only for hero_transition_time and refresh_content_time
   * (branches 12 and 13).
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java, emptySet(),
      "heroTransitionTime")

  /**
   * Elements are decoded by whatever adapter Moshi provides for HaloErrorModule; a JSON null for
   * the whole list is rejected in branch 14.
   */
  private val errorListAdapter: JsonAdapter<MutableList<HaloErrorModule>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java, HaloErrorModule::class.java),
      emptySet(), "errorList")

  /**
   * Same pattern as errorListAdapter, for content_blocks in branch 15.
   */
  private val contentBlocksAdapter: JsonAdapter<MutableList<HaloContentBlock>> =
      moshi.adapter(Types.newParameterizedType(MutableList::class.java,
      HaloContentBlock::class.java), emptySet(), "contentBlocks")

  /**
   * Used only for favourites_sorted_by_channel_id.
   */
  private val favouritesSortedAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.java, emptySet(),
      "favouritesSortedByChannelId")

  /**
   * Filled on the first fromJson call and reused after that. Concurrent first calls may each do
   * the reflective lookup, and each one stores an equivalent Constructor.
   */
  @Volatile
  private var constructor: Constructor<HaloHomeScreenModule>? = null

  /**
   * The capacity hint 42 is the exact length of the result: 21 characters for
   * "GeneratedJsonAdapter(", 20 for the class name and 1 for ")".
   */
  override fun toString(): String = buildString(42) {
      append("GeneratedJsonAdapter(").append("HaloHomeScreenModule").append(')')
  }

  /**
   * Expects the reader to be at the start of a JSON object and consumes it through its closing
   * brace. It throws a JsonDataException if any known key holds null. A repeated key is read
   * again, and the last value wins.
   */
  override fun fromJson(reader: JsonReader): HaloHomeScreenModule {
    // All 32 bits start set, meaning that every parameter should take its default. Each key that
    // is read clears its own bit i (0 to 20). For example, if only
    // my_recordings_label_multi-language and quick_actions_bar_font_color are present, -1 &
    // 0xfffffffe & 0xffffffef = 0xffffffee, which is -18.
    var constructorMark = -1
    var myRecordingsLabel: String? = null
    var tvGuidesLabel: String? = null
    var watchAllLabel: String? = null
    var watchTvLabel: String? = null
    // The 0, false and null starting values are only placeholders for absent keys. The defaults
    // constructor replaces any argument whose mask bit is still set with the property's declared
    // default.
    var quickActionsBarFontColorValue: Int? = 0
    var quickActionsBarBackgroundColorValue: Int? = 0
    var recordingsNotAvailableTitle: String? = null
    var recordingsNotAvailableLabel: String? = null
    var heroButtonPlayText: String? = null
    var deleteBookmarkLabel: String? = null
    var deleteBookmarkErrorLabel: String? = null
    var heroButtonPlayColorValue: Int? = 0
    var heroTransitionTimeValue: Int? = 0
    var refreshContentTimeValue: Int? = 0
    var errorList: MutableList<HaloErrorModule>? = null
    var contentBlocks: MutableList<HaloContentBlock>? = null
    var watchAllTint: Int? = 0
    var favouriteCarouselTitle: String? = null
    var favouriteCarouselButtonText: String? = null
    var favouriteError: String? = null
    var favouritesSortedByChannelIdValue: Boolean? = false
    // Non-object input makes beginObject throw before any field is touched.
    reader.beginObject()
    while (reader.hasNext()) {
      // Returns the index of the name in options, or -1 for a name that is not listed.
      when (reader.selectName(options)) {
        0 -> {
          myRecordingsLabel = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (myRecordingsLabel == null) {
              throw Util.unexpectedNull("myRecordingsLabel",
              "my_recordings_label_multi-language", reader)
          }
          // Clears bit 0; branch n below clears bit n in the same way, up to bit 20 (0xffefffff)
          // for branch 20.
          constructorMark = constructorMark and 0xfffffffe.toInt()
        }
        1 -> {
          tvGuidesLabel = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (tvGuidesLabel == null) {
              throw Util.unexpectedNull("tvGuidesLabel", "tv_guides_label_multi-language",
                  reader)
          }
          constructorMark = constructorMark and 0xfffffffd.toInt()
        }
        2 -> {
          watchAllLabel = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (watchAllLabel == null) {
              throw Util.unexpectedNull("watchAllLabel", "watch_all_label_multi-language",
                  reader)
          }
          constructorMark = constructorMark and 0xfffffffb.toInt()
        }
        3 -> {
          watchTvLabel = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (watchTvLabel == null) {
              throw Util.unexpectedNull("watchTvLabel", "watch_tv_label_multi-language",
                  reader)
          }
          constructorMark = constructorMark and 0xfffffff7.toInt()
        }
        4 -> {
          // The Elvis form has the same effect as the explicit null checks in the other branches.
          quickActionsBarFontColorValue = intAtColorFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("quickActionsBarFontColor", "quick_actions_bar_font_color", reader)
          constructorMark = constructorMark and 0xffffffef.toInt()
        }
        5 -> {
          quickActionsBarBackgroundColorValue = intAtColorFieldAdapter.fromJson(reader)
          if (quickActionsBarBackgroundColorValue == null) {
              throw Util.unexpectedNull("quickActionsBarBackgroundColor",
                  "quick_actions_bar_background_color", reader)
          }
          constructorMark = constructorMark and 0xffffffdf.toInt()
        }
        6 -> {
          recordingsNotAvailableTitle = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (recordingsNotAvailableTitle == null) {
              throw Util.unexpectedNull("recordingsNotAvailableTitle",
                  "recordings_not_available_alert_title_label", reader)
          }
          constructorMark = constructorMark and 0xffffffbf.toInt()
        }
        7 -> {
          recordingsNotAvailableLabel = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (recordingsNotAvailableLabel == null) {
              throw Util.unexpectedNull("recordingsNotAvailableLabel",
                  "recordings_not_available_alert_message_label", reader)
          }
          constructorMark = constructorMark and 0xffffff7f.toInt()
        }
        8 -> {
          heroButtonPlayText = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (heroButtonPlayText == null) {
              throw Util.unexpectedNull("heroButtonPlayText", "hero_button_play_text", reader)
          }
          constructorMark = constructorMark and 0xfffffeff.toInt()
        }
        9 -> {
          deleteBookmarkLabel = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (deleteBookmarkLabel == null) {
              throw Util.unexpectedNull("deleteBookmarkLabel", "delete_bookmark_label", reader)
          }
          constructorMark = constructorMark and 0xfffffdff.toInt()
        }
        10 -> {
          deleteBookmarkErrorLabel = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (deleteBookmarkErrorLabel == null) {
              throw Util.unexpectedNull("deleteBookmarkErrorLabel",
                  "delete_bookmark_error_label", reader)
          }
          constructorMark = constructorMark and 0xfffffbff.toInt()
        }
        11 -> {
          heroButtonPlayColorValue = intAtColorFieldAdapter.fromJson(reader)
          if (heroButtonPlayColorValue == null) {
              throw Util.unexpectedNull("heroButtonPlayColor", "hero_button_play_color", reader)
          }
          constructorMark = constructorMark and 0xfffff7ff.toInt()
        }
        12 -> {
          heroTransitionTimeValue = intAdapter.fromJson(reader)
          if (heroTransitionTimeValue == null) {
              throw Util.unexpectedNull("heroTransitionTime", "hero_transition_time", reader)
          }
          constructorMark = constructorMark and 0xffffefff.toInt()
        }
        13 -> {
          refreshContentTimeValue = intAdapter.fromJson(reader)
          if (refreshContentTimeValue == null) {
              throw Util.unexpectedNull("refreshContentTime", "refresh_content_time", reader)
          }
          constructorMark = constructorMark and 0xffffdfff.toInt()
        }
        14 -> {
          errorList = errorListAdapter.fromJson(reader)
          if (errorList == null) {
              throw Util.unexpectedNull("errorList", "error_list", reader)
          }
          constructorMark = constructorMark and 0xffffbfff.toInt()
        }
        15 -> {
          contentBlocks = contentBlocksAdapter.fromJson(reader)
          if (contentBlocks == null) {
              throw Util.unexpectedNull("contentBlocks", "content_blocks", reader)
          }
          constructorMark = constructorMark and 0xffff7fff.toInt()
        }
        16 -> {
          // The JSON key is "watchall_tint", without an underscore between "watch" and "all",
          // unlike the label key "watch_all_label_multi-language".
          watchAllTint = intAtColorFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("watchAllTint", "watchall_tint", reader)
          constructorMark = constructorMark and 0xfffeffff.toInt()
        }
        17 -> {
          favouriteCarouselTitle = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (favouriteCarouselTitle == null) {
              throw Util.unexpectedNull("favouriteCarouselTitle",
                  "favourite_carousel_title", reader)
          }
          constructorMark = constructorMark and 0xfffdffff.toInt()
        }
        18 -> {
          favouriteCarouselButtonText = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (favouriteCarouselButtonText == null) {
              throw Util.unexpectedNull("favouriteCarouselButtonText",
                  "favourite_carousel_button_text", reader)
          }
          constructorMark = constructorMark and 0xfffbffff.toInt()
        }
        19 -> {
          favouriteError = stringAtLocalizedFieldAdapter.fromJson(reader)
          if (favouriteError == null) {
              throw Util.unexpectedNull("favouriteError", "play_favourite_error_message",
                  reader)
          }
          constructorMark = constructorMark and 0xfff7ffff.toInt()
        }
        20 -> {
          favouritesSortedByChannelIdValue = favouritesSortedAdapter.fromJson(reader)
          if (favouritesSortedByChannelIdValue == null) {
              throw Util.unexpectedNull("favouritesSortedByChannelId",
                  "favourites_sorted_by_channel_id", reader)
          }
          constructorMark = constructorMark and 0xffefffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // Skipping the value as well as the name keeps the reader aligned on the next key, and
          // unknown keys leave the mask unchanged.
          reader.skipValue()
        }
      }
    }
    // After the object is closed, the constructor is found by its 23 parameter types: the 21
    // property types in declaration order, then an Int for the mask and the
    // DefaultConstructorMarker class. If a property is added, removed or reordered in
    // HaloHomeScreenModule, this type list stops matching and the lookup throws
    // NoSuchMethodException.
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor = this.constructor ?: HaloHomeScreenModule::class.java.getDeclaredConstructor(
        String::class.java, String::class.java, String::class.java, String::class.java,
        Int::class.java, Int::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, Int::class.java,
        Int::class.java, Int::class.java, MutableList::class.java, MutableList::class.java,
        Int::class.java, String::class.java, String::class.java, String::class.java,
        Boolean::class.java, Int::class.java, Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructor = it }
    // The arguments must follow the constructor's parameter order exactly. The mask comes after
    // the 21 values, and null fills the marker slot. Exceptions thrown inside the constructor
    // reach the caller wrapped by reflection.
    return localConstructor.newInstance(
        myRecordingsLabel,
        tvGuidesLabel,
        watchAllLabel,
        watchTvLabel,
        quickActionsBarFontColorValue,
        quickActionsBarBackgroundColorValue,
        recordingsNotAvailableTitle,
        recordingsNotAvailableLabel,
        heroButtonPlayText,
        deleteBookmarkLabel,
        deleteBookmarkErrorLabel,
        heroButtonPlayColorValue,
        heroTransitionTimeValue,
        refreshContentTimeValue,
        errorList,
        contentBlocks,
        watchAllTint,
        favouriteCarouselTitle,
        favouriteCarouselButtonText,
        favouriteError,
        favouritesSortedByChannelIdValue,
        constructorMark,
        null
    )
  }

  /**
   * Writes the opposite of what fromJson reads, with every property written and no key skipped.
   * Null values are rejected, so a nullSafe() wrapper is needed where a null module may occur.
   */
  override fun toJson(writer: JsonWriter, value: HaloHomeScreenModule?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Keys are written in the same order as the options table. Readers do not need this order,
    // because fromJson matches keys by name.
    writer.beginObject()
    writer.name("my_recordings_label_multi-language")
    stringAtLocalizedFieldAdapter.toJson(writer, value.myRecordingsLabel)
    writer.name("tv_guides_label_multi-language")
    stringAtLocalizedFieldAdapter.toJson(writer, value.tvGuidesLabel)
    writer.name("watch_all_label_multi-language")
    stringAtLocalizedFieldAdapter.toJson(writer, value.watchAllLabel)
    writer.name("watch_tv_label_multi-language")
    stringAtLocalizedFieldAdapter.toJson(writer, value.watchTvLabel)
    writer.name("quick_actions_bar_font_color")
    intAtColorFieldAdapter.toJson(writer, value.quickActionsBarFontColor)
    writer.name("quick_actions_bar_background_color")
    intAtColorFieldAdapter.toJson(writer, value.quickActionsBarBackgroundColor)
    writer.name("recordings_not_available_alert_title_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.recordingsNotAvailableTitle)
    writer.name("recordings_not_available_alert_message_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.recordingsNotAvailableLabel)
    writer.name("hero_button_play_text")
    stringAtLocalizedFieldAdapter.toJson(writer, value.heroButtonPlayText)
    writer.name("delete_bookmark_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.deleteBookmarkLabel)
    writer.name("delete_bookmark_error_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.deleteBookmarkErrorLabel)
    writer.name("hero_button_play_color")
    intAtColorFieldAdapter.toJson(writer, value.heroButtonPlayColor)
    writer.name("hero_transition_time")
    intAdapter.toJson(writer, value.heroTransitionTime)
    writer.name("refresh_content_time")
    intAdapter.toJson(writer, value.refreshContentTime)
    writer.name("error_list")
    // toMutableList makes a copy so that the value fits the MutableList type of the adapter; the
    // module's own list is not changed.
    errorListAdapter.toJson(writer, value.errorList.toMutableList())
    writer.name("content_blocks")
    contentBlocksAdapter.toJson(writer, value.contentBlocks.toMutableList())
    writer.name("watchall_tint")
    intAtColorFieldAdapter.toJson(writer, value.watchAllTint)
    writer.name("favourite_carousel_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.favouriteCarouselTitle)
    writer.name("favourite_carousel_button_text")
    stringAtLocalizedFieldAdapter.toJson(writer, value.favouriteCarouselButtonText)
    writer.name("play_favourite_error_message")
    stringAtLocalizedFieldAdapter.toJson(writer, value.favouriteError)
    writer.name("favourites_sorted_by_channel_id")
    favouritesSortedAdapter.toJson(writer, value.favouritesSortedByChannelId)
    // Closing the object here keeps the writer's nesting balanced with the beginObject above.
    writer.endObject()
  }
}
