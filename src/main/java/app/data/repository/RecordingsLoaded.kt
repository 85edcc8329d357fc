package app.data.repository

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Whether the recordings have been loaded into the local database, shared by every repository.
 */
object RecordingsLoaded {
    val state = MutableStateFlow(false)
}
