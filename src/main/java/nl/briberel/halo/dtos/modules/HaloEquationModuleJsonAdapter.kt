/*
 * Converts HaloEquationModule to and from a JSON object with Moshi, in the form Moshi generates
 * for a class marked @JsonClass. Reading matches each key against a fixed options table. The three
 * label keys go through one LocalizedField-qualified string adapter and the three color keys
 * through one ColorField-qualified int adapter. The module is then built from locals that start at
 * its constructor defaults. Writing emits all six keys in the same fixed order.
 */
package nl.briberel.halo.dtos.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class HaloEquationModuleJsonAdapter(moshi: Moshi) : JsonAdapter<HaloEquationModule>() {
  /**
   * The index order here is what selectName returns, so it must stay aligned with the 0 to 5
   * branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ok_button_label",
      "back_button_label",
      "answer_textfield_placeholder",
      "ok_button_color",
      "answer_textfield_selected_underline_color",
      "answer_textfield_unselected_underline_color")

  /**
   * Qualifier annotations are read reflectively from this very field by its name, so renaming the
   * field or dropping the annotation loses the LocalizedField handling.
   */
  @field:nl.briberel.halo.factories.LocalizedField
  private val stringAtLocalizedFieldAdapter: JsonAdapter<kotlin.String> = moshi.adapter(kotlin.String::class.java,
      Types.getFieldJsonQualifierAnnotations(nl.briberel.halo.dtos.modules.HaloEquationModuleJsonAdapter::class.java,
      "stringAtLocalizedFieldAdapter"), "confirmButton")


  @field:nl.briberel.halo.factories.ColorField
  private val intAtColorFieldAdapter: JsonAdapter<kotlin.Int> = moshi.adapter(kotlin.Int::class.javaPrimitiveType!!,
      Types.getFieldJsonQualifierAnnotations(nl.briberel.halo.dtos.modules.HaloEquationModuleJsonAdapter::class.java,
      "intAtColorFieldAdapter"), "okButtonColor")

  /**
   * Fixed text naming the adapter; it includes no field values.
   */
  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("HaloEquationModule").append(')') }

  override fun fromJson(reader: JsonReader): HaloEquationModule {
    // The locals start at the constructor defaults, so an absent key keeps its default; for
    // example {"ok_button_label":"Go","x":1} yields confirmButton Go, skips x, and leaves the
    // other fields empty or -1.
    var _reader_result_confirmButton: kotlin.String? = ""
    var _reader_result_cancelButton: kotlin.String? = ""
    var _reader_result_hint: kotlin.String? = ""
    var _reader_result_okButtonColor: kotlin.Int? = -1
    var _reader_result_selectedUnderlineColor: kotlin.Int? = -1
    var _reader_result_unselectedUnderlineColor: kotlin.Int? = -1

    reader.beginObject()
    while (reader.hasNext()) {
      // Returns -1 for an unmatched name without consuming it, which is why that branch skips both
      // the name and its value.
      when (reader.selectName(options)) {
        // A key present with a JSON null throws here instead of falling back to the default.
        0 ->
          _reader_result_confirmButton = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
              throw com.squareup.moshi.internal.Util.unexpectedNull("confirmButton", "ok_button_label",
              reader)
        1 ->
          _reader_result_cancelButton = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
              throw com.squareup.moshi.internal.Util.unexpectedNull("cancelButton", "back_button_label",
              reader)
        2 ->
          _reader_result_hint = stringAtLocalizedFieldAdapter.fromJson(reader) ?:
              throw com.squareup.moshi.internal.Util.unexpectedNull("hint", "answer_textfield_placeholder",
              reader)
        3 ->
          _reader_result_okButtonColor = intAtColorFieldAdapter.fromJson(reader) ?:
              throw com.squareup.moshi.internal.Util.unexpectedNull("okButtonColor", "ok_button_color",
              reader)
        4 ->
          _reader_result_selectedUnderlineColor = intAtColorFieldAdapter.fromJson(reader) ?:
              throw com.squareup.moshi.internal.Util.unexpectedNull("selectedUnderlineColor",
              "answer_textfield_selected_underline_color", reader)
        5 ->
          _reader_result_unselectedUnderlineColor = intAtColorFieldAdapter.fromJson(reader) ?:
              throw com.squareup.moshi.internal.Util.unexpectedNull("unselectedUnderlineColor",
              "answer_textfield_unselected_underline_color", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()

    // The !! checks cannot fail, since the string locals are only ever assigned non-null values.
    return HaloEquationModule(
        confirmButton = _reader_result_confirmButton!!,
        cancelButton = _reader_result_cancelButton!!,
        hint = _reader_result_hint!!,
        okButtonColor = _reader_result_okButtonColor ?: -1,
        selectedUnderlineColor = _reader_result_selectedUnderlineColor ?: -1,
        unselectedUnderlineColor = _reader_result_unselectedUnderlineColor ?: -1
    )
  }

  override fun toJson(writer: JsonWriter, value: HaloEquationModule?) {
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }

    // Every key is written on each call, including empty strings and -1 colors, in the same order
    // as the options table.
    writer.beginObject()
    writer.name("ok_button_label")
    value.let { stringAtLocalizedFieldAdapter.toJson(writer, it.confirmButton) }
    writer.name("back_button_label")
    value.let { stringAtLocalizedFieldAdapter.toJson(writer, it.cancelButton) }
    writer.name("answer_textfield_placeholder")
    value.let { stringAtLocalizedFieldAdapter.toJson(writer, it.hint) }
    writer.name("ok_button_color")
    value.let { intAtColorFieldAdapter.toJson(writer, it.okButtonColor) }
    writer.name("answer_textfield_selected_underline_color")
    value.let { intAtColorFieldAdapter.toJson(writer, it.selectedUnderlineColor) }
    writer.name("answer_textfield_unselected_underline_color")
    value.let { intAtColorFieldAdapter.toJson(writer, it.unselectedUnderlineColor) }
    writer.endObject()
  }
}
