/*
 * Converts HaloKpnIdModule to and from JSON with Moshi, mapping eleven snake_case keys onto the
 * module's properties. fromJson walks the object once and matches each key against options by
 * position. It reads the value with one of four delegate adapters and clears one bit of a mask for
 * each key it finds. It then builds the module through Kotlin's synthetic defaults constructor, so
 * absent keys take their declared defaults, and caches that constructor for later calls. toJson
 * writes all eleven keys back in a fixed order.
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
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

class HaloKpnIdModuleJsonAdapter(
  moshi: Moshi
) : JsonAdapter<HaloKpnIdModule>() {
  /**
   * Shared by the five label keys: switch_to_kpnid_login, switch_to_tan_login, forgot_kpnid_label,
   * register_kpnid_label and remember_account_label. Its field annotation is what init reads to
   * choose the qualified adapter, so the field name must match the string passed in init.
   */
  @field:LocalizedField
  private val stringAtLocalizedFieldAdapter: JsonAdapter<String>

  /**
   * Unqualified adapter for the four keys at indices 5 to 8.
   */
  private val stringAdapter: JsonAdapter<String>

  /**
   * selectName returns a key's position in this list, so this order must match the branch numbers
   * in fromJson and the bit each branch clears. Inserting a key shifts every later index.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("error_list", "switch_to_kpnid_login", "switch_to_tan_login", "forgot_kpnid_label", "register_kpnid_label", "forgot_kpnid_url", "register_kpnid_url", "no_tan_attached_special_tan", "attach_tan_url", "switch_login_text_color", "remember_account_label")

  private val errorListAdapter: JsonAdapter<List<HaloErrorModule>> = moshi.adapter(Types.newParameterizedType(List::class.java, HaloErrorModule::class.java), emptySet(), "errorList")

  /**
   * Used only for switch_login_text_color. The ColorField qualifier makes Moshi use an adapter
   * registered for that qualifier rather than the plain Int one.
   */
  @field:ColorField
  private val intAtColorFieldAdapter: JsonAdapter<Int>

  /**
   * Filled on the first fromJson call and reused after that; concurrent first calls may each do
   * the reflective lookup.
   */
  @Volatile
  private var constructorRef: Constructor<HaloKpnIdModule>? = null

  init {
    // Qualifier annotations are read back from the annotated adapter fields by name.
    this.stringAtLocalizedFieldAdapter = moshi.adapter(String::class.java, Types.getFieldJsonQualifierAnnotations(javaClass, "stringAtLocalizedFieldAdapter"), "switchToKpnIdLogin")
    this.stringAdapter = moshi.adapter(String::class.java, emptySet(), "forgotKpnIdUrl")
    this.intAtColorFieldAdapter = moshi.adapter(Int::class.java, Types.getFieldJsonQualifierAnnotations(javaClass, "intAtColorFieldAdapter"), "switchLoginTextColor")
  }

  override fun fromJson(reader: JsonReader): HaloKpnIdModule {
    // Bit i starts set and is cleared when key i is read, and any bit left set makes the synthetic
    // constructor use that parameter's default. Example: a body with only error_list and
    // switch_login_text_color ends at 0xfffffdfe, with bits 0 and 9 cleared.
    var _flag: Int = -1
    var errorList: List<HaloErrorModule>? = null
    var switchToKpnIdLogin: String? = null
    var switchToTanLogin: String? = null
    var forgotKpnIdLabel: String? = null
    var registerKpnIdLabel: String? = null
    var forgotKpnIdUrl: String? = null
    var registerKpnIdUrl: String? = null
    var noTanAttachedSpecialTan: String? = null
    var attachTanUrl: String? = null
    // Starts at 0, not null, because it goes to a primitive int parameter. If the key is absent,
    // its mask bit stays set and the default replaces this 0.
    var switchLoginTextColor: Int? = 0
    var rememberAccountLabel: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          // An explicit JSON null throws here and in every branch below; only a missing key falls
          // back to the default.
          errorList = errorListAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("errorList", "error_list", reader)
          _flag = _flag and 0xfffffffe.toInt()
        }
        1 -> {
          switchToKpnIdLogin = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("switchToKpnIdLogin", "switch_to_kpnid_login", reader)
          _flag = _flag and 0xfffffffd.toInt()
        }
        2 -> {
          switchToTanLogin = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("switchToTanLogin", "switch_to_tan_login", reader)
          _flag = _flag and 0xfffffffb.toInt()
        }
        3 -> {
          forgotKpnIdLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("forgotKpnIdLabel", "forgot_kpnid_label", reader)
          _flag = _flag and 0xfffffff7.toInt()
        }
        4 -> {
          registerKpnIdLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("registerKpnIdLabel", "register_kpnid_label", reader)
          _flag = _flag and 0xffffffef.toInt()
        }
        5 -> {
          forgotKpnIdUrl = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("forgotKpnIdUrl", "forgot_kpnid_url", reader)
          _flag = _flag and 0xffffffdf.toInt()
        }
        6 -> {
          registerKpnIdUrl = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("registerKpnIdUrl", "register_kpnid_url", reader)
          _flag = _flag and 0xffffffbf.toInt()
        }
        7 -> {
          noTanAttachedSpecialTan = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("noTanAttachedSpecialTan",
              "no_tan_attached_special_tan", reader)
          _flag = _flag and 0xffffff7f.toInt()
        }
        8 -> {
          attachTanUrl = stringAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("attachTanUrl", "attach_tan_url", reader)
          _flag = _flag and 0xfffffeff.toInt()
        }
        9 -> {
          // Written as an explicit check, but it follows the same rule as the other keys. Passing
          // null on to newInstance would fail when it is unboxed into the primitive int parameter.
          switchLoginTextColor = intAtColorFieldAdapter.fromJson(reader)
          if (switchLoginTextColor == null) {
            throw Util.unexpectedNull("switchLoginTextColor",
                "switch_login_text_color", reader)
          }
          _flag = _flag and 0xfffffdff.toInt()
        }
        10 -> {
          rememberAccountLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw
              Util.unexpectedNull("rememberAccountLabel", "remember_account_label", reader)
          _flag = _flag and 0xfffffbff.toInt()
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
    val localConstructor: Constructor<HaloKpnIdModule> = this.constructorRef
        ?: HaloKpnIdModule::class.java.getDeclaredConstructor(
          List::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          String::class.java,
          Int::class.javaPrimitiveType,
          String::class.java,
          Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { this.constructorRef = it }
    // Arguments follow the declared parameter order: the eleven properties, then the mask, then
    // null for the marker parameter that gives the defaults constructor its distinct signature.
    return localConstructor.newInstance(
        errorList, 
        switchToKpnIdLogin, 
        switchToTanLogin, 
        forgotKpnIdLabel, 
        registerKpnIdLabel, 
        forgotKpnIdUrl, 
        registerKpnIdUrl, 
        noTanAttachedSpecialTan, 
        attachTanUrl, 
        switchLoginTextColor, 
        rememberAccountLabel, 
        _flag, 
        null 
        )
  }

  /**
   * Always writes every property, even when it equals its default, so the output carries all
   * eleven keys in the same order as options.
   */
  override fun toJson(writer: JsonWriter, value_: HaloKpnIdModule?) {
    if (value_ == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("error_list")
    errorListAdapter.toJson(writer, value_.errorList)
    writer.name("switch_to_kpnid_login")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.switchToKpnIdLogin)
    writer.name("switch_to_tan_login")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.switchToTanLogin)
    writer.name("forgot_kpnid_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.forgotKpnIdLabel)
    writer.name("register_kpnid_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.registerKpnIdLabel)
    writer.name("forgot_kpnid_url")
    stringAdapter.toJson(writer, value_.forgotKpnIdUrl)
    writer.name("register_kpnid_url")
    stringAdapter.toJson(writer, value_.registerKpnIdUrl)
    writer.name("no_tan_attached_special_tan")
    stringAdapter.toJson(writer, value_.noTanAttachedSpecialTan)
    writer.name("attach_tan_url")
    stringAdapter.toJson(writer, value_.attachTanUrl)
    writer.name("switch_login_text_color")
    intAtColorFieldAdapter.toJson(writer, value_.switchLoginTextColor)
    writer.name("remember_account_label")
    stringAtLocalizedFieldAdapter.toJson(writer, value_.rememberAccountLabel)
    writer.endObject()
  }

  /**
   * The capacity of 37 is exactly the length of the built text,
   * GeneratedJsonAdapter(HaloKpnIdModule).
   */
  override fun toString(): String = buildString(37) {
      append("GeneratedJsonAdapter(").append("HaloKpnIdModule").append(')')
  }
}
