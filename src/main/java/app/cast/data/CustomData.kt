/*
 * Holds device, pin, subtitle and trailer values that toJson serialises; toString labels
 * subtitlesEnabled as subtitles.
 */
package app.cast.data

data class CustomData(
        val deviceId: String,
        val pin: String,
        val subtitlesEnabled: Boolean,
        val isTrailer: Boolean
){
    override fun toString(): String {
        return "CustomData(deviceId=$deviceId, pin=$pin, subtitles=$subtitlesEnabled, isTrailer=$isTrailer)"
    }
}
