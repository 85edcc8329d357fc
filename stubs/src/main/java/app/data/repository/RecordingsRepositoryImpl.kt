/*
 * TEMPORARY stand-in, not outside code: the recordings part brings
 * src/main/java/app/data/repository/RecordingsRepositoryImpl.kt into the build (it implements
 * another shape of app.repository.RecordingRepository and needs mending there) and then deletes
 * this file. Until then the start's session loader, which only sets the syncing flag, compiles
 * against it; the recordings queries belong to that part and fail here.
 */
package app.data.repository

import app.content.model2.Recording
import app.repository.RecordingRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow

class RecordingsRepositoryImpl : RecordingRepository {

    private val syncing = MutableStateFlow(false)

    override fun observeSyncing(): Flow<Boolean> = syncing

    override fun setSyncing(syncing: Boolean) {
        this.syncing.value = syncing
    }

    override fun saveRecordings(recordings: List<Recording>) = pending()

    override fun observeRecordings(time: Long): Flow<List<Recording>> = pending()

    override fun observeRecordingsBetween(startTime: Long, endTime: Long): Flow<List<Recording>> = pending()

    override fun observeRecordingsAfter(time: Long): Flow<List<Recording>> = pending()

    override fun observeLiveRecordings(channelId: Long, at: Long): Flow<List<Recording>> = pending()

    override fun observeStatus(): Flow<Unit> = pending()

    override fun deleteRecording(contentId: Long) = pending()

    private fun pending(): Nothing = throw UnsupportedOperationException("recordings part not in the build yet")
}
