/*
 * Room DAO for the recordings table: the Flow queries re-emit whenever the table changes, while
 * the array lookup, deletes, insert and count run once, synchronously, when called.
 */
package app.recording.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.recordings.model.Recording
import kotlinx.coroutines.flow.Flow

@Dao
interface RecordingDao {
    /**
     * Half-open range on the live airing start: with start 100 and end 200, a row at 100 is
     * included and one at 200 is not; results are sorted by that start time.
     */
    @Query("Select * FROM recordings WHERE :start <= liveAiringStartTime AND :end > liveAiringStartTime ORDER BY liveAiringStartTime")
    fun observeRange(start: Long, end: Long): Flow<List<Recording>>

    @Query("Select * FROM recordings WHERE facadeChannelId = :channelId ORDER BY liveAiringStartTime")
    fun observeByChannelId(channelId: Long): Flow<List<Recording>>

    /**
     * With REPLACE, a row whose primary key already exists is removed and the new row is written
     * in its place, so repeated inserts do not fail.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(recordings: List<Recording>)

    @Query("Select * FROM recordings WHERE facadeSeriesId = :seriesId")
    fun observeBySeriesId(seriesId: Long): Flow<List<Recording>>

    @Query("DELETE FROM recordings")
    fun clear()

    @Query("Select * FROM recordings")
    fun observeAll(): Flow<List<Recording>>

    /**
     * Unlike observeRange, both bounds are inclusive, the column is the recording start time, and
     * no order is requested.
     */
    @Query("Select * FROM recordings WHERE :start <= recordingStartTime AND :end >= recordingStartTime")
    fun observeBetween(start: Long, end: Long): Flow<List<Recording>>

    @Query("SELECT * FROM recordings WHERE liveContentId = :id")
    fun getArrayById(id: Long): Array<Recording>

    @Query("DELETE FROM recordings WHERE liveContentId = :id")
    fun deleteById(id: Long)

    /**
     * Matches on liveContentId, the same column deleteById uses; an empty array gives an empty IN
     * list that removes nothing.
     */
    @Query("DELETE FROM recordings WHERE liveContentId IN (:ids)")
    fun deleteAll(ids: Array<Long>)

    @Query("SELECT COUNT(*) FROM recordings")
    fun count(): Int
}
