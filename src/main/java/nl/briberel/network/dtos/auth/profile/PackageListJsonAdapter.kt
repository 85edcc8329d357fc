/*
 * Reads and writes PackageList JSON without reflection on fields. fromJson matches the two keys by
 * index, skips unknown ones, and then builds the object through the constructor that fills in
 * defaults. toJson writes both fields in a fixed order.
 */
package nl.briberel.network.dtos.auth.profile

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class PackageListJsonAdapter(moshi: Moshi) : JsonAdapter<PackageList>() {

    private val options: JsonReader.Options = JsonReader.Options.of("packageId", "packageType")
    private val packageIdAdapter = moshi.adapter<Int>(Int::class.javaObjectType, emptySet(), "packageID")
    private val packageTypeAdapter = moshi.adapter<String>(String::class.java, emptySet(), "packageType")

    @Volatile
    private var constructorRef: Constructor<PackageList>? = null

    override fun fromJson(reader: JsonReader): PackageList {
        var packageID: Int? = null
        var packageType: String? = null
        // Starts with every bit set, and each bit still set tells the constructor to use that
        // field's default, so only fields actually read keep their parsed value.
        var mask: Int = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                0 -> {
                    packageID = packageIdAdapter.fromJson(reader)
                    // Clears bit 0 (-1 and -2 gives ...1110), so packageID keeps what was parsed
                    // instead of defaulting to 0.
                    mask = mask and -2
                }

                1 -> {
                    packageType = packageTypeAdapter.fromJson(reader)
                    mask = mask and -3
                }

                -1 -> {
                    // Unknown keys are skipped together with their values, so extra keys don't
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Finds the constructor that takes the mask and marker parameters once and caches it in
        // the volatile field; concurrent first calls may each look it up, which only repeats the
        // work.
        val ctr = constructorRef ?: PackageList::class.java.getDeclaredConstructor(
            Int::class.javaObjectType,
            String::class.java,
            Int::class.javaPrimitiveType,
            Util.DEFAULT_CONSTRUCTOR_MARKER
        ).also { constructorRef = it }
        return ctr.newInstance(
            packageID,
            packageType,
            mask,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value: PackageList?) {
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("packageId")
        packageIdAdapter.toJson(writer, value.packageID)
        writer.name("packageType")
        packageTypeAdapter.toJson(writer, value.packageType)
        writer.endObject()
    }

    override fun toString(): String = buildString(33) {
        append("GeneratedJsonAdapter")
        append('(')
        append("PackageList")
        append(')')
    }
}
