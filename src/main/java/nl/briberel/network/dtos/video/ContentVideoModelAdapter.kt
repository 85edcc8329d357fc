/*
 * Moshi type adapter that takes the nested ContentVideoModelResponse, produced by that type's own
 * adapter, and flattens it into a ContentVideoModel.
 */
package nl.briberel.network.dtos.video

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class ContentVideoModelAdapter {
    @FromJson
    fun contentVideoModelFromJson(response: ContentVideoModelResponse): ContentVideoModel {
        return ContentVideoModel().apply {
            this.url = response.src.sources.src
            this.urlType = response.src.sources.type
            // Each nested level has a default instance, so a missing src, sources,
            // contentProtection or widevine object yields an empty string here rather than a null
            // dereference.
            this.licenseUrl = response.src.sources.contentProtection.widevine.licenseAcquisitionURL
            this.token = response.token
        }
    }

    @ToJson
    fun contentVideoModelToJson(contentVideoModel: ContentVideoModel): ContentVideoModelResponse {
        return ContentVideoModelResponse()
    }
}
