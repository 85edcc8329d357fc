/*
 * Mutable, flattened video playback details; all four strings start empty until a mapper fills
 * them.
 */
package nl.briberel.network.dtos.video

import androidx.annotation.Keep

@Keep
open class ContentVideoModel {
    var url: String = ""
    var urlType: String = ""
    var licenseUrl: String = ""
    var token: String = ""
}
