/*
 * Marker interface with no members, shared by the feed entry types so that different entries fit
 * one list.
 */
package app.feed.item

interface FeedItem
