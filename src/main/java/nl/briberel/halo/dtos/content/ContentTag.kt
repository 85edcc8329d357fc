package nl.briberel.halo.dtos.content

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * value has no default, so JSON without it fails to parse; name and tagType fall back to the
 * defaults below.
 */
@Keep
@JsonClass(generateAdapter = true)
data class ContentTag(
    /**
     * Name of the tag, i.e. 'Brand'
     */
    @Json(name = "name")
    val name: String = "Brand",

    /**
     * Type of the tag
     */
    @Json(name = "tagType")
    val type: String = "000000000000000000000002",

    /**
     * Value of the tag
     */
    @Json(name = "value")
    val value: String
)
