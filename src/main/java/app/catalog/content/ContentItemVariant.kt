/*
 * Declares a concrete subclass of ContentItem that adds no fields or behaviour.
 */
package app.catalog.content

import java.io.Serializable

class ContentItemVariant : ContentItem(), Serializable
