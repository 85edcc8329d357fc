/*
 * Maps a commercial package JSON object, whose only recognised key is notRecurring, to and from
 * UserDataModelResponse.Entitlement.Asset.CommercialPackage. Decoding hands the nested object to
 * the adapter Moshi supplies for NotRecurring. A single mask bit then tells the cached
 * default-argument constructor whether to use that value or its own default. Encoding writes the
 * one field back.
 */
package nl.briberel.network.dtos.userdata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import nl.briberel.network.dtos.userdata.UserDataModelResponse.Entitlement.Asset.CommercialPackage.NotRecurring

class UserDataModelResponse_Entitlement_Asset_CommercialPackageJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserDataModelResponse.Entitlement.Asset.CommercialPackage>() {
    /**
     * Only one key is recognised, so selectName returns 0 for notRecurring and -1 for every other
     * name.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("notRecurring")

    /**
     * The delegate is typed as nullable, but fromJson below still rejects a JSON null for this
     * field.
     */
    private val notRecurringAdapter: JsonAdapter<NotRecurring?> =
            moshi.adapter(NotRecurring::class.java, emptySet(), "notRecurring")

    @Volatile
    private var constructorRef:
            Constructor<UserDataModelResponse.Entitlement.Asset.CommercialPackage>? = null

    override fun toString():
            String = "GeneratedJsonAdapter(UserDataModelResponse.Entitlement.Asset.CommercialPackage)"
    override fun fromJson(reader: JsonReader):
            UserDataModelResponse.Entitlement.Asset.CommercialPackage {
        var notRecurring: UserDataModelResponse.Entitlement.Asset.CommercialPackage.NotRecurring? =
                null
        // Only bit 0 matters here; it stays set when notRecurring is absent, so the constructor
        // applies its default.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit null throws a JsonDataException naming the field and the
                    // reader's path.
                    notRecurring = notRecurringAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("notRecurring", "notRecurring", reader)
                    // -1 and 0xfffffffe gives -2, marking notRecurring as supplied.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        val localConstructor:
                Constructor<UserDataModelResponse.Entitlement.Asset.CommercialPackage> =
                this.constructorRef ?:
                UserDataModelResponse.Entitlement.Asset.CommercialPackage::class.java.getDeclaredConstructor(NotRecurring::class.java,
                Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java).also { this.constructorRef = it }
        // The final null fills the DefaultConstructorMarker parameter that the synthetic
        // constructor signature requires.
        return localConstructor.newInstance(
            notRecurring,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter,
            value_: UserDataModelResponse.Entitlement.Asset.CommercialPackage?) {
        // Writing a null package is refused; wrap the adapter in nullSafe() to permit it.
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("notRecurring")
        notRecurringAdapter.toJson(writer, value_.notRecurring)
        writer.endObject()
    }
}
