/*
 * Turns a JSON object of colour strings into a HaloGeneralStyle by keeping only values that start
 * with '#' and parsing each one. Writing goes the other way, passing the style's toString text to
 * the writer as a raw value.
 */
package nl.briberel.halo.dtos.modules.core

import androidx.annotation.Keep
import app.halo.core.parseColor
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import okio.Buffer

@Keep
class GeneralStyleAdapter : JsonAdapter<HaloGeneralStyle>() {

    override fun fromJson(reader: JsonReader) = (reader.readJsonValue() as? Map<String, *>)
        ?.filterValues { (it as String).startsWith('#') }
        ?.mapValues { (it.value as String).parseColor() }
        ?.let(::HaloGeneralStyle)

    override fun toJson(writer: JsonWriter, generalStyle: HaloGeneralStyle?) {
        generalStyle?.let {
            val buffer = Buffer()
            buffer.writeUtf8(it.toString())

            // A null style writes nothing at all.
            writer.value(buffer)
        }
    }
}
