/*
 * Converts HaloKidsTimerModule to and from a JSON object with thirteen snake_case keys using
 * Moshi. Reading puts each recognised key's value into a local variable and clears one bit of an
 * int mask for it. The values and the mask then go to HaloKidsTimerModule's Kotlin
 * default-arguments constructor, found by reflection and cached, so any key the JSON omits takes
 * its Kotlin default. Nine label keys go through a LocalizedField-qualified String adapter, the
 * clock image through a plain String adapter, and the three timer numbers through an Int adapter.
 * Writing emits all thirteen keys in the same order.
 */
package nl.briberel.halo.dtos.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import nl.briberel.halo.factories.LocalizedField
import java.lang.reflect.Constructor

class HaloKidsTimerModuleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HaloKidsTimerModule>() {
  /**
   * selectName returns the position of the matched key in this list, so index 0 to 12 picks the
   * when branch in fromJson and also the mask bit that branch clears; reordering the list means
   * renumbering both.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("lock_view_title_label",
      "timer_minutes_unit", "timer_option_default_subtitle", "timer_option_default_title",
      "timer_option_subtitle", "timer_option_title", "timer_settings_activate_button_label",
      "timer_settings_cancel_button_label", "timer_settings_title", "lock_view_clock_image",
      "timer_configuration_start_value", "timer_configuration_end_value",
      "timer_configuration_interval_value")

  // Qualifier annotations are read from this field by name.
  @field:LocalizedField
  private val stringAtLocalizedFieldAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, Types.getFieldJsonQualifierAnnotations(
      HaloKidsTimerModuleJsonAdapter::class.java, "stringAtLocalizedFieldAdapter"), "lockTitle")

  /**
   * No qualifier is passed here, so lock_view_clock_image is read and written as a plain string,
   * unlike the nine label keys.
   */
  private val clockAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
      emptySet(), "clock")

  /**
   * javaPrimitiveType asks for the primitive int adapter; its fromJson is still typed Int?, so
   * fromJson checks for null before using the result.
   */
  private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(),
      "timerStart")

  @Volatile
  private var cachedConstructor: Constructor<HaloKidsTimerModule>? = null

  override fun fromJson(reader: JsonReader): HaloKidsTimerModule {
    var localizedReader = reader
    var lockTitle: String? = null
    var timerUnit: String? = null
    var timerSubtitle: String? = null
    var timerTitle: String? = null
    var timerOptionSubtitle: String? = null
    var timerOptionTitle: String? = null
    var timerButtonActiveTitle: String? = null
    var timerButtonCancelTitle: String? = null
    var timerSettingsTitle: String? = null
    var clock: String? = null
    // These zeros are placeholders only; while a key is absent its mask bit stays set and the
    // constructor uses the property's default instead.
    var timerStart: Int = 0
    var timerEnd: Int = 0
    var timerInterval: Int = 0
    // -1 starts with every bit set, meaning every parameter uses its default, and branch n clears
    // bit n. For example, JSON holding only lock_view_title_label and
    // timer_configuration_start_value leaves mask = -1 and 0xFFFFFFFE and 0xFFFFFBFF = 0xFFFFFBFE.
    var mask = -1
    localizedReader.beginObject()

    while (localizedReader.hasNext()) {
      when (localizedReader.selectName(options)) {
        -1 -> {
          // Unknown keys are skipped as a name and value pair so the reader stays on the next key.
          localizedReader.skipName()
          localizedReader.skipValue()
        }
        0 -> {
          // If a key repeats, the later value overwrites the earlier one; its bit is already
          // clear, so the mask does not change.
          lockTitle = stringAtLocalizedFieldAdapter.fromJson(localizedReader)
          // Only an explicit JSON null fails here, and the error names both the property and the
          // JSON key; an absent key just keeps its default.
          if (lockTitle == null) {
            throw Util.unexpectedNull("lockTitle", "lock_view_title_label", localizedReader)
          }
          // The mask literals are written as Long because values above Int.MAX_VALUE need it;
          // toInt() keeps the same 32 bits.
          mask = mask and 0xfffffffeL.toInt()
        }
        1 -> {
          timerUnit = stringAtLocalizedFieldAdapter.fromJson(localizedReader)
          if (timerUnit == null) {
            throw Util.unexpectedNull("timerUnit", "timer_minutes_unit", localizedReader)
          }
          mask = mask and 0xfffffffdL.toInt()
        }
        2 -> {
          timerSubtitle = stringAtLocalizedFieldAdapter.fromJson(localizedReader)
          if (timerSubtitle == null) {
            throw Util.unexpectedNull("timerSubtitle", "timer_option_default_subtitle", localizedReader)
          }
          mask = mask and 0xfffffffbL.toInt()
        }
        3 -> {
          timerTitle = stringAtLocalizedFieldAdapter.fromJson(localizedReader)
          if (timerTitle == null) {
            throw Util.unexpectedNull("timerTitle", "timer_option_default_title", localizedReader)
          }
          mask = mask and 0xfffffff7L.toInt()
        }
        4 -> {
          timerOptionSubtitle = stringAtLocalizedFieldAdapter.fromJson(localizedReader)
          if (timerOptionSubtitle == null) {
            throw Util.unexpectedNull("timerOptionSubtitle", "timer_option_subtitle", localizedReader)
          }
          mask = mask and 0xffffffefL.toInt()
        }
        5 -> {
          timerOptionTitle = stringAtLocalizedFieldAdapter.fromJson(localizedReader)
          if (timerOptionTitle == null) {
            throw Util.unexpectedNull("timerOptionTitle", "timer_option_title", localizedReader)
          }
          mask = mask and 0xffffffdfL.toInt()
        }
        6 -> {
          timerButtonActiveTitle = stringAtLocalizedFieldAdapter.fromJson(localizedReader)
          if (timerButtonActiveTitle == null) {
            throw Util.unexpectedNull("timerButtonActiveTitle",
                "timer_settings_activate_button_label", localizedReader)
          }
          mask = mask and 0xffffffbfL.toInt()
        }
        7 -> {
          timerButtonCancelTitle = stringAtLocalizedFieldAdapter.fromJson(localizedReader)
          if (timerButtonCancelTitle == null) {
            throw Util.unexpectedNull("timerButtonCancelTitle",
                "timer_settings_cancel_button_label", localizedReader)
          }
          mask = mask and 0xffffff7fL.toInt()
        }
        8 -> {
          timerSettingsTitle = stringAtLocalizedFieldAdapter.fromJson(localizedReader)
          if (timerSettingsTitle == null) {
            throw Util.unexpectedNull("timerSettingsTitle", "timer_settings_title", localizedReader)
          }
          mask = mask and 0xfffffeffL.toInt()
        }
        9 -> {
          clock = clockAdapter.fromJson(localizedReader)
          if (clock == null) {
            throw Util.unexpectedNull("clock", "lock_view_clock_image", localizedReader)
          }
          mask = mask and 0xfffffdffL.toInt()
        }
        10 -> {
          // The value goes into a nullable temporary first so the null check can run before it is
          // stored in the non-null Int local.
          val temp = intAdapter.fromJson(localizedReader)
          if (temp == null) {
            throw Util.unexpectedNull("timerStart", "timer_configuration_start_value", localizedReader)
          }
          timerStart = temp
          mask = mask and 0xfffffbffL.toInt()
        }
        11 -> {
          val temp = intAdapter.fromJson(localizedReader)
          if (temp == null) {
            throw Util.unexpectedNull("timerEnd", "timer_configuration_end_value", localizedReader)
          }
          timerEnd = temp
          mask = mask and 0xfffff7ffL.toInt()
        }
        12 -> {
          val temp = intAdapter.fromJson(localizedReader)
          if (temp == null) {
            throw Util.unexpectedNull("timerInterval", "timer_configuration_interval_value", localizedReader)
          }
          timerInterval = temp
          mask = mask and 0xffffefffL.toInt()
        }
      }
    }
    // endObject consumes the closing brace, so the reader is left after this object for any outer
    // adapter.
    localizedReader.endObject()

    // The signature is ten Strings and three ints for the properties, then an int for the mask and
    // the marker class that marks the defaults constructor; each fromJson call after the first
    // reuses the cached constructor.
    val constructorRef = cachedConstructor ?: HaloKidsTimerModule::class.java.getDeclaredConstructor(
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, String::class.java, String::class.java,
        String::class.java, String::class.java, Int::class.javaPrimitiveType,
        Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { cachedConstructor = it }
    // Strings for absent keys are passed as null, and their set mask bits make the constructor use
    // the defaults in their place; each cleared bit has a value that passed its null check. The
    // final null fills the marker parameter.
    return constructorRef.newInstance(lockTitle, timerUnit, timerSubtitle, timerTitle, timerOptionSubtitle,
        timerOptionTitle, timerButtonActiveTitle, timerButtonCancelTitle, timerSettingsTitle,
        clock, timerStart, timerEnd, timerInterval, mask, null)
  }

  /**
   * A null module throws instead of writing JSON null; callers who need null output wrap this
   * adapter with nullSafe().
   */
  override fun toJson(writer: JsonWriter, module: HaloKidsTimerModule?): Unit {
    if (module == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    var localizedWriter = writer
    localizedWriter.beginObject()
    // All thirteen keys are written on every call, including values that equal their defaults, in
    // the same order as options. The label fields use the same qualified adapter as fromJson, so
    // reading and writing treat them the same way.
    localizedWriter.name("lock_view_title_label")
    stringAtLocalizedFieldAdapter.toJson(localizedWriter, module.lockTitle)
    localizedWriter.name("timer_minutes_unit")
    stringAtLocalizedFieldAdapter.toJson(localizedWriter, module.timerUnit)
    localizedWriter.name("timer_option_default_subtitle")
    stringAtLocalizedFieldAdapter.toJson(localizedWriter, module.timerSubtitle)
    localizedWriter.name("timer_option_default_title")
    stringAtLocalizedFieldAdapter.toJson(localizedWriter, module.timerTitle)
    localizedWriter.name("timer_option_subtitle")
    stringAtLocalizedFieldAdapter.toJson(localizedWriter, module.timerOptionSubtitle)
    localizedWriter.name("timer_option_title")
    stringAtLocalizedFieldAdapter.toJson(localizedWriter, module.timerOptionTitle)
    localizedWriter.name("timer_settings_activate_button_label")
    stringAtLocalizedFieldAdapter.toJson(localizedWriter, module.timerButtonActiveTitle)
    localizedWriter.name("timer_settings_cancel_button_label")
    stringAtLocalizedFieldAdapter.toJson(localizedWriter, module.timerButtonCancelTitle)
    localizedWriter.name("timer_settings_title")
    stringAtLocalizedFieldAdapter.toJson(localizedWriter, module.timerSettingsTitle)
    localizedWriter.name("lock_view_clock_image")
    // The clock value is written through the unqualified adapter, matching how fromJson reads it.
    clockAdapter.toJson(localizedWriter, module.clock)
    localizedWriter.name("timer_configuration_start_value")
    // The three timer values are written as JSON numbers by the int adapter that also reads them.
    intAdapter.toJson(localizedWriter, module.timerStart)
    localizedWriter.name("timer_configuration_end_value")
    intAdapter.toJson(localizedWriter, module.timerEnd)
    localizedWriter.name("timer_configuration_interval_value")
    intAdapter.toJson(localizedWriter, module.timerInterval)
    localizedWriter.endObject()
  }

  override fun toString(): String {
    // The capacity hint of 41 fits the 39-character result, so the builder does not grow.
    return buildString(41) {
      append("GeneratedJsonAdapter(").append("HaloKidsTimerModule").append(')')
    }
  }
}
