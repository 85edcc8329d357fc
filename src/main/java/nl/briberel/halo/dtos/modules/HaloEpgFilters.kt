/*
 * Holds the localized labels and active-filter color for the EPG filter screen, decoded from JSON
 * by a generated Moshi adapter, with each absent key left at its declared default. The companion
 * loads the instance through HaloBaseModule.resolve under MODULE_ID and supplies a lambda that
 * builds an all-default instance. comparisonFields exposes the localized strings by JSON key to
 * the base module.
 */
package nl.briberel.halo.dtos.modules

import android.content.Context
import android.graphics.Color
import androidx.annotation.Keep
import app.halo.core.AppContext
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.factories.ColorField
import nl.briberel.halo.factories.LocalizedField

@Keep
@JsonClass(generateAdapter = true)
data class HaloEpgFilters(
  @Json(name = "all_channels_title") @LocalizedField val allChannelsTitle: String = "",
  @Json(name = "favourites_short_title") @LocalizedField val favouritesShortTitle: String = "",
  @Json(name = "favourites_title") @LocalizedField val favouritesTitle: String = "",
  @Json(name = "filter_active_color") @ColorField val filterActiveColor: Int = Color.WHITE,
  @Json(name = "filter_change_toast_message") @LocalizedField val filterChangeToastMessage: String =
      "",
  @Json(name = "filter_menu_close_button") @LocalizedField val filterMenuCloseButton: String = "",
  @Json(name = "ooh_channels_short_title") @LocalizedField val oohChannelsShortTitle: String = "",
  @Json(name = "ooh_channels_title") @LocalizedField val oohChannelsTitle: String = ""
) : HaloBaseModule() {
  override fun name() = MODULE_ID
  /**
   * Maps each localized String property's JSON key to its getter; filter_active_color is an Int
   * and is not in the map.
   */
  override fun comparisonFields() = mapOf<String, () ->
  String>("all_channels_title" to ::allChannelsTitle, "favourites_short_title" to
      ::favouritesShortTitle, "favourites_title" to ::favouritesTitle,
      "filter_menu_close_button" to ::filterMenuCloseButton, "ooh_channels_short_title" to
      ::oohChannelsShortTitle, "ooh_channels_title" to ::oohChannelsTitle,
      "filter_change_toast_message" to ::filterChangeToastMessage)

  companion object {
    private const val MODULE_ID = "EPGFiltersModule"
    @JvmStatic
    fun get() = loadModule()
    @JvmStatic
    fun get(context: Context) = loadModule(context)
    // The context defaults to AppContext.getContext(). The cast throws ClassCastException if
    // resolve returns anything other than a HaloEpgFilters for this module id.
    fun loadModule(context: Context = AppContext.getContext()) = HaloBaseModule.resolve(context, MODULE_ID) {
      HaloEpgFilters()
    } as HaloEpgFilters
  }
}
