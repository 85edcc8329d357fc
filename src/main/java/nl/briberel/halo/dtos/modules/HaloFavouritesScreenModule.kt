/*
 * Holds six localized favourites-screen strings, each empty by default and read from the JSON keys
 * named in the annotations. The companion loads it through HaloBaseModule.resolve under MODULE_ID,
 * passing a factory that builds the all-defaults instance, and casts the result. comparisonFields
 * exposes each field under its JSON key.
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
data class HaloFavouritesScreenModule(
  @Json(name = "favourites_label")
  @LocalizedField
  val favouritesLabel: String = "",

  @Json(name = "no_favourites_description_label")
  @LocalizedField
  val noFavouritesDescriptionLabel: String = "",

  @Json(name = "no_favourites_label")
  @LocalizedField
  val noFavouritesLabel: String = "",

  @Json(name = "all_favourites_removed")
  @LocalizedField
  val allFavouritesRemoved: String = "",

  @Json(name = "favourite_added")
  @LocalizedField
  val favoriteAdded: String = "",

  @Json(name = "favourite_removed")
  @LocalizedField
  val favoriteRemoved: String = ""
) : HaloBaseModule() {

  companion object {
    /**
     * Also returned by name(), so the id used in resolve and the one reported by name() stay
     * identical.
     */
    private const val MODULE_ID = "FavouritesScreenModule"
    @JvmStatic
    fun get(): HaloFavouritesScreenModule = load()

    @JvmStatic
    fun get(context: Context) : HaloFavouritesScreenModule = load(context)

    /**
     * Uses AppContext.context when no context is given; the as cast throws ClassCastException if
     * resolve returns another type.
     */
    fun load(context: Context = AppContext.context): HaloFavouritesScreenModule =
            HaloBaseModule.resolve(context, MODULE_ID) {
              HaloFavouritesScreenModule()
            } as HaloFavouritesScreenModule
  }

  override fun comparisonFields() = mapOf<String, () -> String?>(
          "favourite_added" to { favoriteAdded },
          "favourite_removed" to { favoriteRemoved },
          "all_favourites_removed" to { allFavouritesRemoved },
          "favourites_label" to { favouritesLabel },
          "no_favourites_description_label" to { noFavouritesDescriptionLabel },
          "no_favourites_label" to { noFavouritesLabel }
  )

  override fun name(): String = MODULE_ID
}
