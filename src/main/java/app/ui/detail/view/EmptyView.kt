/*
 * Marker feed item holding no data, shown in place of an empty episode list.
 */
package app.ui.detail.view

import app.feed.item.FeedItem

class EmptyView : FeedItem
