/*
 * Moshi adapter for HaloLiveTVModule. fromJson matches three keys by position, reading both labels
 * through one LocalizedField-qualified string adapter and the error list through a list adapter.
 * It records which keys appeared in a bit mask, then builds the module through the cached
 * synthetic defaults constructor so that absent keys keep their defaults. toJson always writes all
 * three keys back.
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

class HaloLiveTVModuleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HaloLiveTVModule>() {
  @field:LocalizedField
  private val stringAtLocalizedFieldAdapter: JsonAdapter<String>

  /**
   * Each key's position here is both its branch number and its mask bit in fromJson, so reordering
   * the list means renumbering both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("now_and_later_title_label",
      "next_program_time_label", "error_list")

  private val errorListAdapter: JsonAdapter<List<HaloErrorModule>> = moshi.adapter(Types.newParameterizedType(List::class.java, HaloErrorModule::class.java), emptySet(), "errorList")

  @Volatile
  private var constructorRef: Constructor<HaloLiveTVModule>? = null

  init {
    // Qualifier annotations are read back from the annotated adapter field by name.
    this.stringAtLocalizedFieldAdapter = moshi.adapter(String::class.java, Types.getFieldJsonQualifierAnnotations(javaClass, "stringAtLocalizedFieldAdapter"), "titleLabel")
  }

  override fun fromJson(reader: JsonReader): HaloLiveTVModule {
    var titleLabel: String? = null
    var nextProgramLabel: String? = null
    var errorList: List<HaloErrorModule>? = null
    // Bits 0 to 2 clear as the three keys are read. Example: a body with only
    // now_and_later_title_label leaves 0xfffffffe, so nextProgramLabel becomes an empty string and
    // errorList an empty list.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws in this branch and the two after it; only a missing key
        // keeps the default.
        0 -> {
          titleLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("titleLabel",
              "now_and_later_title_label", reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          nextProgramLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("nextProgramLabel", "next_program_time_label", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          errorList = errorListAdapter.fromJson(reader) ?: throw Util.unexpectedNull("errorList",
              "error_list", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Reflectively invoke the synthetic defaults constructor.
    val localConstructor: Constructor<HaloLiveTVModule> = this.constructorRef
        ?: HaloLiveTVModule::class.java.getDeclaredConstructor(String::class.java, String::class.java,
            List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER)
            .also { this.constructorRef = it }
    // The trailing null fills the marker parameter, and the mask decides which of the three values
    // the constructor replaces with defaults.
    return localConstructor.newInstance(
        titleLabel,
        nextProgramLabel,
        errorList,
        mask0,
        null
    )
  }

  /**
   * Writes all three keys, defaults included, in the same order as options.
   */
  override fun toJson(writer: JsonWriter, value_: HaloLiveTVModule?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("now_and_later_title_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.titleLabel)
    writer.name("next_program_time_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.nextProgramLabel)
    writer.name("error_list")
    errorListAdapter.toJson(writer, value_.errorList)
    writer.endObject()
  }

  /**
   * The capacity of 38 is the exact length of GeneratedJsonAdapter(HaloLiveTVModule).
   */
  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("HaloLiveTVModule").append(')')
  }
}
