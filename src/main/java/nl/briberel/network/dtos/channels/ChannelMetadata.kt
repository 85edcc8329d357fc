/*
 * Holds one channel's metadata as a flat, mutable, Serializable object whose fields start at zero,
 * empty or UNKNOWN and are filled one by one by ChannelMetadataAdapter.
 */
package nl.briberel.network.dtos.channels

import androidx.annotation.Keep
import app.catalog.content.ContentOption
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class ChannelMetadata : Serializable {
    enum class ChannelType {
        @SerializedName(value = "Extended", alternate = ["EXTENDED", "extended"])
        EXTENDED,

        @SerializedName(value = "Standard", alternate = ["STANDARD", "standard"])
        STANDARD,

        UNKNOWN;

        companion object {
            /**
             * Matching ignores case, so "EXTENDED", "extended" and "Extended" all give EXTENDED,
             * and any unmatched text gives UNKNOWN.
             */
            fun fromString(str: String): ChannelType {
                return when {
                    str.equals("Extended", ignoreCase = true) -> EXTENDED
                    str.equals("Standard", ignoreCase = true) -> STANDARD
                    else -> UNKNOWN
                }
            }
        }
    }

    var assetId: Long = 0L
    var channelId: Int = 0
    var orderId: Int = 0
    var externalId: String = ""
    var channelName: String = ""
    var channelType: ChannelType = ChannelType.UNKNOWN
    var contentOptions: MutableList<String> = mutableListOf()

    /**
     * Compares the option's toString() text with the stored strings exactly, so a difference in
     * case means no match.
     */
    fun hasContentOption(catchup: ContentOption): Boolean {
        return contentOptions.contains(catchup.toString())
    }
}
