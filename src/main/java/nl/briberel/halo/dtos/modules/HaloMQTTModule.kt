/*
 * Holds a module's MQTT settings mapped from JSON, with a default for each absent key.
 */
package nl.briberel.halo.dtos.modules

import android.content.Context
import androidx.annotation.Keep
import app.halo.core.AppContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.factories.LocalizedField

@JsonClass(generateAdapter = true)
@Keep
data class HaloMQTTModule(
  @Json(name = "mqtt_android_enabled") val isEnabled: Boolean = false,
  @Json(name = "mqtt_messages_per_second") val messagesThreshold: Long = 0,
  @Json(name = "mqtt_playing_vod")
  @LocalizedField
  val messagesPrefix: String = ""
) : HaloBaseModule() {
  /**
   * Only the localized prefix is offered for comparison, keyed by its JSON name; the flag and
   * threshold are left out.
   */
  override fun comparisonFields(): Map<String, () -> String?> {
    return mapOf("mqtt_playing_vod" to { messagesPrefix })
  }

  companion object {
    private const val MODULE_ID = "MQTTModule"

    @JvmStatic
    @JvmOverloads
    fun get(context: Context = AppContext.context) = HaloBaseModule.resolve(
        context, MODULE_ID, { HaloMQTTModule() }
    ) as HaloMQTTModule
  }

  override fun name(): String {
    return "MQTTModule"
  }
}
