/*
 * Keeps a set of selected bookmarks in a state flow that starts empty and is handed out as a
 * read-only Flow.
 */
package app.bookmarks

import app.content.model2.LocalBookmark
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

object SelectionStore {

    private var selection = MutableStateFlow<Set<LocalBookmark>>(setOf())

    fun getSelection() = selection as Flow<Set<LocalBookmark>>
}
