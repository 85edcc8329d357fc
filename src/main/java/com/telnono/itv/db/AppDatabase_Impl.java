/*
 * Backs AppDatabase with two Room tables, recordings and recording_series, and hands out the DAO
 * objects that read and write them. createOpenHelper builds a RoomOpenHelper whose delegate
 * creates or drops both tables and runs the registered callbacks. After a migration, the delegate
 * also checks that each table's columns match the expected layout exactly, and throws if they do
 * not. When the database opens, it is stored in mDatabase and an invalidation tracker watching
 * both tables is started before callbacks see it. The DAO getters lazily create one instance each
 * per database object, shared across threads.
 */
package com.telnono.itv.db;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import com.telnono.itv.db.dao.RecordingDao;
import com.telnono.itv.db.dao.RecordingDao_Impl;
import com.telnono.itv.db.dao.RecordingSeriesDao;
import com.telnono.itv.db.dao.RecordingSeriesDao_Impl;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
    /**
     * Held volatile so the unlocked null check in getContentDao sees a fully built instance
     * written by another thread.
     */
    private volatile RecordingDao recordingDao;

    private volatile RecordingSeriesDao recordingSeriesDao;

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        // Schema version 4 is given to the delegate; RoomOpenHelper compares it with the version
        // stored in the file to decide whether to create, migrate or simply open.
        final RoomOpenHelper _openHelper = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(4) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // Every column is NOT NULL and contentId alone is the primary key. These
                // definitions must agree with the columns listed in validateMigration, or the
                // check there fails after a migration.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `recordings` (`contentId` INTEGER NOT NULL, `contentType` TEXT NOT NULL, `pcRatings` TEXT NOT NULL, `seriesId` INTEGER NOT NULL, `title` TEXT NOT NULL, `episodeNumber` INTEGER NOT NULL, `pcLevel` INTEGER NOT NULL, `channelId` INTEGER NOT NULL, `options` TEXT NOT NULL, `airingStartTime` INTEGER NOT NULL, `airingEndTime` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `pictureUrl` TEXT NOT NULL, `contentSubtype` TEXT NOT NULL, `liveContentId` INTEGER NOT NULL, `recordingStartTime` INTEGER NOT NULL, `startDeltaTime` INTEGER NOT NULL, `stopDeltaTime` INTEGER NOT NULL, `programStartTime` INTEGER NOT NULL, `assetsStatus` TEXT NOT NULL, `longDescription` TEXT NOT NULL, `actors` TEXT NOT NULL, `directors` TEXT NOT NULL, `anchors` TEXT NOT NULL, `assetId` INTEGER NOT NULL, PRIMARY KEY(`contentId`))");
                _db.execSQL("CREATE TABLE IF NOT EXISTS `recording_series` (`seriesId` INTEGER NOT NULL, `liveSeriesId` INTEGER NOT NULL, `channelId` INTEGER NOT NULL, `title` TEXT NOT NULL, `isAutoDeletionEnabled` INTEGER NOT NULL, PRIMARY KEY(`seriesId`))");
                // The master table row with id 42 stores the same string that is later passed to
                // RoomOpenHelper, which reads this row back on open to detect a stored schema that
                // differs from this code.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"a76ae058c8793c83e7358b38f6c68741\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Only the two data tables are dropped; room_master_table stays, and
                // createAllTables rewrites its row with IF NOT EXISTS and INSERT OR REPLACE.
                _db.execSQL("DROP TABLE IF EXISTS `recordings`");
                _db.execSQL("DROP TABLE IF EXISTS `recording_series`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // mCallbacks is null when no callbacks were registered. Otherwise the list is
                // walked by index, with its size read once.
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    final int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // mDatabase is set and the invalidation tracker is initialised on this connection
                // before any callback runs, so the tracker is in place by the time callbacks use
                // the database.
                AppDatabase_Impl.this.mDatabase = _db;
                AppDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (AppDatabase_Impl.this.mCallbacks != null) {
                    final int _size = AppDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        AppDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Rebuilds the expected recordings layout for comparison with the live table. The
                // last Column argument is the primary key position: contentId with 1 is the first
                // and only key column, and 0 marks every other column as outside the key. The map
                // is sized 25, one slot per column.
                final HashMap<String, TableInfo.Column> _columnsRecordings = new HashMap<String, TableInfo.Column>(25);
                _columnsRecordings.put("contentId", new TableInfo.Column("contentId", "INTEGER", true, 1));
                _columnsRecordings.put("contentType", new TableInfo.Column("contentType", "TEXT", true, 0));
                _columnsRecordings.put("pcRatings", new TableInfo.Column("pcRatings", "TEXT", true, 0));
                _columnsRecordings.put("seriesId", new TableInfo.Column("seriesId", "INTEGER", true, 0));
                _columnsRecordings.put("title", new TableInfo.Column("title", "TEXT", true, 0));
                _columnsRecordings.put("episodeNumber", new TableInfo.Column("episodeNumber", "INTEGER", true, 0));
                _columnsRecordings.put("pcLevel", new TableInfo.Column("pcLevel", "INTEGER", true, 0));
                _columnsRecordings.put("channelId", new TableInfo.Column("channelId", "INTEGER", true, 0));
                _columnsRecordings.put("options", new TableInfo.Column("options", "TEXT", true, 0));
                _columnsRecordings.put("airingStartTime", new TableInfo.Column("airingStartTime", "INTEGER", true, 0));
                _columnsRecordings.put("airingEndTime", new TableInfo.Column("airingEndTime", "INTEGER", true, 0));
                _columnsRecordings.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0));
                _columnsRecordings.put("pictureUrl", new TableInfo.Column("pictureUrl", "TEXT", true, 0));
                _columnsRecordings.put("contentSubtype", new TableInfo.Column("contentSubtype", "TEXT", true, 0));
                _columnsRecordings.put("liveContentId", new TableInfo.Column("liveContentId", "INTEGER", true, 0));
                _columnsRecordings.put("recordingStartTime", new TableInfo.Column("recordingStartTime", "INTEGER", true, 0));
                _columnsRecordings.put("startDeltaTime", new TableInfo.Column("startDeltaTime", "INTEGER", true, 0));
                _columnsRecordings.put("stopDeltaTime", new TableInfo.Column("stopDeltaTime", "INTEGER", true, 0));
                _columnsRecordings.put("programStartTime", new TableInfo.Column("programStartTime", "INTEGER", true, 0));
                _columnsRecordings.put("assetsStatus", new TableInfo.Column("assetsStatus", "TEXT", true, 0));
                _columnsRecordings.put("longDescription", new TableInfo.Column("longDescription", "TEXT", true, 0));
                _columnsRecordings.put("actors", new TableInfo.Column("actors", "TEXT", true, 0));
                _columnsRecordings.put("directors", new TableInfo.Column("directors", "TEXT", true, 0));
                _columnsRecordings.put("anchors", new TableInfo.Column("anchors", "TEXT", true, 0));
                _columnsRecordings.put("assetId", new TableInfo.Column("assetId", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRecordings = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRecordings = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRecordings = new TableInfo("recordings", _columnsRecordings, _foreignKeysRecordings, _indicesRecordings);
                // TableInfo.read takes the table's actual columns, foreign keys and indices from
                // the database. Any difference, such as a missing column or a changed type, fails
                // equals and stops the open with an IllegalStateException that shows both layouts.
                final TableInfo _existingRecordings = TableInfo.read(_db, "recordings");
                if (!_infoRecordings.equals(_existingRecordings)) {
                    throw new IllegalStateException("Migration didn't properly handle recordings(com.telnono.itv.network.vo.recordings.RecordingModel).\n"
                            + " Expected:\n" + _infoRecordings + "\n"
                            + " Found:\n" + _existingRecordings);
                }
                // The same check for recording_series, with five columns and seriesId as its
                // single key column.
                final HashMap<String, TableInfo.Column> _columnsRecordingSeries = new HashMap<String, TableInfo.Column>(5);
                _columnsRecordingSeries.put("seriesId", new TableInfo.Column("seriesId", "INTEGER", true, 1));
                _columnsRecordingSeries.put("liveSeriesId", new TableInfo.Column("liveSeriesId", "INTEGER", true, 0));
                _columnsRecordingSeries.put("channelId", new TableInfo.Column("channelId", "INTEGER", true, 0));
                _columnsRecordingSeries.put("title", new TableInfo.Column("title", "TEXT", true, 0));
                _columnsRecordingSeries.put("isAutoDeletionEnabled", new TableInfo.Column("isAutoDeletionEnabled", "INTEGER", true, 0));
                final HashSet<TableInfo.ForeignKey> _foreignKeysRecordingSeries = new HashSet<TableInfo.ForeignKey>(0);
                final HashSet<TableInfo.Index> _indicesRecordingSeries = new HashSet<TableInfo.Index>(0);
                final TableInfo _infoRecordingSeries = new TableInfo("recording_series", _columnsRecordingSeries, _foreignKeysRecordingSeries, _indicesRecordingSeries);
                final TableInfo _existingRecordingSeries = TableInfo.read(_db, "recording_series");
                if (!_infoRecordingSeries.equals(_existingRecordingSeries)) {
                    throw new IllegalStateException("Migration didn't properly handle recording_series(com.telnono.itv.network.vo.recordings.SeriesRecordingModel).\n"
                            + " Expected:\n" + _infoRecordingSeries + "\n"
                            + " Found:\n" + _existingRecordingSeries);
                }
            }
        }, "a76ae058c8793c83e7358b38f6c68741", "693731627bc49a918fbe92a51d341857");
        // The RoomOpenHelper becomes the callback of the SQLite helper. The factory from the
        // configuration therefore builds a helper that opens the file named config.name and routes
        // create, upgrade and open through the delegate above.
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
                .name(config.name)
                .callback(_openHelper)
                .build();
        final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // The names listed here must be the tables created above; observers of these tables are
        // told when their rows change.
        return new InvalidationTracker(this, "recordings", "recording_series");
    }

    /**
     * Double-checked locking: the fast path returns the cached RecordingDao without locking. The
     * synchronized block checks again, so two threads racing on first use still create only one
     * instance, locked on this database object.
     */
    @Override
    public RecordingDao getContentDao() {
        if (recordingDao != null) {
            return recordingDao;
        } else {
            synchronized(this) {
                if(recordingDao == null) {
                    recordingDao = new RecordingDao_Impl(this);
                }
                return recordingDao;
            }
        }
    }

    /**
     * Same lazy pattern as getContentDao, giving one RecordingSeriesDao per database object and
     * sharing the same lock.
     */
    @Override
    public RecordingSeriesDao getCacheDao() {
        if (recordingSeriesDao != null) {
            return recordingSeriesDao;
        } else {
            synchronized(this) {
                if(recordingSeriesDao == null) {
                    recordingSeriesDao = new RecordingSeriesDao_Impl(this);
                }
                return recordingSeriesDao;
            }
        }
    }
}
