/*
 * Room DAO for the series_recordings table, observed as one whole-table flow and changed by bulk
 * replace, a full clear, or by schedule id.
 */
package app.recording.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import app.recordings.model.SeriesRecording
import kotlinx.coroutines.flow.Flow

@Dao
interface SeriesRecordingDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertAll(seriesRecordings: List<SeriesRecording>)

    @Query("DELETE FROM series_recordings")
    fun clear()

    @Query("SELECT * FROM series_recordings")
    fun observeAll(): Flow<List<SeriesRecording>>

    /**
     * The seriesId parameter is matched against the scheduleId column, as in getArrayBySeriesId
     * below.
     */
    @Query("DELETE FROM series_recordings WHERE scheduleId = :seriesId")
    fun deleteBySeriesId(seriesId: Long)

    @Query("SELECT * FROM series_recordings WHERE scheduleId = :seriesId")
    fun getArrayBySeriesId(seriesId: Long): Array<SeriesRecording>
}
