/*
 * Body type for responses whose content is ignored; it carries no fields.
 */
package nl.briberel.network.dtos

import androidx.annotation.Keep
import com.squareup.moshi.JsonClass

@Keep
@JsonClass(generateAdapter = true)
class EmptyResponse
