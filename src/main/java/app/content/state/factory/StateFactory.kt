/*
 * Common contract for factories that map an input of type P to a content formatter.
 */
package app.content.state.factory

import app.content.model2.ContentModel
import app.content.state.format.Formatter

interface StateFactory<P> {

    fun create(params: P): Formatter<ContentModel>
}
