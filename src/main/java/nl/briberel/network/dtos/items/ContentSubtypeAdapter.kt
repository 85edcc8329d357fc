/*
 * Converts JSON strings to ContentSubType through ContentSubType.parser and writes a
 * ContentSubType back as its name, for registration with Moshi.
 */
package nl.briberel.network.dtos.items

import app.catalog.content.ContentSubType
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

public class ContentSubtypeAdapter {
  @FromJson
  public fun contentSubtypeFromJson(contentSubtype: String): ContentSubType =
      ContentSubType.parser.parse(contentSubtype)

  @ToJson
  public fun contentSubtypeToJson(contentSubtype: ContentSubType): String = contentSubtype.name
}
