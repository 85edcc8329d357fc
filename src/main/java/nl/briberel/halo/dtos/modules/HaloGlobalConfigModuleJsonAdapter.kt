/*
 * Maps HaloGlobalConfigModule, a flat set of string and Int settings, to and from one JSON object.
 * fromJson walks the object once and sends each known key through the options table to one of
 * three adapters. It clears one bit in mask0 for each key it reads, then hands all values plus the
 * mask to the Kotlin default-arguments constructor, so absent keys get the class defaults. toJson
 * writes every property back in the same key order. Strings go through the
 * LocalizedField-qualified adapter except oblanor_key, and every Int value goes through the
 * ColorField-qualified adapter.
 */
package nl.briberel.halo.dtos.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

class HaloGlobalConfigModuleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HaloGlobalConfigModule>() {
  /**
   * selectName returns a key's position in this list, and fromJson's cases are numbered by it;
   * position k also picks mask bit k. Adding or reordering a key therefore means changing its
   * case, its bit constant and the constructor argument order together. Names not in the list come
   * back as -1.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("homepage_api_call_for_63",
      "sports_api_call", "loading_spinner_color", "progress_bar_primary_color",
      "progress_bar_secondary_color", "tabbar_home_title", "tabbar_saved_title",
      "tabbar_profile_title", "tabbar_search_title", "tabbar_watch_title", "tabbar_opnames_title",
      "tabbar_films_title", "tabbar_series_title", "tabbar_sports_title", "tabbar_settings_title",
      "start_page_label", "watch_tv_label", "tv_guide_label", "tabbar_inactive_state_color",
      "tabbar_active_state_color", "tv_selected_color", "oblanor_key",
      "play_button_dark_background_color")

  /**
   * This one qualified adapter reads and writes every string property except oblanorKey. The name
   * passed is only used in its error messages. The qualifier is looked up from this property's own
   * annotation by name, so renaming the property breaks the lookup.
   */
  @field:LocalizedField
  private val stringAtLocalizedFieldAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      Types.getFieldJsonQualifierAnnotations(javaClass, "stringAtLocalizedFieldAdapter"), "homepagePageNumber")

  /**
   * One ColorField-qualified adapter serves all seven Int properties, from the spinner color to
   * the play button background.
   */
  @field:ColorField
  private val intAtColorFieldAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      Types.getFieldJsonQualifierAnnotations(javaClass, "intAtColorFieldAdapter"), "loadingSpinnerColor")

  /**
   * oblanor_key is read without the LocalizedField qualifier, unlike the other strings.
   */
  private val oblanorKeyAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "oblanorKey")

  /**
   * Holds the reflective constructor after the first fromJson; volatile so a value stored by one
   * thread is seen by others. Concurrent first calls may each look it up and store it, which only
   * repeats work.
   */
  @Volatile
  private var constructorRef: Constructor<HaloGlobalConfigModule>? = null

  override fun toString(): String = buildString(44) {
      append("GeneratedJsonAdapter(").append("HaloGlobalConfigModule").append(')') }

  /**
   * Missing keys leave their locals at the placeholder null or 0, which the constructor ignores
   * because their mask bits stay set. A key present with a JSON null throws through
   * Util.unexpectedNull, even for the nullable String locals. A key that appears twice keeps its
   * last value.
   */
  override fun fromJson(reader: JsonReader): HaloGlobalConfigModule {
    // Nullable only so it can stand empty for an absent key; no value read from JSON lands here as
    // null.
    var homepagePageNumber: String? = null
    var sportsPageNumber: String? = null
    var loadingSpinnerColor: Int = 0
    var primaryProgressBarColor: Int = 0
    var secondaryProgressBarColor: Int = 0
    var tabbarHomeTitle: String? = null
    var tabbarSavedTitle: String? = null
    var tabbarProfileTitle: String? = null
    var tabbarSearchTitle: String? = null
    var tabbarWatchTitle: String? = null
    var tabbarOpnamesTitle: String? = null
    var tabbarFilmsTitle: String? = null
    var tabbarSeriesTitle: String? = null
    var tabbarSportsTitle: String? = null
    var tabbarSettingsTitle: String? = null
    var tabbarStartPageTitle: String? = null
    var tabbarWatchTvTitle: String? = null
    var tabbarTvGuideTitle: String? = null
    var tabbarInactiveColor: Int = 0
    var tabbarActiveColor: Int = 0
    var tvSelectedColor: Int = 0
    var oblanorKey: String? = null
    var playButtonDarkBackgroundColor: Int = 0

    // -1 sets all 32 bits; bits 0 to 22 each stand for one constructor parameter, and a set bit
    // means use that parameter's default. Reading every key clears bits 0 to 22 and leaves
    // 0xff800000.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Keys may arrive in any order; each pass consumes one name and its value, either through an
      // adapter or through the skip branch.
      when (reader.selectName(options)) {
        0 -> {
          homepagePageNumber = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("homepagePageNumber", "homepage_api_call_for_63", reader)
          // 0xfffffffe is every bit but bit 0, so this marks the first parameter,
          // homepagePageNumber, as supplied.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          sportsPageNumber = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("sportsPageNumber", "sports_api_call", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // If this call throws on a value it cannot turn into an Int, fromJson ends before mask0
          // changes.
          loadingSpinnerColor = intAtColorFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("loadingSpinnerColor", "loading_spinner_color", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          primaryProgressBarColor = intAtColorFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("primaryProgressBarColor", "progress_bar_primary_color", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          secondaryProgressBarColor = intAtColorFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("secondaryProgressBarColor", "progress_bar_secondary_color",
              reader)
          // 0xffffffef clears bit 4 (value 16), which matches secondaryProgressBarColor, the fifth
          // constructor parameter.
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          tabbarHomeTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("tabbarHomeTitle", "tabbar_home_title", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          tabbarSavedTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("tabbarSavedTitle", "tabbar_saved_title", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          tabbarProfileTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("tabbarProfileTitle", "tabbar_profile_title", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          tabbarSearchTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("tabbarSearchTitle", "tabbar_search_title", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          tabbarWatchTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("tabbarWatchTitle", "tabbar_watch_title", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          tabbarOpnamesTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("tabbarOpnamesTitle", "tabbar_opnames_title", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          tabbarFilmsTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("tabbarFilmsTitle", "tabbar_films_title", reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          tabbarSeriesTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("tabbarSeriesTitle", "tabbar_series_title", reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        13 -> {
          tabbarSportsTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("tabbarSportsTitle", "tabbar_sports_title", reader)
          mask0 = mask0 and 0xffffdfff.toInt()
        }
        14 -> {
          tabbarSettingsTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("tabbarSettingsTitle", "tabbar_settings_title", reader)
          mask0 = mask0 and 0xffffbfff.toInt()
        }
        15 -> {
          tabbarStartPageTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("tabbarStartPageTitle", "start_page_label", reader)
          mask0 = mask0 and 0xffff7fff.toInt()
        }
        16 -> {
          tabbarWatchTvTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("tabbarWatchTvTitle", "watch_tv_label", reader)
          mask0 = mask0 and 0xfffeffff.toInt()
        }
        17 -> {
          tabbarTvGuideTitle = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("tabbarTvGuideTitle", "tv_guide_label", reader)
          mask0 = mask0 and 0xfffdffff.toInt()
        }
        18 -> {
          tabbarInactiveColor = intAtColorFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("tabbarInactiveColor", "tabbar_inactive_state_color", reader)
          mask0 = mask0 and 0xfffbffff.toInt()
        }
        19 -> {
          tabbarActiveColor = intAtColorFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("tabbarActiveColor", "tabbar_active_state_color", reader)
          mask0 = mask0 and 0xfff7ffff.toInt()
        }
        20 -> {
          tvSelectedColor = intAtColorFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("tvSelectedColor", "tv_selected_color", reader)
          mask0 = mask0 and 0xffefffff.toInt()
        }
        21 -> {
          oblanorKey = oblanorKeyAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("oblanorKey", "oblanor_key", reader)
          mask0 = mask0 and 0xffdfffff.toInt()
        }
        22 -> {
          playButtonDarkBackgroundColor = intAtColorFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("playButtonDarkBackgroundColor",
              "play_button_dark_background_color", reader)
          // The last known key clears bit 22 (0x00400000); playButtonDarkBackgroundColor is the
          // final value parameter before mask0.
          mask0 = mask0 and 0xffbfffff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    // The loop stops only when hasNext is false, so the reader sits at the closing brace here.
    reader.endObject()
    // These types must match the default-arguments constructor exactly: the property types in the
    // same order as the newInstance arguments below, then the Int mask, then the marker class. A
    // mismatch makes getDeclaredConstructor throw NoSuchMethodException.
    val localConstructor = constructorRef ?:
        HaloGlobalConfigModule::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        String::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also {
      this.constructorRef = it
    }
    // The Int locals are boxed for newInstance and unboxed by reflection, and the trailing null
    // fills the marker parameter.
    return localConstructor.newInstance(
        homepagePageNumber,
        sportsPageNumber,
        loadingSpinnerColor,
        primaryProgressBarColor,
        secondaryProgressBarColor,
        tabbarHomeTitle,
        tabbarSavedTitle,
        tabbarProfileTitle,
        tabbarSearchTitle,
        tabbarWatchTitle,
        tabbarOpnamesTitle,
        tabbarFilmsTitle,
        tabbarSeriesTitle,
        tabbarSportsTitle,
        tabbarSettingsTitle,
        tabbarStartPageTitle,
        tabbarWatchTvTitle,
        tabbarTvGuideTitle,
        tabbarInactiveColor,
        tabbarActiveColor,
        tvSelectedColor,
        oblanorKey,
        playButtonDarkBackgroundColor,
        mask0,
       /* DefaultConstructorMarker */ null)
  }

  /**
   * Writes all 23 keys in options order, whichever of them were present when the object was read,
   * so a round trip adds keys whose values came from defaults.
   */
  override fun toJson(writer: JsonWriter, value_: HaloGlobalConfigModule?) {
    // Null is rejected here instead of being written as JSON null; wrapping the adapter with
    // nullSafe() handles null before this method is reached.
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("homepage_api_call_for_63")
    // Values pass through the same qualified adapters used for reading, so written output reads
    // back to the same properties only as far as those adapters round trip.
    stringAtLocalizedFieldAdapter.toJson(writer, value_.homepagePageNumber)
    writer.name("sports_api_call")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.sportsPageNumber)
    writer.name("loading_spinner_color")
    intAtColorFieldAdapter.toJson(writer, value_.loadingSpinnerColor)
    writer.name("progress_bar_primary_color")
    intAtColorFieldAdapter.toJson(writer, value_.primaryProgressBarColor)
    writer.name("progress_bar_secondary_color")
    intAtColorFieldAdapter.toJson(writer, value_.secondaryProgressBarColor)
    writer.name("tabbar_home_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.tabbarHomeTitle)
    writer.name("tabbar_saved_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.tabbarSavedTitle)
    writer.name("tabbar_profile_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.tabbarProfileTitle)
    writer.name("tabbar_search_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.tabbarSearchTitle)
    writer.name("tabbar_watch_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.tabbarWatchTitle)
    writer.name("tabbar_opnames_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.tabbarOpnamesTitle)
    writer.name("tabbar_films_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.tabbarFilmsTitle)
    writer.name("tabbar_series_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.tabbarSeriesTitle)
    writer.name("tabbar_sports_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.tabbarSportsTitle)
    writer.name("tabbar_settings_title")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.tabbarSettingsTitle)
    writer.name("start_page_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.tabbarStartPageTitle)
    writer.name("watch_tv_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.tabbarWatchTvTitle)
    writer.name("tv_guide_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.tabbarTvGuideTitle)
    writer.name("tabbar_inactive_state_color")
    intAtColorFieldAdapter.toJson(writer, value_.tabbarInactiveColor)
    writer.name("tabbar_active_state_color")
    intAtColorFieldAdapter.toJson(writer, value_.tabbarActiveColor)
    writer.name("tv_selected_color")
    intAtColorFieldAdapter.toJson(writer, value_.tvSelectedColor)
    writer.name("oblanor_key")
    // oblanorKey is written with the unqualified adapter, matching how it is read.
    oblanorKeyAdapter.toJson(writer, value_.oblanorKey)
    writer.name("play_button_dark_background_color")
    intAtColorFieldAdapter.toJson(writer, value_.playButtonDarkBackgroundColor)
    writer.endObject()
  }
}
