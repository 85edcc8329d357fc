/*
 * Describes a configuration module read from JSON under the keys named in its @Json annotations;
 * every property has a default, so a missing key leaves that default in place. It plugs into
 * HaloBaseModule by reporting its name and by exposing four text fields for comparison, and get
 * obtains an instance through resolve.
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
data class HaloSwitchAppModule(
  @Json(name = "button")
  @LocalizedField
  val button: String = "",

  @Json(name = "open_application_button")
  @LocalizedField
  val launchButton: String = "",

  @Json(name = "enabled")
  var migrationEnabled: Boolean = false,

  @Json(name = "forced")
  val migrationForced: Boolean = false,

  @Json(name = "later")
  @LocalizedField
  val laterButton: String = "",

  @Json(name = "retailerID")
  val retailerID: List<String> = emptyList(),

  @Json(name = "title")
  @LocalizedField
  val welcomeTitle: String = "",

  @Json(name = "text_app")
  @LocalizedField
  val welcomeMessage: String = "",

  @Json(name = "play_store_url")
  val playStoreUrl: String = "https://play.google.com/store/apps/details?id=com.example.app"
):
  HaloBaseModule() {
  /**
   * Maps JSON key names to lambdas that read the four localized texts at call time; the flags,
   * retailer list and store URL are not part of the comparison.
   */
  override fun comparisonFields(): Map<String, () -> String> {
    return mapOf("button" to { button },
      "open_application_button" to { launchButton },
      "title" to { welcomeTitle },
      "text_app" to { welcomeMessage })
  }

  override fun name(): String {
    return MODULE_ID
  }

  companion object {
    /**
     * The same constant is returned by name() and passed to resolve in get, which keeps the two
     * consistent.
     */
    private const val MODULE_ID = "SwitchModule"

    @JvmStatic
    @JvmOverloads
    fun get(context: Context = AppContext.context): HaloSwitchAppModule {
      // The cast throws ClassCastException if resolve returns anything other than a
      // HaloSwitchAppModule.
      return resolve(context, MODULE_ID, instance =  { HaloSwitchAppModule() }) as HaloSwitchAppModule
    }
  }
}
