/*
 * Converts HaloKidsDetailModule to and from a JSON object with five keys. fromJson matches each
 * key against options, reads its value with one of three delegate adapters and clears that field's
 * bit in mask0. It then builds the result through the data class's synthetic defaults constructor,
 * which gives every field whose bit is still set its declared default. toJson writes all five keys
 * in a fixed order.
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

class HaloKidsDetailModuleJsonAdapter(moshi: Moshi) : JsonAdapter<HaloKidsDetailModule>() {
  private val options: JsonReader.Options = JsonReader.Options.of("more_episodes_label",
      "more_films_label", "movies_max_amount", "fullscreen_timer_value", "error_list")

  /**
   * The LocalizedField qualifier is read back from this field's own annotation, so Moshi supplies
   * the adapter registered for localized strings, and both label keys share it.
   */
  @field:LocalizedField
  private val stringAtLocalizedFieldAdapter: JsonAdapter<String> =
      moshi.adapter<String>(String::class.java,
      Types.getFieldJsonQualifierAnnotations(HaloKidsDetailModuleJsonAdapter::class.java,
      "stringAtLocalizedFieldAdapter"), "moreEpisodesLabel")

  private val intAdapter: JsonAdapter<Int> = moshi.adapter<Int>(Int::class.javaPrimitiveType,
      emptySet(), "moviesMaxAmount")

  private val errorListAdapter: JsonAdapter<List<HaloErrorModule>> =
      moshi.adapter<List<HaloErrorModule>>(Types.newParameterizedType(List::class.java,
      HaloErrorModule::class.java), emptySet(), "errorList")

  /**
   * The reflective lookup is cached here; if two threads race, each finds an equivalent
   * constructor, so the only cost is a repeated lookup.
   */
  @Volatile
  private var constructorRef: Constructor<HaloKidsDetailModule>? = null

  override fun fromJson(reader: JsonReader): HaloKidsDetailModule {
    // Bits 0 to 4 stand for the five constructor parameters in declaration order. If only
    // movies_max_amount arrives, 0xfffffffb clears bit 2 and the other bits stay set, so the
    // labels become "", the timer becomes -1 and errorList becomes empty.
    var mask0 = -1
    reader.beginObject()

    var moreEpisodesLabel: String? = null
    var moreMoviesLabel: String? = null
    // These zeros are placeholders that the constructor ignores unless the key was read, because a
    // set bit makes it use the default.
    var moviesMaxAmount: Int? = 0
    var timer: Int? = 0
    var errorList: List<HaloErrorModule>? = null
    while (reader.hasNext()) {
      // selectName returns the key's index in options, or -1 when the key is not listed there.
      when (reader.selectName(options)) {
        0 -> {
          // moreEpisodesLabel
          moreEpisodesLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
                                               Util.unexpectedNull("moreEpisodesLabel",
            "more_episodes_label", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          // moreMoviesLabel
          moreMoviesLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
                                               Util.unexpectedNull("moreMoviesLabel",
            "more_films_label", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          // moviesMaxAmount
          moviesMaxAmount = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("moviesMaxAmount",
              "movies_max_amount", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          // timer
          timer = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("timer",
              "fullscreen_timer_value", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          // errorList
          errorList = errorListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorList",
              "error_list", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          // This discards the unknown key and its whole value, including any nested arrays or
          // objects.
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor, so missing values take their defaults.
    val localConstructor: Constructor<HaloKidsDetailModule> = this.constructorRef
        ?: HaloKidsDetailModule::class.java.getDeclaredConstructor(
            String::class.java, String::class.java, Int::class.javaPrimitiveType,
            Int::class.javaPrimitiveType, List::class.java, Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // The arguments follow the parameter order, then mask0, then null for the marker parameter.
    return localConstructor.newInstance(moreEpisodesLabel, moreMoviesLabel, moviesMaxAmount, timer,
        errorList, mask0, null)
  }

  override fun toJson(writer: JsonWriter, value: HaloKidsDetailModule?) {
    if (value == null) {
      // Nullable values have to go through the nullSafe wrapper, which writes JSON null itself.
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("more_episodes_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.moreEpisodesLabel)
    writer.name("more_films_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.moreMoviesLabel)
    writer.name("movies_max_amount")
    intAdapter.toJson(writer, value.moviesMaxAmount)
    writer.name("fullscreen_timer_value")
    intAdapter.toJson(writer, value.timer)
    writer.name("error_list")
    errorListAdapter.toJson(writer, value.errorList)
    writer.endObject()
  }

  /**
   * The text only names the adapter and its target type, for use in debug output.
   */
  override fun toString(): String {
    return buildString(42) {
      append("GeneratedJsonAdapter(").append("HaloKidsDetailModule").append(')')
    }
  }
}
