/*
 * Does the same for ContentType: strings are parsed with ContentType.parser, and values are
 * written as their name.
 */
package nl.briberel.network.dtos.items

import app.catalog.content.ContentType
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

public class ContentTypeAdapter {
  @FromJson
  public fun contentTypeFromJson(contentType: String): ContentType =
      ContentType.parser.parse(contentType)

  @ToJson
  public fun contentTypeToJson(contentType: ContentType): String = contentType.name
}
