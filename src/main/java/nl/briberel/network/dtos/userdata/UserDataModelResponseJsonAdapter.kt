/*
 * Converts UserDataModelResponse to and from a JSON object with exactly two keys, handing each
 * nested object to an adapter fetched from Moshi once, in the constructor. fromJson gathers both
 * values in any order, skips unknown keys, and throws if either key is null or missing. toJson
 * always writes entitlement first, then metadata.
 */
package nl.briberel.network.dtos.userdata

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class UserDataModelResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<UserDataModelResponse>() {
    /**
     * The order here fixes the indexes 0 and 1 that selectName returns, so it must match the when
     * branches in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("entitlement",
            "metadata")

    private val entitlementAdapter: JsonAdapter<UserDataModelResponse.Entitlement> =
            moshi.adapter<UserDataModelResponse.Entitlement>(UserDataModelResponse.Entitlement::class.java,
            emptySet(), "entitlement")

    private val metadataAdapter: JsonAdapter<UserDataModelResponse.Metadata> =
            moshi.adapter<UserDataModelResponse.Metadata>(UserDataModelResponse.Metadata::class.java,
            emptySet(), "metadata")

    override fun fromJson(reader: JsonReader): UserDataModelResponse {
        // These start as null so that, after the loop, a key that never appeared can be told
        // apart; if a key repeats, the last value wins.
        var entitlement: UserDataModelResponse.Entitlement? = null
        var metadata: UserDataModelResponse.Metadata? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null is rejected here instead of being stored and later
                    // reported as missing.
                    entitlement = entitlementAdapter.fromJson(reader) ?: throw Util.unexpectedNull("entitlement",
                            "entitlement", reader)
                }
                1 -> {
                    metadata = metadataAdapter.fromJson(reader) ?: throw Util.unexpectedNull("metadata",
                            "metadata", reader)
                }
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For input such as {"metadata":{}}, the loop ends with entitlement still null, and this
        // throws a missing-property error.
        return UserDataModelResponse(
                entitlement = entitlement ?: throw Util.missingProperty("entitlement", "entitlement",
                reader),
                metadata = metadata ?: throw Util.missingProperty("metadata", "metadata", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: UserDataModelResponse?) {
        // Null is refused here; nullable output needs the nullSafe wrapper named in the message.
        if (value == null) {
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("entitlement")
        entitlementAdapter.toJson(writer, value.entitlement)
        writer.name("metadata")
        metadataAdapter.toJson(writer, value.metadata)
        writer.endObject()
    }

    /**
     * The capacity 43 is the exact length of the built string: 21 + 21 + 1 characters.
     */
    override fun toString(): String = buildString(43) {
        append("GeneratedJsonAdapter(").append("UserDataModelResponse").append(')')
    }
}
