/*
 * Holds the localized live TV labels and the error list for one module, with defaults on every
 * property so a no-argument instance can be built. Both companion get overloads go through
 * loadModule, which asks HaloBaseModule.resolve for the module stored under MODULE_ID.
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

@Keep
@JsonClass(generateAdapter = true)
data class HaloLiveTVModule(
  @LocalizedField
  @Json(name = "now_and_later_title_label")
  val titleLabel: String = "",
  @LocalizedField
  @Json(name = "next_program_time_label")
  val nextProgramLabel: String = "",
  @Json(name = "error_list")
  val errorList: List<HaloErrorModule> = emptyList()
) : HaloBaseModule() {
  override fun name(): String {
    return MODULE_ID
  }

  /**
   * Each lambda reads its label only when invoked. errorList has no entry in this map.
   */
  override fun comparisonFields(): Map<String, () -> String> {
    return mapOf(
      "now_and_later_title_label" to { titleLabel },
      "next_program_time_label" to { nextProgramLabel },
    )
  }

  companion object {
    private const val MODULE_ID = "LiveTVModule"
    @JvmStatic
    fun get(): HaloLiveTVModule {
      return loadModule()
    }

    @JvmStatic
    fun get(context: Context): HaloLiveTVModule {
      return loadModule(context)
    }

    /**
     * The fallback lambda builds an all-defaults module. The as cast throws ClassCastException if
     * resolve returns a module of another type.
     */
    internal fun loadModule(context: Context = AppContext.context): HaloLiveTVModule {
      return HaloBaseModule.resolve(context, MODULE_ID) {
        HaloLiveTVModule()
      } as HaloLiveTVModule
    }
  }
}
