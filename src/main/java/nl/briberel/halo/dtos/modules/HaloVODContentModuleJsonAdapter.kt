/*
 * Converts HaloVODContentModule to and from JSON objects through Moshi. The constructor builds one
 * delegate adapter per property type from the given Moshi instance. fromJson matches keys against
 * a fixed name table and hands each value to its delegate. It tracks which properties were read in
 * a bitmask, then calls the data class's synthetic default-arguments constructor, found by
 * reflection once and cached, so absent keys get their Kotlin defaults. toJson writes all six
 * properties in a fixed order.
 */
package nl.briberel.halo.dtos.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import nl.briberel.halo.dtos.modules.core.HaloErrorModule
import nl.briberel.halo.dtos.modules.core.HaloPackageModule
import nl.briberel.halo.factories.LocalizedField
import java.lang.reflect.Constructor

/**
 * JSON adapter for [HaloVODContentModule].
 */
class HaloVODContentModuleJsonAdapter(
    moshi: Moshi
) : JsonAdapter<HaloVODContentModule>() {
    /**
     * Index i here is what selectName returns for branch i in fromJson, and bit i of the mask, so
     * reordering names breaks both.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "season_label", "series_title",
        "error_list", "packages", "vod_packages_ids", "no_genre_filter"
    )

    // Looked up by name to read the field's qualifier annotations
    @field:LocalizedField
    private val stringAtLocalizedFieldAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        Types.getFieldJsonQualifierAnnotations(HaloVODContentModuleJsonAdapter::class.java, "stringAtLocalizedFieldAdapter"),
        "seasonLabel"
    )

    /**
     * Built with no qualifier annotations; the last argument only names the property the adapter
     * serves.
     */
    private val listOfHaloErrorModuleAdapter: JsonAdapter<List<HaloErrorModule>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, HaloErrorModule::class.java), emptySet(), "errorList"
    )

    private val listOfHaloPackageModuleAdapter: JsonAdapter<List<HaloPackageModule>> = moshi.adapter(
        Types.newParameterizedType(List::class.java, HaloPackageModule::class.java), emptySet(), "packagesList"
    )

    /**
     * vod_packages_ids is the only String without the LocalizedField qualifier, so it gets an
     * unqualified adapter.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "vodPackages")

    /**
     * Volatile makes a constructor cached by one thread visible to others; a race only repeats the
     * reflective lookup with an equal result.
     */
    @Volatile
    private var constructorRef: Constructor<HaloVODContentModule>? = null

    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("HaloVODContentModule").append(')')
    }

    override fun fromJson(reader: JsonReader): HaloVODContentModule {
        var seasonLabel: String? = null
        var seriesTitle: String? = null
        var errorList: List<HaloErrorModule>? = null
        var packagesList: List<HaloPackageModule>? = null
        var vodPackages: String? = null
        var noGenresFilter: String? = null
        // Bit set for every property that was not read and takes its default value
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A key present with JSON null throws here instead of falling back to the
                    // default value.
                    seasonLabel = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("seasonLabel", "season_label", reader)
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    seriesTitle = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("seriesTitle", "series_title", reader)
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    errorList = listOfHaloErrorModuleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("errorList", "error_list", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    packagesList = listOfHaloPackageModuleAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("packagesList", "packages", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    vodPackages = stringAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("vodPackages", "vod_packages_ids", reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    noGenresFilter = stringAtLocalizedFieldAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("noGenresFilter", "no_genre_filter", reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                -1 -> {
                    // Keys not in options are dropped with their values, so unknown fields never
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The parameter types must match the six constructor parameters plus the int mask and the
        // marker, so any change to the data class's properties has to be mirrored here and in
        // newInstance.
        val localConstructor: Constructor<HaloVODContentModule> = this.constructorRef
            ?: HaloVODContentModule::class.java.getDeclaredConstructor(
                String::class.java, String::class.java,
                List::class.java, List::class.java, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
            ).also { this.constructorRef = it }
        // Unread locals are still null; the synthetic constructor replaces each with its default
        // where the mask bit is set, and the trailing null fills the marker slot.
        return localConstructor.newInstance(
            seasonLabel,
            seriesTitle,
            errorList,
            packagesList,
            vodPackages,
            noGenresFilter,
            mask0,
            null
        )
    }

    /**
     * A null module is rejected; callers needing null output wrap this adapter with nullSafe.
     */
    override fun toJson(writer: JsonWriter, value_: HaloVODContentModule?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        // Every property is written, including ones still holding defaults, so output always has
        // all six keys.
        writer.name("season_label")
        stringAtLocalizedFieldAdapter.toJson(writer, value_.seasonLabel)
        writer.name("series_title")
        stringAtLocalizedFieldAdapter.toJson(writer, value_.seriesTitle)
        writer.name("error_list")
        listOfHaloErrorModuleAdapter.toJson(writer, value_.errorList)
        writer.name("packages")
        listOfHaloPackageModuleAdapter.toJson(writer, value_.packagesList)
        writer.name("vod_packages_ids")
        stringAdapter.toJson(writer, value_.vodPackages)
        writer.name("no_genre_filter")
        stringAtLocalizedFieldAdapter.toJson(writer, value_.noGenresFilter)
        writer.endObject()
    }
}
