/*
 * Reads and writes HaloSplashScreenModule as a JSON object with one "error_list" field, using
 * Moshi. Parsing records which fields appeared in a bitmask and then calls the Kotlin defaults
 * constructor, so an absent list becomes the data class default, emptyList(); writing always emits
 * the list.
 */
package nl.briberel.halo.dtos.modules

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import nl.briberel.halo.dtos.modules.core.HaloErrorModule

class HaloSplashScreenModuleJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<HaloSplashScreenModule>() {
    /**
     * selectName returns index 0 for "error_list", matching the first branch in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("error_list")

    private val errorListAdapter: JsonAdapter<List<HaloErrorModule>> =
        moshi.adapter(
            Types.newParameterizedType(
                List::class.java,
                HaloErrorModule::class.java,
            ),
            emptySet(),
            "errorList",
        )

    @Volatile
    private var constructorRef: Constructor<HaloSplashScreenModule>? = null

    override fun fromJson(reader: JsonReader): HaloSplashScreenModule {
        var errorList: List<HaloErrorModule>? = null
        // All bits set means every parameter takes its default; clearing bit 0 marks errorList as
        // supplied, so -1 becomes -2.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null here throws instead of falling back to the default.
                    errorList =
                        errorListAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull("errorList", "error_list", reader)
                    mask0 = mask0 and 0x00000001.inv()
                }

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The parameter types match the defaults constructor: the list, the int mask, and a marker
        // passed as null.
        val localConstructor: Constructor<HaloSplashScreenModule> =
            constructorRef ?: HaloSplashScreenModule::class.java.getDeclaredConstructor(List::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
        return localConstructor.newInstance(
            errorList,
            mask0,
            null,
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value: HaloSplashScreenModule?,
    ) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("error_list")
        errorListAdapter.toJson(writer, value.errorList)
        writer.endObject()
    }

    override fun toString(): String = buildString(44) { append("GeneratedJsonAdapter(").append("HaloSplashScreenModule").append(')') }
}
