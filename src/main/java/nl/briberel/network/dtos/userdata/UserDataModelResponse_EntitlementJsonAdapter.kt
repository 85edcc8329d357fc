/*
 * Converts the entitlement JSON object to and from UserDataModelResponse.Entitlement with Moshi.
 * fromJson walks the object's keys and hands each known value to a delegate adapter built once
 * from the Moshi instance. It records in a bit mask which defaulted fields were present, then
 * calls the class's default-argument constructor, found by reflection and cached. toJson writes
 * both fields back in a fixed order.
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

class UserDataModelResponse_EntitlementJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserDataModelResponse.Entitlement>() {
    /**
     * The key order fixes the indexes selectName returns: 0 for assets and 1 for isPCBBlocked,
     * matching the when branches below.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("assets",
        "isPCBBlocked")

    private val assetsAdapter: JsonAdapter<List<UserDataModelResponse.Entitlement.Asset>> =
            moshi.adapter(Types.newParameterizedType(List::class.java, UserDataModelResponse.Entitlement.Asset::class.java),
            emptySet(), "assets")

    private val isPCBBlockedAdapter: JsonAdapter<Boolean> =
            moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isPCBBlocked")

    @Volatile
    private var constructorRef: Constructor<UserDataModelResponse.Entitlement>? = null

    override fun toString(): String = "GeneratedJsonAdapter(UserDataModelResponse.Entitlement)"
    override fun fromJson(reader: JsonReader): UserDataModelResponse.Entitlement {
        var assets: List<UserDataModelResponse.Entitlement.Asset>? = null
        var isPCBBlocked: Boolean = false
        // All bits start set, which tells the synthetic constructor to use each parameter's
        // default; reading a field clears its bit so the parsed value is used instead.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // A JSON null for assets throws instead of being stored; assets clears no mask bit
                // and its presence is checked after the loop instead.
                0 -> assets = assetsAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("assets", "assets", reader)
                1 -> {
                    isPCBBlocked = isPCBBlockedAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("isPCBBlocked", "isPCBBlocked", reader)
                    // Clears bit 1: -1 and 0xfffffffd gives -3, so the constructor takes the
                    // parsed isPCBBlocked rather than its default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor: Constructor<UserDataModelResponse.Entitlement> =
                this.constructorRef ?:
                UserDataModelResponse.Entitlement::class.java.getDeclaredConstructor(List::class.java,
                Boolean::class.javaPrimitiveType, Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java).also { this.constructorRef = it }
        // An object without assets fails here with a missing-property error; the trailing null
        // fills the DefaultConstructorMarker slot.
        return localConstructor.newInstance(
            assets ?: throw Util.missingProperty("assets", "assets", reader),
            isPCBBlocked,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter, value_: UserDataModelResponse.Entitlement?) {
        // Only non-null values can be written; callers that need JSON null must wrap the adapter
        // with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("assets")
        assetsAdapter.toJson(writer, value_.assets)
        writer.name("isPCBBlocked")
        isPCBBlockedAdapter.toJson(writer, value_.isPCBBlocked)
        writer.endObject()
    }
}
