/*
 * Holds the player screen's localized messages, its error list, a title and description pair for a
 * mobile-streaming alert, and Agama settings, each read from the key named in its Json annotation.
 * Every field has a default, so missing keys still build an instance. The companion fetches the
 * module through HaloBaseModule.resolve under the id "PlayerModule", passing a factory that builds
 * an all-default module.
 */
package nl.briberel.halo.dtos.modules

import android.content.Context
import androidx.annotation.Keep
import app.halo.core.AppContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.halo.factories.LocalizedField

@JsonClass(generateAdapter = true)
@Keep
data class HaloPlayerScreenModule(
  @Json(name = "forward_blocked_message")
  @LocalizedField val forwardBlockedMessage: String = "",
  @Json(name = "error_list")
  val errorList: List<HaloErrorModule> = emptyList(),
  @Json(name = "allow_3g4g_streaming_alert_title")
  @LocalizedField val allow3g4gStreamingAlertTitle: String = "",
  @Json(name = "allow_3g4g_streaming_alert_description")
  @LocalizedField val allow3g4gStreamingAlertDescription: String = "",
  @Json(name = "android_agama_enabled")
  val isAgamaEnabled: Boolean = false,
  @Json(name = "agama_url")
  @LocalizedField val agamaURL: String = ""
) : HaloBaseModule() {

  companion object {
    private const val MODULE_ID = "PlayerModule"

    @JvmStatic
    fun get(): HaloPlayerScreenModule = get(AppContext.context)

    @JvmStatic
    fun get(context: Context): HaloPlayerScreenModule =
        HaloBaseModule.resolve(context, MODULE_ID) { HaloPlayerScreenModule() } as HaloPlayerScreenModule
  }

  override fun name(): String = MODULE_ID

  /**
   * Keys reuse the JSON names, and only the four localized strings are listed; errorList and
   * isAgamaEnabled are left out.
   */
  override fun comparisonFields(): Map<String, () -> String?> = mapOf(
    "forward_blocked_message" to { forwardBlockedMessage },
    "allow_3g4g_streaming_alert_title" to { allow3g4gStreamingAlertTitle },
    "allow_3g4g_streaming_alert_description" to { allow3g4gStreamingAlertDescription },
    "agama_url" to { agamaURL }
  )
}
