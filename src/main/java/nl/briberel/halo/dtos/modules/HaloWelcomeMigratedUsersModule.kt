/*
 * Holds the welcome settings for migrated users as a data class whose properties all have
 * defaults, so an instance can be built with no arguments. The companion resolves the module by
 * its identifier through HaloBaseModule.resolve, with the shared app context as the default, and
 * casts the result.
 */
package nl.briberel.halo.dtos.modules

import android.content.Context
import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.factories.LocalizedField
import app.halo.core.AppContext

@Keep
@JsonClass(generateAdapter = true)
data class HaloWelcomeMigratedUsersModule(
  @Json(name = "button") @LocalizedField val button: String = "",
  @Json(name = "enabled") val isEnabled: Boolean = false,
  @Json(name = "packageId") val packageId: Long = -1,
  @Json(name = "brand") val brand: String = "",
  @Json(name = "title") @LocalizedField val welcomeTitle: String = "",
  @Json(name = "text_app") @LocalizedField val welcomeMessage: String = ""
) : HaloBaseModule() {

  companion object {

    private const val MODULE_ID = "WelcomeMigratedUsersModule"

    @JvmStatic fun get() = findModule()

    @JvmStatic fun get(context: Context) = findModule(context)

    fun findModule(
      context: Context = AppContext.context
    ) = HaloBaseModule.resolve(context, MODULE_ID) { HaloWelcomeMigratedUsersModule() } as HaloWelcomeMigratedUsersModule
  }

  /**
   * Only the three localized texts are listed, keyed by their JSON names; enabled, packageId and
   * brand are left out.
   */
  override fun comparisonFields() = mapOf(
    "button" to { button },
    "title" to { welcomeTitle },
    "text_app" to { welcomeMessage }
  )

  override fun name(): String = MODULE_ID
}
