/*
 * Serialises CustomData into a JSONObject whose keys match the property names.
 */
package app.cast.data

import org.json.JSONObject

fun CustomData.toJson(): JSONObject = JSONObject().apply {
    put("deviceId", deviceId)
    put("pin", pin)
    put("subtitlesEnabled", subtitlesEnabled)
    put("isTrailer", isTrailer)
}
