/*
 * Converts between JSON objects and HaloChromecastModule values with Moshi, matching eleven
 * snake_case keys to three colour integers and eight strings. The constructor fetches two
 * qualified delegate adapters once, one for the ColorField integers and one for the LocalizedField
 * strings, and both fromJson and toJson route every property through one of them. Reading records
 * which keys arrived in a bitmask and builds the object through a reflectively found constructor,
 * which fills in defaults for the missing ones and is cached after first use. Writing emits all
 * eleven keys in a fixed order.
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

class HaloChromecastModuleJsonAdapter : JsonAdapter<HaloChromecastModule> {
  /**
   * selectName returns a key's position in this list, and that position picks both the when branch
   * and the mask bit in fromJson, so inserting or reordering a name means renumbering both.
   */
  private final val options: JsonReader.Options = JsonReader.Options.of(
			"chromecast_icon_disconnected_colour", "chromecast_icon_connecting_colour",
			"chromecast_icon_connected_colour", "casting_to", "receiver_id_v2", "ready_to_cast",
			"connected_with", "disconnect_description", "disconnect_button", "device_selection_title",
			"close_button")

  /**
   * Moshi resolves this delegate by the ColorField qualifier, so every colour key is read and
   * written by the adapter registered for that annotation.
   */
  @field:ColorField
  private final val intAtColorFieldAdapter: JsonAdapter<Int>

  @field:LocalizedField
  private final val stringAtLocalizedFieldAdapter: JsonAdapter<String>

  /**
   * Volatile makes a stored constructor visible to other threads; if two threads race, each looks
   * up the same constructor and the later write changes nothing.
   */
  @Volatile
  private var constructorRef: Constructor<HaloChromecastModule>? = null

  constructor(moshi: Moshi) : super() {
    // getFieldJsonQualifierAnnotations reads the qualifiers off the field named in the string, so
    // renaming the field without updating the string breaks the lookup.
    this.intAtColorFieldAdapter = moshi.adapter<Int>(Int::class.java,
        Types.getFieldJsonQualifierAnnotations(this.javaClass, "intAtColorFieldAdapter"),
        "chromecastIconDisconnectedColor")
    this.stringAtLocalizedFieldAdapter = moshi.adapter<String>(String::class.java,
        Types.getFieldJsonQualifierAnnotations(this.javaClass, "stringAtLocalizedFieldAdapter"),
        "castingTo")
  }

  public override fun fromJson(reader: JsonReader): HaloChromecastModule {
    reader.beginObject()
    // These starting values are only placeholders: a property whose mask bit stays set gets its
    // constructor default, so 0 or null here is passed but not used.
    var chromecastIconDisconnectedColor:Int? = 0
    var chromecastIconConnectingColor:Int? = 0
    var chromecastIconConnectedColor:Int? = 0
    var castingTo:String? = null
    var receiverId:String? = null
    var readyToCast:String? = null
    var connectedWith:String? = null
    var disconnectDescription:String? = null
    var disconnectButton:String? = null
    var deviceSelectionTitle:String? = null
    var closeButton:String? = null
    // A cleared bit marks a property that was read; set bits make the constructor use its default
    var mask0 = -1

    while (reader.hasNext()) {
      when (reader.selectName(this.options)) {
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
        0 -> {
          // An explicit JSON null throws a JsonDataException naming the property and the key; only
          // an absent key falls back to the default.
          chromecastIconDisconnectedColor = this.intAtColorFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chromecastIconDisconnectedColor", "chromecast_icon_disconnected_colour", reader)
          // Each branch clears bit 1 shl index, so key 0 clears bit 0 and key 10 clears bit 10. A
          // repeated key is read again, the last value wins, and its bit stays cleared.
          mask0 = mask0 and 0xfffffffe.toInt()
        }
        1 -> {
          chromecastIconConnectingColor = this.intAtColorFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chromecastIconConnectingColor", "chromecast_icon_connecting_colour", reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          chromecastIconConnectedColor = this.intAtColorFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("chromecastIconConnectedColor", "chromecast_icon_connected_colour", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          castingTo = this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("castingTo", "casting_to", reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          receiverId = this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("receiverId", "receiver_id_v2", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> {
          readyToCast = this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("readyToCast", "ready_to_cast", reader)
          mask0 = mask0 and 0xffffffdf.toInt()
        }
        6 -> {
          connectedWith = this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("connectedWith", "connected_with", reader)
          mask0 = mask0 and 0xffffffbf.toInt()
        }
        7 -> {
          disconnectDescription = this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("disconnectDescription", "disconnect_description", reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        8 -> {
          disconnectButton = this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("disconnectButton", "disconnect_button", reader)
          mask0 = mask0 and 0xfffffeff.toInt()
        }
        9 -> {
          deviceSelectionTitle = this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("deviceSelectionTitle", "device_selection_title", reader)
          mask0 = mask0 and 0xfffffdff.toInt()
        }
        10 -> {
          closeButton = this.stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull("closeButton", "close_button", reader)
          // Example: an object with only casting_to and close_button clears bits 3 and 10, leaving
          // mask0 = -1 - 8 - 1024 = -1033, so the other nine properties take their defaults.
          mask0 = mask0 and 0xfffffbff.toInt()
        }
      }
    }
    reader.endObject()
    // The parameters are the eleven properties, then the Int mask and a DefaultConstructorMarker;
    // if this list stops matching the class's constructor, getDeclaredConstructor throws
    // NoSuchMethodException.
    val localConstructor: Constructor<HaloChromecastModule> = this.constructorRef
        ?: HaloChromecastModule::class.java.getDeclaredConstructor(Int::class.java, Int::class.java,
            Int::class.java, String::class.java, String::class.java, String::class.java, String::class.java,
            String::class.java, String::class.java, String::class.java, String::class.java, Int::class.java,
            Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
    return localConstructor.newInstance(chromecastIconDisconnectedColor, chromecastIconConnectingColor,
        chromecastIconConnectedColor, castingTo, receiverId, readyToCast, connectedWith, disconnectDescription,
        disconnectButton, deviceSelectionTitle, closeButton, mask0, null)
  }

  public override fun toJson(writer: JsonWriter, value: HaloChromecastModule?) {
    // A null module is refused here; wrapping the adapter with nullSafe() is what lets null be
    // written as JSON null.
    if (value == null) {
      throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    // Every key is written each time, in the same order as options, even when the property holds
    // its default.
    writer.name("chromecast_icon_disconnected_colour")
    this.intAtColorFieldAdapter.toJson(writer, value.chromecastIconDisconnectedColor as Int?)
    writer.name("chromecast_icon_connecting_colour")
    this.intAtColorFieldAdapter.toJson(writer, value.chromecastIconConnectingColor as Int?)
    writer.name("chromecast_icon_connected_colour")
    this.intAtColorFieldAdapter.toJson(writer, value.chromecastIconConnectedColor as Int?)
    writer.name("casting_to")
    this.stringAtLocalizedFieldAdapter.toJson(writer, value.castingTo as String?)
    writer.name("receiver_id_v2")
    this.stringAtLocalizedFieldAdapter.toJson(writer, value.receiverId as String?)
    writer.name("ready_to_cast")
    this.stringAtLocalizedFieldAdapter.toJson(writer, value.readyToCast as String?)
    writer.name("connected_with")
    this.stringAtLocalizedFieldAdapter.toJson(writer, value.connectedWith as String?)
    writer.name("disconnect_description")
    this.stringAtLocalizedFieldAdapter.toJson(writer, value.disconnectDescription as String?)
    writer.name("disconnect_button")
    this.stringAtLocalizedFieldAdapter.toJson(writer, value.disconnectButton as String?)
    writer.name("device_selection_title")
    this.stringAtLocalizedFieldAdapter.toJson(writer, value.deviceSelectionTitle as String?)
    writer.name("close_button")
    this.stringAtLocalizedFieldAdapter.toJson(writer, value.closeButton as String?)
    writer.endObject()
  }

  public override fun toString(): String {
    return "GeneratedJsonAdapter(HaloChromecastModule)"
  }
}
