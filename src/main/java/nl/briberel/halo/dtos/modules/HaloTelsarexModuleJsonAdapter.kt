/*
 * Converts HaloTelsarexModule to and from JSON under five keys. fromJson matches each name to an
 * index through options and decodes its value with the matching adapter. It throws on an explicit
 * null, skips unknown keys, and clears one bit of a mask for every field it reads. It then builds
 * the object through Kotlin's synthetic default-argument constructor, so absent fields take their
 * declared defaults; that constructor is looked up once by reflection and cached. toJson always
 * writes all five keys in a fixed order.
 */
package nl.briberel.halo.dtos.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

class HaloTelsarexModuleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HaloTelsarexModule>() {

  /**
   * selectName returns the position in this list, from page_id at 0 to watchall_tint at 4.
   * Reordering it would route values into the wrong when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of(
      "page_id", "hero_transition_time", "error_list", "watch_all_label_multi-language",
      "watchall_tint")

  /**
   * The field annotation is read back by name so this String adapter carries the LocalizedField
   * qualifier. Both page_id and watch_all_label_multi-language decode through it.
   */
  @field:LocalizedField
  private val stringAtLocalizedFieldAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java,
      Types.getFieldJsonQualifierAnnotations(HaloTelsarexModuleJsonAdapter::class.java,
      "stringAtLocalizedFieldAdapter"), "page")

  private val heroTransitionTimeAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.java,
      emptySet(), "heroTransitionTime")

  private val errorListAdapter: JsonAdapter<List<HaloErrorModule>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, HaloErrorModule::class.java), emptySet(),
      "errorList")

  /**
   * The ColorField qualifier is read from this field's own annotation, so watchall_tint decodes
   * through the color-aware adapter, not a plain Int one.
   */
  @field:ColorField
  private val intAtColorFieldAdapter: JsonAdapter<Int> =
      moshi.adapter(Int::class.java,
      Types.getFieldJsonQualifierAnnotations(HaloTelsarexModuleJsonAdapter::class.java,
      "intAtColorFieldAdapter"), "watchAllTint")

  /**
   * Volatile makes a constructor cached by one thread visible to others. Concurrent first calls
   * may each do the reflective lookup, which only repeats work.
   */
  @Volatile
  private var cachedConstructor: Constructor<HaloTelsarexModule>? = null

  override fun fromJson(reader: JsonReader): HaloTelsarexModule {
    var page: String? = null
    // The 0 placeholders for Int fields are ignored by the constructor whenever their mask bit
    // stays set.
    var heroTransitionTime: Int = 0
    var errorList: List<HaloErrorModule>? = null
    var watchAllTitle: String? = null
    var watchAllTint: Int = 0
    // All bits set means every parameter uses its default, and bit i is cleared when field i is
    // read. For example, JSON with only page_id and watchall_tint gives 0xFFFFFFEE.
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws the exception built by unexpectedNull, naming the
          // property and key, and does not fall back to the default.
          page =
              stringAtLocalizedFieldAdapter.fromJson(reader) ?:
              throw com.squareup.moshi.internal.Util.unexpectedNull("page", "page_id",
              reader)
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          heroTransitionTime =
              heroTransitionTimeAdapter.fromJson(reader) ?:
              throw com.squareup.moshi.internal.Util.unexpectedNull("heroTransitionTime",
              "hero_transition_time", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          errorList = errorListAdapter.fromJson(reader) ?:
              throw com.squareup.moshi.internal.Util.unexpectedNull("errorList", "error_list",
              reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          watchAllTitle =
              stringAtLocalizedFieldAdapter.fromJson(reader) ?:
              throw com.squareup.moshi.internal.Util.unexpectedNull("watchAllTitle", "watch_all_label_multi-language",
              reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          watchAllTint =
              intAtColorFieldAdapter.fromJson(reader) ?:
              throw com.squareup.moshi.internal.Util.unexpectedNull("watchAllTint", "watchall_tint",
              reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The field is read once into a local, so the null check and the call use the same reference.
    val localConstructor: Constructor<HaloTelsarexModule>? = this.cachedConstructor
    return if (localConstructor == null) {
      // The parameters are the five properties, then the Int mask, then the marker type. If
      // HaloTelsarexModule's constructor changes shape, this lookup throws NoSuchMethodException.
      val constructorInTry = HaloTelsarexModule::class.java.getDeclaredConstructor(String::class.java,
          Int::class.javaPrimitiveType, List::class.java, String::class.java, Int::class.javaPrimitiveType,
          Int::class.javaPrimitiveType, com.squareup.moshi.internal.Util.DEFAULT_CONSTRUCTOR_MARKER)
      this.cachedConstructor = constructorInTry
      // The trailing null fills the marker parameter.
      constructorInTry.newInstance(page, heroTransitionTime, errorList, watchAllTitle, watchAllTint, mask0, null)
    } else {
      localConstructor.newInstance(page, heroTransitionTime, errorList, watchAllTitle, watchAllTint, mask0, null)
    }
  }

  /**
   * Every key is written, even when its value equals the default. A null module is rejected unless
   * the adapter is wrapped with nullSafe().
   */
  override fun toJson(writer: JsonWriter, value_: HaloTelsarexModule?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("page_id")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.page)
    writer.name("hero_transition_time")
    heroTransitionTimeAdapter.toJson(writer, value_.heroTransitionTime)
    writer.name("error_list")
    errorListAdapter.toJson(writer, value_.errorList)
    writer.name("watch_all_label_multi-language")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.watchAllTitle)
    writer.name("watchall_tint")
    intAtColorFieldAdapter.toJson(writer, value_.watchAllTint)
    writer.endObject()
  }

  override fun toString(): String = buildString(41) {
      append("GeneratedJsonAdapter(").append("HaloTelsarexModule").append(')') }
}
