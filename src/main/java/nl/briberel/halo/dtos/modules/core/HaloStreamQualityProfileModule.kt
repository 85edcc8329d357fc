package nl.briberel.halo.dtos.modules.core

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

import nl.briberel.halo.factories.LocalizedField

/**
 * Stream Quality Profile Model
 */
@JsonClass(generateAdapter = true)
@Keep
data class HaloStreamQualityProfileModule(
  @Json(name = "title")
  @LocalizedField
  val titleLabel: String,
  @Json(name = "subtitle")
  @LocalizedField
  val subtitleLabel: String,
  @Json(name = "value")
  val value: String,
  @Json(name = "default")
  val isStreamingDefault: Boolean,
  @Json(name = "order")
  val order: Int
)
