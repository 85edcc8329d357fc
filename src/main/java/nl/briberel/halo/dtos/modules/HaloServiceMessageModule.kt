/*
 * Holds the Android service-message alert texts and its on/off flag as a HaloBaseModule, and
 * fetches the instance registered under one module id through HaloBaseModule.resolve.
 */
package nl.briberel.halo.dtos.modules

import android.content.Context
import androidx.annotation.Keep
import app.halo.core.AppContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.factories.LocalizedField

@Keep
@JsonClass(generateAdapter = true)
data class HaloServiceMessageModule(
  @Json(name = "alert_service_message_description_label_android")
  @LocalizedField
  val descriptionText: String = "",
  @Json(name = "alert_service_message_enabled_android")
  val isEnabled: Boolean = false,
  @Json(name = "alert_service_message_title_label_android")
  @LocalizedField
  val titleText: String = "",
) : HaloBaseModule() {

  /**
   * Only the two localized texts are offered for comparison, keyed by their JSON names, and
   * isEnabled is left out. The lambdas read the current values each time they are called.
   */
  override fun comparisonFields(): Map<String, () -> String> {
    return mapOf(
        "alert_service_message_description_label_android" to { descriptionText },
        "alert_service_message_title_label_android" to { titleText }
    )
  }

  companion object {

    private const val MODULE_ID = "ServiceMessageModule"

    @JvmStatic
    fun get(): HaloServiceMessageModule =
      fromContext(context = AppContext.getContext())

    @JvmStatic
    fun get(context: Context): HaloServiceMessageModule =
      fromContext(context = context)

    fun fromContext(
      context: Context = AppContext.getContext()
    ): HaloServiceMessageModule {
      // The lambda supplies an all-default instance with empty texts and the flag off. The cast
      // throws ClassCastException if resolve returns another module type.
      return HaloBaseModule.resolve(
          context,
          MODULE_ID
      ) { HaloServiceMessageModule() } as HaloServiceMessageModule
    }
  }

  override fun name(): String = MODULE_ID
}
