/*
 * Feed entry with no data. It keeps identity equality, so two separate instances are never equal.
 */
package app.feed.item

class EmptyItem : FeedItem {

}
