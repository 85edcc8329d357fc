/*
 * Feed item with no data, told apart from other items only by its type.
 */
package app.ui.detail.view

import app.feed.item.FeedItem

class SpacerView : FeedItem
