/*
 * Moshi adapter that turns a ContentResponse into a HaloBaseModule: it rebuilds the values as a
 * JSONObject and gives it to the first parser whose field value matches.
 */
package nl.briberel.halo.dtos.content

import app.moshi.HaloFactoryParser
import app.halo.core.removeAll
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import nl.briberel.halo.dtos.modules.base.HaloBaseModule
import nl.briberel.halo.dtos.modules.core.InvalidHaloModule
import org.json.JSONObject
import java.util.Locale

class ContentJSONResponseAdapter(
    private val brands: List<String>,
    private val parsers: List<HaloFactoryParser>
) {

    @FromJson
    fun fromJson(response: ContentResponse): HaloBaseModule {
        val json = JSONObject(response.values)
        // Writing name, id and moduleId after building the object overrides any same-named keys in
        // values; each brand with a leading space is passed to removeAll to strip it from the
        // name.
        json.put("name", response.name.removeAll(brands.map { " $it" }))
        json.put("id", response.id)
        json.put("moduleId", response.module)

        // Parser order decides which one wins; the field value is compared with spaces removed and
        // lowercased in Locale.ROOT, so "Side Menu" is tested as "sidemenu".
        parsers.forEach { parser ->
            if (json.has(parser.getField()) && parser.getExpectedValue().contains(
                    json.get(parser.getField()).toString().replace(" ", "").lowercase(Locale.ROOT)
                )) {
                return (parser.getAdapter().fromJson(json.toString())
                    ?: InvalidHaloModule("Crash while parsing ${response.name}"))
            }
        }
        return InvalidHaloModule("No factory for given object ${response.name}")
    }

    @ToJson
    fun toJson(response: HaloBaseModule): ContentResponse {
        return ContentResponse()
    }
}
