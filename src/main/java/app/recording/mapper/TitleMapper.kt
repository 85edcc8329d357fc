/*
 * Returns the item's title unchanged, with no restriction or failure checks.
 */
package app.recording.mapper

import app.content.model2.Converter
import app.content.model2.ContentModel

class TitleMapper : Converter<ContentModel, String> {

  override fun convert(input: ContentModel) = input.title
}
