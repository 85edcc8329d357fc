package nl.briberel.core.database.recordings

import o.a.c.database.EncryptedDatabaseProvider
import app.recording.db.RecordingDao
import app.recording.db.SeriesRecordingDao
import f.y.l_2

abstract class RecordingsDatabase : l_2() {


    companion object {
        private var instance: RecordingsDatabase? = null
        /**
         * Builds "recordings_database" on first call, calls e(), and caches d(); this companion
         * has no way to clear the cache.
         */
        fun getDatabase(): RecordingsDatabase {
            return instance ?: EncryptedDatabaseProvider<RecordingsDatabase>().buildDatabase(
                "recordings_database",
                RecordingsDatabase::class
            ).let {
                it.e()
                it.d().also { recordingsDb ->
                    instance = recordingsDb
                }
            }
        }
    }

    abstract fun recordingTaskDao(): SeriesRecordingDao

    abstract fun recordingDao(): RecordingDao
}
