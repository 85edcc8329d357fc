/*
 * Wraps a list of content view models as one immutable value.
 */
package app.ui.list2

import app.content.model.ContentViewModel

data class MediaItemList (val items: List<ContentViewModel>)
