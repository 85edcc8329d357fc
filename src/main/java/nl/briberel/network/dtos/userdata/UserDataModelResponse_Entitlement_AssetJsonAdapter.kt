/*
 * Reads and writes a single entitlement asset as a JSON object through Moshi, covering an id,
 * three strings and an optional list of commercial packages. fromJson sends each recognised key to
 * its delegate adapter and clears one bit per field seen in a mask. The mask goes to the reflected
 * default-argument constructor, which fills in defaults for any field whose bit is still set. The
 * constructor is looked up once and cached. toJson emits all five fields in key order.
 */
package nl.briberel.network.dtos.userdata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

class UserDataModelResponse_Entitlement_AssetJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserDataModelResponse.Entitlement.Asset>() {
    /**
     * Indexes 0 to 4 follow this key order, and bits 0 to 4 of the mask follow the same order.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("assetId",
        "assetType", "rights", "programType", "commercialPackages")

    private val assetIdAdapter: JsonAdapter<Long> =
            moshi.adapter(Long::class.javaPrimitiveType, emptySet(), "assetId")

    /**
     * One String adapter is shared by assetType, rights and programType; the name argument only
     * labels error messages.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
            "assetType")

    private val commercialPackagesAdapter: JsonAdapter<List<UserDataModelResponse.Entitlement.Asset.CommercialPackage>> =
            moshi.adapter(Types.newParameterizedType(List::class.java,
            UserDataModelResponse.Entitlement.Asset.CommercialPackage::class.java), emptySet(),
            "commercialPackages")

    @Volatile
    private var constructorRef: Constructor<UserDataModelResponse.Entitlement.Asset>? = null

    override fun toString(): String = "GeneratedJsonAdapter(UserDataModelResponse.Entitlement.Asset)"
    override fun fromJson(reader: JsonReader): UserDataModelResponse.Entitlement.Asset {
        var assetId: Long = 0L
        var assetType: String? = null
        var rights: String? = null
        var programType: String? = null
        var commercialPackages: List<UserDataModelResponse.Entitlement.Asset.CommercialPackage>? =
                null
        // Bit n stays set until the n-th field is read, so absent fields keep the constructor's
        // defaults.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    assetId = assetIdAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("assetId", "assetId", reader)
                    // Clears bit 0 (value 1). The local starts at 0L only because a primitive
                    // needs a value; if the key is absent that 0 is ignored.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    assetType = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("assetType", "assetType", reader)
                    // Clears bit 1 (value 2); rights and programType clear bits 2 and 3 the same
                    // way.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    rights = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("rights", "rights", reader)
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    programType = stringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("programType", "programType", reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    // Unlike the other fields, a JSON null is accepted here. Bit 4 is still
                    // cleared, so an explicit null reaches the constructor instead of its default.
                    commercialPackages = commercialPackagesAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // The parameter list mirrors the five properties, followed by the mask int and the marker
        // that select the synthetic default-argument constructor.
        val localConstructor: Constructor<UserDataModelResponse.Entitlement.Asset> =
                this.constructorRef ?:
                UserDataModelResponse.Entitlement.Asset::class.java.getDeclaredConstructor(Long::class.javaPrimitiveType,
                String::class.java, String::class.java, String::class.java,
                List::class.java, Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java).also { this.constructorRef = it }
        // Missing fields arrive as null or 0 with their bit set. For example, with only assetId
        // and rights present the mask is -1 with bits 0 and 2 cleared, giving 0xfffffffa (-6), so
        // assetType, programType and commercialPackages take their defaults.
        return localConstructor.newInstance(
            assetId,
            assetType,
            rights,
            programType,
            commercialPackages,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: UserDataModelResponse.Entitlement.Asset?) {
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every field is written in the same order as the option keys, whatever its value.
        writer.beginObject()
        writer.name("assetId")
        assetIdAdapter.toJson(writer, value_.assetId)
        writer.name("assetType")
        stringAdapter.toJson(writer, value_.assetType)
        writer.name("rights")
        stringAdapter.toJson(writer, value_.rights)
        writer.name("programType")
        stringAdapter.toJson(writer, value_.programType)
        writer.name("commercialPackages")
        commercialPackagesAdapter.toJson(writer, value_.commercialPackages)
        writer.endObject()
    }
}
