/*
 * Converts PinBody to and from a JSON object with the single key userPin, and hands the string
 * value to a Moshi String adapter. fromJson reads every key and skips unknown ones. It fails if
 * userPin is null or absent. toJson always writes the one key.
 */
package nl.briberel.network.dtos.parentalcontrol

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PinBodyJsonAdapter(
    moshi: Moshi
) : JsonAdapter<PinBody>() {

    /**
     * selectName returns index 0 for userPin and -1 for any other key.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("userPin")

    private val userPinAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "userPin"
    )

    override fun fromJson(reader: JsonReader): PinBody {
        var userPin: String? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(this.options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    userPin = userPinAdapter.fromJson(reader)
                    if (userPin == null) {
                        throw Util.unexpectedNull(
                            "userPin",
                            "userPin",
                            reader)
                    }
                }
            }
        }
        reader.endObject()

        // If userPin is still null here, the key never appeared, because a present null already
        // threw above.
        return PinBody(
            userPin ?: throw Util.missingProperty(
                "userPin",
                "userPin",
                reader
            )
        )
    }

    override fun toJson(writer: JsonWriter, body: PinBody?) {
        if (body == null) {
            // A null body is rejected rather than written as JSON null; nullSafe() wraps this
            // adapter for that case.
            throw NullPointerException("value was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("userPin")
        userPinAdapter.toJson(writer, body.userPin)
        writer.endObject()
    }

    override fun toString(): String {
        // Capacity 29 is the exact length: 21 characters of prefix, 7 of PinBody and 1 closing
        // parenthesis.
        return buildString(29) {
            append("GeneratedJsonAdapter(")
            append("PinBody")
            append(')')
        }
    }
}
