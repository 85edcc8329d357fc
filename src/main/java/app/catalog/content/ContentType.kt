/*
 * Names the kinds of catalog content and turns strings into them, either through Gson using the
 * annotated serialized names or through parse.
 */
package app.catalog.content

import com.google.gson.annotations.SerializedName

enum class ContentType {

    @SerializedName("PROGRAM")
    PROGRAM,

    @SerializedName("VOD")
    VOD,

    @SerializedName("RECORDING")
    RECORDING,

    @SerializedName("GROUP_OF_BUNDLES")
    GROUP_OF_BUNDLES,

    /**
     * Without a SerializedName, Gson maps UNKNOWN by its constant name.
     */
    UNKNOWN;

    companion object parser {
        /**
         * Unlike Gson's exact lookup, parse ignores case, so "Recording" yields RECORDING; any
         * other text yields UNKNOWN.
         */
        fun parse(str: String): ContentType {
            return when {
                str.equals("program", true) -> PROGRAM
                str.equals("vod", true) -> VOD
                str.equals("recording", true) -> RECORDING
                str.equals("group_of_bundles", true) -> GROUP_OF_BUNDLES
                else -> UNKNOWN
            }
        }
    }
}
