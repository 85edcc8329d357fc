/*
 * Keeps one process-wide Room database for recordings, created on first use through
 * EncryptedDatabaseProvider and giving access to SeriesRecordingDao and RecordingDao.
 */
package nl.briberel.core.database.recordings

import o.a.c.database.EncryptedDatabaseProvider
import app.recording.db.RecordingDao
import app.recording.db.SeriesRecordingDao
import androidx.room.RoomDatabase

abstract class RecordingsDatabase : RoomDatabase() {


    companion object {
        /**
         * Volatile so a thread reading it outside the lock sees the instance another thread
         * published.
         */
        @Volatile private var instance: RecordingsDatabase? = null
        /**
         * Builds "recordings_database" on first call, calls fallbackToDestructiveMigration(), and caches build(); this companion
         * has no way to clear the cache.
         */
        fun getDatabase(): RecordingsDatabase {
            return instance ?: synchronized(this) {
                instance ?: EncryptedDatabaseProvider<RecordingsDatabase>().buildDatabase(
                "recordings_database",
                RecordingsDatabase::class
            ).let {
                // If the schema version changes with no migration, Room drops and recreates the
                // tables, losing stored recordings.
                it.fallbackToDestructiveMigration()
                it.build().also { recordingsDb ->
                    instance = recordingsDb
                }
            }
            }
        }
    }

    abstract fun recordingTaskDao(): SeriesRecordingDao

    abstract fun recordingDao(): RecordingDao
}
