/*
 * Room database implementation holding two tables, recordings and recording_series, at schema
 * version 6. createOpenHelper gives a RoomOpenHelper a delegate that creates, drops, opens and
 * validates both tables and relays each stage to the registered RoomDatabase callbacks. The
 * configured factory then builds the SQLite helper around it. recordingDao and recordingTaskDao
 * each create one DAO on first use under a lock on the database and return that same instance
 * afterwards. clearAllTables refuses the main thread, empties both tables in one transaction, then
 * checkpoints the write-ahead log and vacuums.
 */
package nl.briberel.core.database.recordings;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;

import app.recording.db.RecordingDao;
import app.recording.db.RecordingSeriesDaoImpl;
import app.recording.db.RoomRecordingStore;
import app.recording.db.SeriesRecordingDao;

import java.util.HashMap;
import java.util.HashSet;

public final class RecordingsDatabase_Impl extends RecordingsDatabase {
    /**
     * Both DAO fields are set once by their getters and are volatile, so the lock-free first read
     * sees a DAO that another thread published.
     */
    public volatile RecordingDao recordingDao;
    public volatile SeriesRecordingDao recordingSeriesDao;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Changes to both tables are tracked; the empty maps add no extra table or view mappings.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "recordings", "recording_series");
    }

    @Override
    public androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
        // The 6 is the schema version; the first hash after the delegate is compared with
        // room_master_table on open, and the second is a legacy hash Room also accepts.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(6) {
            @Override
            public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase database) {
                // recordings has 30 columns keyed by contentId; titleBrief is the only column that
                // may hold NULL.
                database.execSQL("CREATE TABLE IF NOT EXISTS `recordings` (`pcRatingsString` TEXT NOT NULL, `liveContentId` INTEGER NOT NULL, `recordingStartTime` INTEGER NOT NULL, `stopDeltaTime` INTEGER NOT NULL, `programStartTime` INTEGER NOT NULL, `assetsStatus` TEXT NOT NULL, `longDescription` TEXT NOT NULL, `actors` TEXT NOT NULL, `directors` TEXT NOT NULL, `anchors` TEXT NOT NULL, `assetId` INTEGER NOT NULL, `contentId` INTEGER NOT NULL, `contentType` TEXT NOT NULL, `contentSubType` TEXT NOT NULL, `startDeltaTime` INTEGER NOT NULL, `seriesTitle` TEXT NOT NULL, `seriesId` INTEGER NOT NULL, `title` TEXT NOT NULL, `titleBrief` TEXT, `description` TEXT NOT NULL, `pcLevel` INTEGER NOT NULL, `channelId` INTEGER NOT NULL, `episodeNumber` INTEGER NOT NULL, `airingStartTime` INTEGER NOT NULL, `airingEndTime` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `pictureUrl` TEXT NOT NULL, `year` INTEGER NOT NULL, `season` INTEGER NOT NULL, `quality` TEXT NOT NULL, PRIMARY KEY(`contentId`))");
                // recording_series has five non-null columns keyed by seriesId; no foreign key
                // ties it to recordings, although both tables carry seriesId and channelId.
                database.execSQL("CREATE TABLE IF NOT EXISTS `recording_series` (`seriesId` INTEGER NOT NULL, `liveSeriesId` INTEGER NOT NULL, `channelId` INTEGER NOT NULL, `title` TEXT NOT NULL, `isAutoDeletionEnabled` INTEGER NOT NULL, PRIMARY KEY(`seriesId`))");
                // room_master_table holds the identity hash row written next; IF NOT EXISTS lets
                // these statements rerun on an existing file.
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the first hash string passed to RoomOpenHelper below. Update both
                // together when either table changes.
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4aa79efd8c7d8a7f98beae3ee4c80f0e')");
            }

            @Override
            public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase database) {
                // Both tables are dropped before any callback in mCallbacks runs. A null mCallbacks skips the
                // callbacks.
                database.execSQL("DROP TABLE IF EXISTS `recordings`");
                database.execSQL("DROP TABLE IF EXISTS `recording_series`");
                if (RecordingsDatabase_Impl.this.mCallbacks != null) {
                    int size = RecordingsDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) RecordingsDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(database);
                    }
                }
            }

            // Creates nothing itself; it relays the new database to each registered callback in
            // list order, and to none when mCallbacks is null.
            @Override
            public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase database) {
                if (RecordingsDatabase_Impl.this.mCallbacks != null) {
                    int size = RecordingsDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) RecordingsDatabase_Impl.this.mCallbacks.get(i)).onCreate(database);
                    }
                }
            }

            @Override
            public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase database) {
                // mDatabase is assigned before internalInitInvalidationTracker and the callbacks, so they all see the opened database.
                RecordingsDatabase_Impl.this.mDatabase = database;
                RecordingsDatabase_Impl.this.internalInitInvalidationTracker(database);
                if (RecordingsDatabase_Impl.this.mCallbacks != null) {
                    int size = RecordingsDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) RecordingsDatabase_Impl.this.mCallbacks.get(i)).onOpen(database);
                    }
                }
            }

            @Override
            public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
            }

            @Override
            public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
                // Removes any Room FTS content-sync triggers left once migrations have run.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(database);
            }

            // The result is valid only when both tables match, exactly, the layouts built in this
            // method.
            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase database) {
                // The 30 entries mirror the recordings CREATE statement column for column; each
                // Column gives name, type, not-null, primary-key position, default and origin.
                HashMap columns = new HashMap(30);
                columns.put("pcRatingsString", new TableInfo.Column("pcRatingsString", "TEXT", true, 0, null, 1));
                columns.put("liveContentId", new TableInfo.Column("liveContentId", "INTEGER", true, 0, null, 1));
                columns.put("recordingStartTime", new TableInfo.Column("recordingStartTime", "INTEGER", true, 0, null, 1));
                columns.put("stopDeltaTime", new TableInfo.Column("stopDeltaTime", "INTEGER", true, 0, null, 1));
                columns.put("programStartTime", new TableInfo.Column("programStartTime", "INTEGER", true, 0, null, 1));
                columns.put("assetsStatus", new TableInfo.Column("assetsStatus", "TEXT", true, 0, null, 1));
                columns.put("longDescription", new TableInfo.Column("longDescription", "TEXT", true, 0, null, 1));
                columns.put("actors", new TableInfo.Column("actors", "TEXT", true, 0, null, 1));
                columns.put("directors", new TableInfo.Column("directors", "TEXT", true, 0, null, 1));
                columns.put("anchors", new TableInfo.Column("anchors", "TEXT", true, 0, null, 1));
                columns.put("assetId", new TableInfo.Column("assetId", "INTEGER", true, 0, null, 1));
                // contentId is the only column with a primary-key position, 1, matching PRIMARY
                // KEY(`contentId`).
                columns.put("contentId", new TableInfo.Column("contentId", "INTEGER", true, 1, null, 1));
                columns.put("contentType", new TableInfo.Column("contentType", "TEXT", true, 0, null, 1));
                columns.put("contentSubType", new TableInfo.Column("contentSubType", "TEXT", true, 0, null, 1));
                columns.put("startDeltaTime", new TableInfo.Column("startDeltaTime", "INTEGER", true, 0, null, 1));
                columns.put("seriesTitle", new TableInfo.Column("seriesTitle", "TEXT", true, 0, null, 1));
                columns.put("seriesId", new TableInfo.Column("seriesId", "INTEGER", true, 0, null, 1));
                columns.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                // titleBrief is the one entry with not-null false, matching the only column
                // declared without NOT NULL.
                columns.put("titleBrief", new TableInfo.Column("titleBrief", "TEXT", false, 0, null, 1));
                columns.put("description", new TableInfo.Column("description", "TEXT", true, 0, null, 1));
                columns.put("pcLevel", new TableInfo.Column("pcLevel", "INTEGER", true, 0, null, 1));
                columns.put("channelId", new TableInfo.Column("channelId", "INTEGER", true, 0, null, 1));
                columns.put("episodeNumber", new TableInfo.Column("episodeNumber", "INTEGER", true, 0, null, 1));
                columns.put("airingStartTime", new TableInfo.Column("airingStartTime", "INTEGER", true, 0, null, 1));
                columns.put("airingEndTime", new TableInfo.Column("airingEndTime", "INTEGER", true, 0, null, 1));
                columns.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, 1));
                columns.put("pictureUrl", new TableInfo.Column("pictureUrl", "TEXT", true, 0, null, 1));
                columns.put("year", new TableInfo.Column("year", "INTEGER", true, 0, null, 1));
                columns.put("season", new TableInfo.Column("season", "INTEGER", true, 0, null, 1));
                columns.put("quality", new TableInfo.Column("quality", "TEXT", true, 0, null, 1));
                // The empty sets mean no foreign keys or indices are expected on recordings.
                TableInfo expected = new TableInfo("recordings", columns, new HashSet(0), new HashSet(0));
                TableInfo found = TableInfo.read(database, "recordings");
                // A recordings mismatch returns at once without reading recording_series. For
                // example, a titleBrief declared NOT NULL in the file fails here, and the message
                // shows only the two recordings layouts.
                if (!expected.equals(found)) {
                    return new RoomOpenHelper.ValidationResult(false, "recordings(nl.briberel.core.database.recordings.dtos.RecordingModelDb).\n Expected:\n" + expected + "\n Found:\n" + found);
                }
                HashMap seriesColumns = new HashMap(5);
                // seriesId is the key column at position 1; the other four columns are non-null
                // and have no key position.
                seriesColumns.put("seriesId", new TableInfo.Column("seriesId", "INTEGER", true, 1, null, 1));
                seriesColumns.put("liveSeriesId", new TableInfo.Column("liveSeriesId", "INTEGER", true, 0, null, 1));
                seriesColumns.put("channelId", new TableInfo.Column("channelId", "INTEGER", true, 0, null, 1));
                seriesColumns.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, 1));
                seriesColumns.put("isAutoDeletionEnabled", new TableInfo.Column("isAutoDeletionEnabled", "INTEGER", true, 0, null, 1));
                TableInfo expectedSeries = new TableInfo("recording_series", seriesColumns, new HashSet(0), new HashSet(0));
                TableInfo foundSeries = TableInfo.read(database, "recording_series");
                // Both tables have matched by this point, so this is the only path to a valid
                // result.
                if (expectedSeries.equals(foundSeries)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "recording_series(nl.briberel.core.database.recordings.dtos.SeriesRecordingModelDb).\n Expected:\n" + expectedSeries + "\n Found:\n" + foundSeries);
            }
        }, "4aa79efd8c7d8a7f98beae3ee4c80f0e", "97b71aa8215df68d421448d912e8633d");
        // The helper is built for the configured file name with the RoomOpenHelper as its
        // callback, which is how the delegate above runs on create, upgrade and open.
        androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder builder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(openHelper);
        return configuration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override
    public RecordingDao recordingDao() {
        RecordingDao recordingDao;
        // Fast path without the lock; once set, later calls always get the same
        // RoomRecordingStore.
        if (this.recordingDao != null) {
            return this.recordingDao;
        }
        // Both getters lock on the database itself, so a first call to one briefly waits on a
        // first call to the other; the re-check keeps one instance per field.
        synchronized (this) {
            if (this.recordingDao == null) {
                this.recordingDao = new RoomRecordingStore(this);
            }
            recordingDao = this.recordingDao;
        }
        return recordingDao;
    }

    /**
     * Returns the series DAO held in recordingSeriesDao, a RecordingSeriesDaoImpl created on first
     * use in the same way as recordingDao.
     */
    @Override
    public SeriesRecordingDao recordingTaskDao() {
        SeriesRecordingDao seriesRecordingDao;
        if (this.recordingSeriesDao != null) {
            return this.recordingSeriesDao;
        }
        synchronized (this) {
            if (this.recordingSeriesDao == null) {
                this.recordingSeriesDao = new RecordingSeriesDaoImpl(this);
            }
            seriesRecordingDao = this.recordingSeriesDao;
        }
        return seriesRecordingDao;
    }

    @Override
    public void clearAllTables() {
        // Rejects main-thread calls unless the database allows main-thread queries.
        super.assertNotMainThread();
        final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            // Both DELETEs share one transaction: if either throws, endTransaction rolls back and
            // neither table is emptied.
            _db.execSQL("DELETE FROM `recordings`");
            _db.execSQL("DELETE FROM `recording_series`");
            super.setTransactionSuccessful();
        } finally {
            // Runs even after a failure: the transaction ends, a full checkpoint copies the
            // write-ahead log into the main file, and VACUUM, which SQLite refuses inside a
            // transaction, runs only when no outer transaction remains open.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
