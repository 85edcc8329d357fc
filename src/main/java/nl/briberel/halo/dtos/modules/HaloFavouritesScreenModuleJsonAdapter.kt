/*
 * Converts between JSON objects and HaloFavouritesScreenModule values with Moshi, mapping six
 * snake_case keys onto six string properties. Reading walks the object once and routes each
 * recognised key, by its index in the options list, to the shared localized string adapter. It
 * also records in a bit mask which properties arrived. The values and the mask go to the Kotlin
 * default-arguments constructor, which is found by reflection once and then reused, so absent keys
 * fall back to the class's declared defaults. Writing emits all six keys in the same order through
 * the same adapter.
 */
package nl.briberel.halo.dtos.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import nl.briberel.halo.factories.LocalizedField

class HaloFavouritesScreenModuleJsonAdapter(moshi: Moshi) :
    JsonAdapter<HaloFavouritesScreenModule>() {

    /**
     * selectName returns a key's position in this list, and the when branches in fromJson depend
     * on that exact order. Inserting or reordering names here without renumbering the branches
     * puts values into the wrong properties.
     */
    private val options = JsonReader.Options.of(
        "favourites_label",
        "no_favourites_description_label",
        "no_favourites_label",
        "all_favourites_removed",
        "favourite_added",
        "favourite_removed"
    )

    /**
     * The LocalizedField qualifier on this field is read back through
     * Types.getFieldJsonQualifierAnnotations, so Moshi supplies the String adapter registered for
     * that qualifier instead of the plain one. The last argument only names the property in
     * Moshi's lookup error messages.
     */
    @LocalizedField
    private val stringAtLocalizedFieldAdapter: JsonAdapter<String> =
        moshi.adapter(
            String::class.java,
            Types.getFieldJsonQualifierAnnotations(
                HaloFavouritesScreenModuleJsonAdapter::class.java,
                "stringAtLocalizedFieldAdapter"
            ),
            "favouritesLabel"
        )

    @Volatile
    private var cachedConstructor: Constructor<HaloFavouritesScreenModule>? = null

    override fun fromJson(reader: JsonReader): HaloFavouritesScreenModule {
        var favouritesLabel: String? = null
        var noFavouritesDescriptionLabel: String? = null
        var noFavouritesLabel: String? = null
        var allFavouritesRemoved: String? = null
        var favoriteAdded: String? = null
        var favoriteRemoved: String? = null
        // Every bit starts set, meaning every parameter takes its default, and each key that is
        // read clears its own bit. Example: reading only favourites_label and favourite_added
        // clears bits 0 and 4, which leaves 0xFFFFFFEE.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A JSON null here throws the JsonDataException built by Util.unexpectedNull,
                    // naming the property, the key and the reader path. A repeated key simply
                    // overwrites the earlier value.
                    favouritesLabel = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "favouritesLabel",
                        "favourites_label",
                        reader
                    )
                    mask = mask and 0xfffffffe.toInt()
                }
                1 -> {
                    noFavouritesDescriptionLabel = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "noFavouritesDescriptionLabel",
                            "no_favourites_description_label",
                            reader
                        )
                    mask = mask and 0xfffffffd.toInt()
                }
                2 -> {
                    noFavouritesLabel = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "noFavouritesLabel",
                            "no_favourites_label",
                            reader
                        )
                    mask = mask and 0xfffffffb.toInt()
                }
                3 -> {
                    allFavouritesRemoved = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "allFavouritesRemoved",
                            "all_favourites_removed",
                            reader
                        )
                    mask = mask and 0xfffffff7.toInt()
                }
                4 -> {
                    favoriteAdded = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "favoriteAdded",
                        "favourite_added",
                        reader
                    )
                    mask = mask and 0xffffffef.toInt()
                }
                5 -> {
                    favoriteRemoved = stringAtLocalizedFieldAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                        "favoriteRemoved",
                        "favourite_removed",
                        reader
                    )
                    mask = mask and 0xffffffdf.toInt()
                }
            }
        }
        reader.endObject()
        @Suppress("UNCHECKED_CAST")
        val localConstructor: Constructor<HaloFavouritesScreenModule> =
            this.cachedConstructor
                ?: HaloFavouritesScreenModule::class.java.getDeclaredConstructor(
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    String::class.java,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                )
                    .also { this.cachedConstructor = it }
        // The trailing null fills the marker parameter. The mask tells the constructor which
        // parameters to replace with their defaults, so the null locals left for absent keys are
        // ignored for those parameters.
        return localConstructor.newInstance(
            favouritesLabel,
            noFavouritesDescriptionLabel,
            noFavouritesLabel,
            allFavouritesRemoved,
            favoriteAdded,
            favoriteRemoved,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, module: HaloFavouritesScreenModule?) {
        // Refuses null instead of writing a JSON null; callers who need that must wrap the adapter
        // with nullSafe().
        if (module == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // All six keys are always written, including those holding default values, through the
        // same qualified adapter that reads them.
        writer.beginObject()
        writer.name("favourites_label")
        stringAtLocalizedFieldAdapter.toJson(writer, module.favouritesLabel)
        writer.name("no_favourites_description_label")
        stringAtLocalizedFieldAdapter.toJson(writer, module.noFavouritesDescriptionLabel)
        writer.name("no_favourites_label")
        stringAtLocalizedFieldAdapter.toJson(writer, module.noFavouritesLabel)
        writer.name("all_favourites_removed")
        stringAtLocalizedFieldAdapter.toJson(writer, module.allFavouritesRemoved)
        writer.name("favourite_added")
        stringAtLocalizedFieldAdapter.toJson(writer, module.favoriteAdded)
        writer.name("favourite_removed")
        stringAtLocalizedFieldAdapter.toJson(writer, module.favoriteRemoved)
        writer.endObject()
    }

    override fun toString(): String = "GeneratedJsonAdapter("
        .plus("HaloFavouritesScreenModule")
        .plus(')')
}
