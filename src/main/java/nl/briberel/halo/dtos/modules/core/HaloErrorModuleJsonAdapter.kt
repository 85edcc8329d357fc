/*
 * Reads and writes HaloErrorModule as JSON. Four text fields go through one adapter tagged
 * LocalizedField, while code and default use plain adapters. fromJson keeps one bit per field to
 * mark which fields are absent. It then calls the data class's defaults constructor, so absent
 * fields take the Kotlin defaults. toJson always writes all six names.
 */
package nl.briberel.halo.dtos.modules.core

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import nl.briberel.halo.factories.LocalizedField

class HaloErrorModuleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HaloErrorModule>() {
  /**
   * Position in this list is the index selectName returns, so it must stay in step with the when
   * branches 0 to 5.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("title",
      "message", "singular_message", "action_button_text", "code", "default")

  /**
   * The qualifier set is read by reflection from the field with this exact name, so renaming the
   * property without renaming the string loses the LocalizedField qualifier.
   */
  @LocalizedField
  private val stringAtLocalizedFieldAdapter: JsonAdapter<String> =
      moshi.adapter(String::class.java, Types.getFieldJsonQualifierAnnotations(HaloErrorModuleJsonAdapter::class.java,
      "stringAtLocalizedFieldAdapter"), "title")

  private val codeAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "code")

  private val isDefaultAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "isDefault")

  /**
   * Cached after first use and marked volatile for other threads; two threads may each look up the
   * constructor once, and either result works.
   */
  @Volatile
  private var constructorRef: Constructor<HaloErrorModule>? = null

  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("HaloErrorModule").append(')')
    }

  override fun fromJson(reader: JsonReader): HaloErrorModule {
    // Bit i set means constructor parameter i is absent; reading field i clears it. With only
    // title and code present, -1 and ~1 and ~16 gives 0xffffffee, so the other four fields take
    // their defaults.
    var mask = -1
    var title: String? = null
    var errorMessage: String? = null
    var singularMessage: String? = null
    var actionButtonText: String? = null
    var code: String? = null
    // Starts as false rather than null because the constructor takes a primitive boolean; its mask
    // bit still selects the declared default when the key is absent.
    var isDefault: Boolean? = false
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null throws instead of falling back to the default, because only
          // missing keys leave the mask bit set.
          title = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "title", "title", reader)
          mask = mask and 0xfffffffe.toInt()
        }
        1 -> {
          errorMessage = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "errorMessage", "message", reader)
          mask = mask and 0xfffffffd.toInt()
        }
        2 -> {
          singularMessage = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "singularMessage", "singular_message", reader)
          mask = mask and 0xfffffffb.toInt()
        }
        3 -> {
          actionButtonText = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
              "actionButtonText", "action_button_text", reader)
          mask = mask and 0xfffffff7.toInt()
        }
        4 -> {
          code = codeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("code", "code",
              reader)
          mask = mask and 0xffffffef.toInt()
        }
        5 -> {
          isDefault = isDefaultAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDefault",
              "default", reader)
          mask = mask and 0xffffffdf.toInt()
        }
      }
    }
    reader.endObject()
    @Suppress("UNCHECKED_CAST")
    val localConstructorRef = this.constructorRef
    // This signature (five Strings, boolean, int mask, marker) is the synthetic constructor Kotlin
    // emits for default parameter values.
    val constructorRef = localConstructorRef ?: HaloErrorModule::class.java.getDeclaredConstructor(String::class.java, String::class.java, String::class.java, String::class.java, String::class.java, Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also{ this.constructorRef = it }
    // Null strings passed for absent fields are replaced inside the constructor, because their
    // mask bits are still set; the final null fills the marker slot.
    return constructorRef.newInstance(
        title,
        errorMessage,
        singularMessage,
        actionButtonText,
        code,
        isDefault,
        mask,
        null
    )
  }

  override fun toJson(writer: JsonWriter, value: HaloErrorModule?) {
    // Null is refused here; nullable values need the nullSafe wrapper named in the message.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("title")
    stringAtLocalizedFieldAdapter.toJson(writer, value.title)
    writer.name("message")
    stringAtLocalizedFieldAdapter.toJson(writer, value.errorMessage)
    writer.name("singular_message")
    stringAtLocalizedFieldAdapter.toJson(writer, value.singularMessage)
    writer.name("action_button_text")
    stringAtLocalizedFieldAdapter.toJson(writer, value.actionButtonText)
    writer.name("code")
    codeAdapter.toJson(writer, value.code)
    writer.name("default")
    isDefaultAdapter.toJson(writer, value.isDefault)
    writer.endObject()
  }
}
