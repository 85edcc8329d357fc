/*
 * Converts JSON objects to and from HaloWatchScreenModule, which has seven localized text labels
 * and six color integers. fromJson reads the object once and matches each key against a fixed
 * options table. Labels go through a LocalizedField-qualified String adapter and colors through a
 * ColorField-qualified Int adapter, while a bitmask records which of the thirteen properties
 * appeared. The instance is then built through the Kotlin defaults constructor that takes that
 * mask, so absent properties get their declared defaults; that constructor is looked up once and
 * cached. toJson writes all thirteen properties under the same keys through the same two adapters.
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

class HaloWatchScreenModuleJsonAdapter(
  moshi: Moshi,
) : JsonAdapter<HaloWatchScreenModule>() {
  /**
   * Key order fixes the index selectName returns, so each when branch in fromJson and the mask bit
   * it clears are tied to a key's position here; inserting or reordering a key shifts every later
   * branch and bit.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title_label",
      "tv_guide_label", "watch_tv_label", "series_label", "primetime_label", "sports_label",
      "movies_label", "sports_background_color", "movies_background_color",
      "tv_guide_background_color", "watch_tv_background_color", "series_background_color",
      "primetime_background_color")

  @LocalizedField
  private val stringAtLocalizedFieldAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java,
      Types.getFieldJsonQualifierAnnotations(
      HaloWatchScreenModuleJsonAdapter::class.java, "stringAtLocalizedFieldAdapter"), "titleLabel")

  @ColorField
  private val intAtColorFieldAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java,
      Types.getFieldJsonQualifierAnnotations(
      HaloWatchScreenModuleJsonAdapter::class.java, "intAtColorFieldAdapter"),
      "sportsBackgroundColor")

  @Volatile
  private var constructorRef: Constructor<HaloWatchScreenModule>? = null

  override fun toString(): String = "GeneratedJsonAdapter(${"HaloWatchScreenModule"})"

  override fun fromJson(reader: JsonReader): HaloWatchScreenModule {
    // These null and zero starting values are placeholders: the constructor ignores any argument
    // whose mask bit is still set.
    var titleLabel: String? = null
    var tvGuideLabel: String? = null
    var watchTvLabel: String? = null
    var seriesLabel: String? = null
    var primetimeLabel: String? = null
    var sportsLabel: String? = null
    var moviesLabel: String? = null
    var sportsBackgroundColor = 0
    var moviesBackgroundColor = 0
    var tvGuideBackgroundColor = 0
    var watchTvBackgroundColor = 0
    var seriesBackgroundColor = 0
    var primetimeBackgroundColor = 0
    // Bit k, from 0 to 12, stands for the property at options index k, and a set bit means "use
    // the default". Starting at -1 marks all thirteen as absent. A body holding only title_label
    // and sports_background_color clears bits 0 and 7, leaving -1 and ~1 and ~128 = -130
    // (0xffffff7e), so the other eleven take their defaults.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // Gives the options index of a known key, or -1 for any other name, leaving that name
      // unread.
      when (reader.selectName(options)) {
        0 -> {
          // titleLabel
          titleLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              // A JSON null for any property throws a JsonDataException naming the property, the
              // key and the reader path, instead of falling back to the default.
              Util.unexpectedNull("titleLabel", "title_label", reader)
          // Clears bit 0; each branch's constant is the complement of 1 shl its index. If a key
          // repeats, the later value wins and clearing the bit again changes nothing.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // tvGuideLabel
          tvGuideLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("tvGuideLabel", "tv_guide_label", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // watchTvLabel
          watchTvLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("watchTvLabel", "watch_tv_label", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // seriesLabel
          seriesLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("seriesLabel", "series_label", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // primetimeLabel
          primetimeLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("primetimeLabel", "primetime_label", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          // sportsLabel
          sportsLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("sportsLabel", "sports_label", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          // moviesLabel
          moviesLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("moviesLabel", "movies_label", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          // sportsBackgroundColor
          sportsBackgroundColor = intAtColorFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("sportsBackgroundColor", "sports_background_color", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          // moviesBackgroundColor
          moviesBackgroundColor = intAtColorFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("moviesBackgroundColor", "movies_background_color", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          // tvGuideBackgroundColor
          tvGuideBackgroundColor = intAtColorFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("tvGuideBackgroundColor", "tv_guide_background_color", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          // watchTvBackgroundColor
          watchTvBackgroundColor = intAtColorFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("watchTvBackgroundColor", "watch_tv_background_color", reader)
          mask0 = mask0 and 0xfffffbff.toInt()
        }
        11 -> {
          // seriesBackgroundColor
          seriesBackgroundColor = intAtColorFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("seriesBackgroundColor", "series_background_color", reader)
          mask0 = mask0 and 0xfffff7ff.toInt()
        }
        12 -> {
          // primetimeBackgroundColor
          primetimeBackgroundColor = intAtColorFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("primetimeBackgroundColor", "primetime_background_color", reader)
          mask0 = mask0 and 0xffffefff.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<HaloWatchScreenModule> =
        this.constructorRef ?: HaloWatchScreenModule::class.java.getDeclaredConstructor(
        /* p1 = */ String::class.java,
        /* p2 = */ String::class.java,
        /* p3 = */ String::class.java,
        /* p4 = */ String::class.java,
        /* p5 = */ String::class.java,
        /* p6 = */ String::class.java,
        /* p7 = */ String::class.java,
        /* p8 = */ Int::class.javaPrimitiveType,
        /* p9 = */ Int::class.javaPrimitiveType,
        /* p10 = */ Int::class.javaPrimitiveType,
        /* p11 = */ Int::class.javaPrimitiveType,
        /* p12 = */ Int::class.javaPrimitiveType,
        /* p13 = */ Int::class.javaPrimitiveType,
        /* p14 = */ Int::class.javaPrimitiveType,
        /* p15 = */ Util.DEFAULT_CONSTRUCTOR_MARKER).also {
        this.constructorRef = it
      }
    // The thirteen values must keep HaloWatchScreenModule's parameter order, followed by the mask
    // and then null for the marker slot. If the constructor's parameters change, both lists here
    // must change with them.
    return localConstructor.newInstance(
        /* p1 = */ titleLabel,
        /* p2 = */ tvGuideLabel,
        /* p3 = */ watchTvLabel,
        /* p4 = */ seriesLabel,
        /* p5 = */ primetimeLabel,
        /* p6 = */ sportsLabel,
        /* p7 = */ moviesLabel,
        /* p8 = */ sportsBackgroundColor,
        /* p9 = */ moviesBackgroundColor,
        /* p10 = */ tvGuideBackgroundColor,
        /* p11 = */ watchTvBackgroundColor,
        /* p12 = */ seriesBackgroundColor,
        /* p13 = */ primetimeBackgroundColor,
        /* p14 = */ mask0,
        /* p15 = */ null
    )
  }

  override fun toJson(writer: JsonWriter, `value`: HaloWatchScreenModule?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Each call writes every property in options order, so the output always holds all thirteen
    // keys, even those equal to their defaults.
    writer.beginObject()
    writer.name("title_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.titleLabel)
    writer.name("tv_guide_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.tvGuideLabel)
    writer.name("watch_tv_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.watchTvLabel)
    writer.name("series_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.seriesLabel)
    writer.name("primetime_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.primetimeLabel)
    writer.name("sports_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.sportsLabel)
    writer.name("movies_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.moviesLabel)
    writer.name("sports_background_color")
    intAtColorFieldAdapter.toJson(writer, value.sportsBackgroundColor)
    writer.name("movies_background_color")
    intAtColorFieldAdapter.toJson(writer, value.moviesBackgroundColor)
    writer.name("tv_guide_background_color")
    intAtColorFieldAdapter.toJson(writer, value.tvGuideBackgroundColor)
    writer.name("watch_tv_background_color")
    intAtColorFieldAdapter.toJson(writer, value.watchTvBackgroundColor)
    writer.name("series_background_color")
    intAtColorFieldAdapter.toJson(writer, value.seriesBackgroundColor)
    writer.name("primetime_background_color")
    intAtColorFieldAdapter.toJson(writer, value.primetimeBackgroundColor)
    writer.endObject()
  }
}
