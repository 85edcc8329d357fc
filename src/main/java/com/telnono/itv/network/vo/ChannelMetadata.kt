/*
 * Reads one channel record from a streaming JSON reader into a mutable, serializable object. Keys
 * under "metadata" fill the channel's identity, type, order and content options, and the "assets"
 * array is scanned to pick one asset id. The static containerParser creates a fresh instance and
 * hands the reader to parseContainer, which fills that instance in place and returns it. Unknown
 * keys at either level are skipped, so absent fields keep their defaults of zero, empty string,
 * UNKNOWN or an empty list. hasContentOption then queries the parsed options.
 */
package com.telnono.itv.network.vo

import android.support.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.google.gson.stream.JsonReader
import java.io.Serializable

@Keep
class ChannelMetadata : ContainerParseable<ChannelMetadata>, Serializable {

    /**
     * Stays 0 when "assets" is missing or no asset matches the filter in parseContainer.
     */
    var assetId: Long = 0L
    var channelId = 0
    var orderId = 0

    var externalId = ""
    var channelName = ""
    /**
     * parseContainer sets this through fromString, not through the Gson annotations on the enum
     * constants.
     */
    var channelType = ChannelType.UNKNOWN
    /**
     * parseContainer appends each array entry, so parsing twice into the same instance accumulates
     * values.
     */
    var contentOptions = mutableListOf<String>()

    enum class ChannelType {
        @SerializedName(value = "Extended", alternate = ["EXTENDED", "extended"])
        EXTENDED,
        @SerializedName(value = "Standard", alternate = ["STANDARD", "standard"])
        STANDARD,
        UNKNOWN;

        companion object {
            /**
             * Matching ignores case, so "EXTENDED" or "extended" give EXTENDED; any other text,
             * including an empty string, gives UNKNOWN.
             */
            fun fromString(str: String): ChannelType {
                return when {
                    str.equals("Extended", true) -> EXTENDED
                    str.equals("Standard", true) -> STANDARD
                    else -> UNKNOWN
                }
            }
        }
    }

    companion object {
        /**
         * Parse a json element data type into our content element.
         *
         * @param jsonReader The input element.
         * @return The channel metadata instance.
         */
        @JvmStatic
        fun containerParser(jsonReader: JsonReader): ChannelMetadata {
            return ChannelMetadata().parseContainer(jsonReader)
        }
    }

    /**
     * Parse the content container into a unified content element.
     *
     * @param input The json containing the data.
     * @return The parseable element.
     */
    override fun parseContainer(input: JsonReader): ChannelMetadata {
        // The reader must sit at the start of the channel object; the matching endObject leaves it
        // just past that object.
        input.beginObject()
        while (input.hasNext()) {
            when (input.nextName()) {
                "metadata" -> {
                    input.beginObject()
                    while (input.hasNext()) {
                        when (input.nextName()) {
                            "channelId" -> {
                                channelId = input.nextInt()
                            }
                            "externalId" -> {
                                externalId = input.nextString()
                            }
                            "channelName" -> {
                                channelName = input.nextString()
                            }
                            "channelType" -> {
                                channelType = ChannelType.fromString(input.nextString())
                            }
                            "contentOptions" -> {
                                input.beginArray()
                                while (input.hasNext()) {
                                    contentOptions.add(input.nextString())
                                }
                                input.endArray()
                            }
                            "orderId" -> {
                                orderId = input.nextInt()
                            }
                            else -> {
                                // skipValue consumes a whole nested value, keeping the loop
                                // aligned on the next name.
                                input.skipValue()
                            }
                        }
                    }
                    input.endObject()
                }
                "assets" -> {
                    // Every parsed asset is collected here, but only the selected id survives past
                    // this block.
                    var assets = arrayOf<AvsAsset>()
                    input.beginArray()
                    while (input.hasNext()) {
                        input.beginObject()
                        var asset = AvsAsset()
                        while (input.hasNext()) {
                            when (input.nextName()) {
                                "assetId" -> {
                                    asset.assetId = input.nextLong()
                                }
                                "assetType" -> {
                                    asset.assetType = input.nextString()
                                }
                                "videoType" -> {
                                    asset.videoType = input.nextString()
                                }
                                else -> {
                                    input.skipValue()
                                }
                            }
                        }
                        assets += asset
                        input.endObject()
                    }
                    // Takes the first asset whose assetType is MASTER and videoType is SD_DASH_WV,
                    // ignoring case; e.g. assets with ids 5 (MASTER, HLS) and 7 (master,
                    // sd_dash_wv) give assetId 7.
                    assetId = assets.firstOrNull { it.assetType.equals("MASTER", true) && it.videoType.equals("SD_DASH_WV", true) }?.assetId ?: 0L
                    input.endArray()
                }
                else -> {
                    // Any top-level key other than "metadata" and "assets" is skipped whole.
                    input.skipValue()
                }
            }
        }
        input.endObject()
        return this
    }

    /**
     * Checks whether the given option is among the channel's content options.
     *
     * @param catchup The option to check.
     * @return True if the option is present.
     */
    fun hasContentOption(catchup: ContentOption): Boolean {
        // The match is exact and case-sensitive against the option's toString() result; the loop
        // stops at the first hit, and an empty list gives false.
        var channelOption: String? = null
        for (o in contentOptions) {
            if (o == catchup.toString()) {
                channelOption = o
                break
            }
        }
        return channelOption != null
    }
}
