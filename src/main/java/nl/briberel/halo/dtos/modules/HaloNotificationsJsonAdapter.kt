/*
 * This is a Moshi adapter for HaloNotifications. fromJson matches each key to an index in options,
 * skips unknown keys, and clears one mask bit per key it reads. It then builds the object through
 * the Kotlin default-arguments constructor, which supplies the declared defaults for every bit
 * still set. toJson always writes all four keys in a fixed order. The reflective constructor is
 * cached in constructorRef after the first fromJson call.
 */
package nl.briberel.halo.dtos.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

import nl.briberel.halo.factories.LocalizedField

class HaloNotificationsJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HaloNotifications>() {
  /**
   * The order of these names must match the indices 0 to 3 handled in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("reminder_scheduled_message",
      "set_reminder_label", "reminder_text", "reminder_duration_ms")

  /**
   * One adapter serves all three localized strings. It is looked up with the qualifier annotations
   * read from this field itself, so the field name passed here must match the property name.
   */
  @field:LocalizedField
  private val stringAtLocalizedFieldAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java,
      Types.getFieldJsonQualifierAnnotations(HaloNotificationsJsonAdapter::class.java,
      "stringAtLocalizedFieldAdapter"), "scheduledMessage")

  private val reminderTimeAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.javaPrimitiveType,
      emptySet(), "reminderTime")

  @Volatile
  private var constructorRef: Constructor<HaloNotifications>? = null

  override fun toString(): String = buildString(39) {
      append("GeneratedJsonAdapter(").append("HaloNotifications").append(')')
    }

  override fun fromJson(reader: JsonReader): HaloNotifications {
    var scheduledMessage: String? = null
    var setReminderLabel: String? = null
    var reminderText: String? = null
    var reminderTime: Long = 0
    // The mask starts with every bit set, meaning use every default. For example, if only
    // reminder_text is present, the mask becomes -1 and not 4, so bits 0, 1 and 3 stay set and
    // those three properties get their defaults.
    var mask = -1
    reader.beginObject()

    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null throws here rather than falling back to the default.
          scheduledMessage = stringAtLocalizedFieldAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("scheduledMessage", "reminder_scheduled_message",
                  reader)
          mask = mask and 0x00000001.inv()
        }
        1 -> {
          setReminderLabel = stringAtLocalizedFieldAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("setReminderLabel", "set_reminder_label", reader)
          mask = mask and 0x00000002.inv()
        }
        2 -> {
          reminderText = stringAtLocalizedFieldAdapter.fromJson(reader)
              ?: throw Util.unexpectedNull("reminderText", "reminder_text", reader)
          mask = mask and 0x00000004.inv()
        }
        3 -> {
          reminderTime = reminderTimeAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "reminderTime", "reminder_duration_ms", reader)
          mask = mask and 0x00000008.inv()
        }
      }
    }
    reader.endObject()
    // The signature is the four properties followed by the int mask and the default-constructor
    // marker. Concurrent first calls may each look it up, and the last write is kept.
    @Suppress("UNCHECKED_CAST")
    val localConstructor: Constructor<HaloNotifications> = this.constructorRef ?:
        HaloNotifications::class.java.getDeclaredConstructor(String::class.java,
        String::class.java, String::class.java, Long::class.javaPrimitiveType, Integer.TYPE,
        Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    // Locals left null for absent keys are ignored by the constructor because their mask bits are
    // set. The trailing null fills the marker parameter.
    return localConstructor.newInstance(scheduledMessage, setReminderLabel, reminderText,
        reminderTime, mask, null)
  }

  override fun toJson(writer: JsonWriter, value: HaloNotifications?) {
    // A null value is rejected here, so nullable writes need nullSafe().
    value ?: throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    writer.beginObject()
    writer.name("reminder_scheduled_message")
    stringAtLocalizedFieldAdapter.toJson(writer, value.scheduledMessage)
    writer.name("set_reminder_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value.setReminderLabel)
    writer.name("reminder_text")
    stringAtLocalizedFieldAdapter.toJson(writer, value.reminderText)
    writer.name("reminder_duration_ms")
    reminderTimeAdapter.toJson(writer, value.reminderTime)
    writer.endObject()
  }
}
