/*
 * Converts the notRecurring JSON object to and from NotRecurring, whose only recognised field is a
 * float price. fromJson reads price through Moshi's float adapter and clears bit 0 of a mask when
 * the key is present. It then builds the object through a reflected default-argument constructor
 * that is cached after the first use. toJson writes the price back as a single-field object.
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

class UserDataModelResponse_Entitlement_Asset_CommercialPackage_NotRecurringJsonAdapter(
    moshi: Moshi
) : JsonAdapter<NotRecurring>() {
    private val options: JsonReader.Options = JsonReader.Options.of("price")

    /**
     * Float::class.javaPrimitiveType asks Moshi for its primitive float adapter, so numbers like
     * 4.99 decode straight to a Float.
     */
    private val priceAdapter: JsonAdapter<Float> = moshi.adapter(Float::class.javaPrimitiveType,
            emptySet(), "price")

    @Volatile
    private var constructorRef:
            Constructor<NotRecurring>? = null

    override fun toString():
            String = "GeneratedJsonAdapter(UserDataModelResponse.Entitlement.Asset.CommercialPackage.NotRecurring)"
    override fun fromJson(reader: JsonReader):NotRecurring {
        // A placeholder only; if price is absent, bit 0 stays set and the constructor's default
        // replaces this zero.
        var price: Float = 0.toFloat()
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for price is rejected because a primitive float cannot hold it.
                    price = priceAdapter.fromJson(reader) ?: throw
                            Util.unexpectedNull("price", "price", reader)
                    // For input {"price": 4.99} the mask becomes -2, telling the constructor to
                    // keep 4.99.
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
        // The looked-up signature is (float, int mask, marker), matching the synthetic constructor
        // that Kotlin generates when price has a default.
        val localConstructor:
                Constructor<NotRecurring> =
                this.constructorRef ?:
                NotRecurring::class.java.getDeclaredConstructor(
                    Float::class.javaPrimitiveType,
                    Int::class.javaPrimitiveType,
                    DefaultConstructorMarker::class.java).also { this.constructorRef = it }
        return localConstructor.newInstance(
            price,
            mask0,
            null
        )
    }

    override fun toJson(writer: JsonWriter,value_: NotRecurring?) {
        // Null cannot be written directly; nullSafe() must wrap the adapter for that.
        if (value_ == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("price")
        priceAdapter.toJson(writer, value_.price)
        writer.endObject()
    }
}
