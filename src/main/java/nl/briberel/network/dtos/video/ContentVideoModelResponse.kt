/*
 * Nested response types mirror the JSON shape src.sources.{src, type,
 * contentProtection.widevine.licenseAcquisitionURL} plus a top-level token. Every constructor
 * parameter has a default, so Moshi's generated adapters can leave any missing key at an empty
 * string or an empty nested object. @Keep stops shrinking from removing these classes, whose
 * constructors are looked up reflectively.
 */
package nl.briberel.network.dtos.video

import androidx.annotation.Keep

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class ContentVideoModelResponse(
    @Json(name = "src")
    val src: Src = Src(),
    @Json(name = "token")
    val token: String = ""
) {

    @Keep
    @JsonClass(generateAdapter = true)
    class Src(
        @Json(name = "sources")
        val sources: Source = Source()
    ) {

        /**
         * The sources key holds one object, not an array.
         */
        @Keep
        @JsonClass(generateAdapter = true)
        class Source(
            @Json(name = "src")
            val src: String = "",
            @Json(name = "type")
            val type: String = "",
            @Json(name = "contentProtection")
            val contentProtection: ContentProtection = ContentProtection()
        ) {

            @Keep
            @JsonClass(generateAdapter = true)
            class ContentProtection(
                @Json(name = "widevine")
                val widevine: Widevine = Widevine()
            ) {

                @Keep
                @JsonClass(generateAdapter = true)
                class Widevine(
                    @Json(name = "licenseAcquisitionURL")
                    val licenseAcquisitionURL: String = ""
                )
            }
        }
    }
}
