/*
 * Deletes recordings and streams them by channel, time window, start point or liveness at a
 * moment. A syncing flag can be set and observed, and observeStatus emits bare Unit signals.
 */
package app.repository

import app.content.model2.Recording
import kotlinx.coroutines.flow.Flow

interface RecordingRepository {

    fun deleteRecordings(recordings: List<Recording>)

    fun observeRecordings(channelId: Long): Flow<List<Recording>>
    fun observeRecordingsBetween(startTime: Long, endTime: Long): Flow<List<Recording>>
    fun observeRecordingsAfter(time: Long): Flow<List<Recording>>
    fun observeLiveRecordings(channelId: Long, at: Long): Flow<List<Recording>>

    fun observeStatus(): Flow<Unit>
    fun observeSyncing(): Flow<Boolean>
    fun setSyncing(syncing: Boolean)

    fun deleteRecording(contentId: Long)
}
