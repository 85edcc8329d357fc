package nl.briberel.core.database.recordings;

import f.y.i_2;
import f.y.l_2;
import f.y.n_2;
import f.y.u.f_2;

import app.recording.db.RecordingDao;
import app.recording.db.RecordingSeriesDaoImpl;
import app.recording.db.RoomRecordingStore;
import app.recording.db.SeriesRecordingDao;

import java.util.HashMap;
import java.util.HashSet;

/**
 * This database has two tables, recordings and recording_series. Both are named in f, created in
 * a, dropped in b and checked in g.
 */
public final class RecordingsDatabase_Impl extends RecordingsDatabase {
    public volatile RecordingDao recordingDao;
    public volatile SeriesRecordingDao recordingSeriesDao;

    @Override
    public i_2 f() {
        return new i_2(this, new HashMap(0), new HashMap(0), "recordings", "recording_series");
    }

    @Override
    public f.a0.a.c g(f.y.c configuration) {
        n_2 openHelper = new n_2(configuration, new n_2.a(6) {
            @Override
            public void a(f.a0.a.b database) {
                // These 30 columns must stay in step with the 30 entries checked in g. titleBrief
                // is the only column without NOT NULL, and contentId is the primary key.
                database.execSQL("CREATE TABLE IF NOT EXISTS `recordings` (`pcRatingsString` TEXT NOT NULL, `liveContentId` INTEGER NOT NULL, `recordingStartTime` INTEGER NOT NULL, `stopDeltaTime` INTEGER NOT NULL, `programStartTime` INTEGER NOT NULL, `assetsStatus` TEXT NOT NULL, `longDescription` TEXT NOT NULL, `actors` TEXT NOT NULL, `directors` TEXT NOT NULL, `anchors` TEXT NOT NULL, `assetId` INTEGER NOT NULL, `contentId` INTEGER NOT NULL, `contentType` TEXT NOT NULL, `contentSubType` TEXT NOT NULL, `startDeltaTime` INTEGER NOT NULL, `seriesTitle` TEXT NOT NULL, `seriesId` INTEGER NOT NULL, `title` TEXT NOT NULL, `titleBrief` TEXT, `description` TEXT NOT NULL, `pcLevel` INTEGER NOT NULL, `channelId` INTEGER NOT NULL, `episodeNumber` INTEGER NOT NULL, `airingStartTime` INTEGER NOT NULL, `airingEndTime` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `pictureUrl` TEXT NOT NULL, `year` INTEGER NOT NULL, `season` INTEGER NOT NULL, `quality` TEXT NOT NULL, PRIMARY KEY(`contentId`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS `recording_series` (`seriesId` INTEGER NOT NULL, `liveSeriesId` INTEGER NOT NULL, `channelId` INTEGER NOT NULL, `title` TEXT NOT NULL, `isAutoDeletionEnabled` INTEGER NOT NULL, PRIMARY KEY(`seriesId`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This hash must equal the first hash string passed to n_2 below. Update both
                // together when either table changes.
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4aa79efd8c7d8a7f98beae3ee4c80f0e')");
            }

            @Override
            public void b(f.a0.a.b database) {
                // Both tables are dropped before any callback in h runs. A null h skips the
                // callbacks.
                database.execSQL("DROP TABLE IF EXISTS `recordings`");
                database.execSQL("DROP TABLE IF EXISTS `recording_series`");
                if (RecordingsDatabase_Impl.this.h != null) {
                    int size = RecordingsDatabase_Impl.this.h.size();
                    for (int i = 0; i < size; i++) {
                        ((l_2.b) RecordingsDatabase_Impl.this.h.get(i)).b(database);
                    }
                }
            }

            @Override
            public void c(f.a0.a.b database) {
                if (RecordingsDatabase_Impl.this.h != null) {
                    int size = RecordingsDatabase_Impl.this.h.size();
                    for (int i = 0; i < size; i++) {
                        ((l_2.b) RecordingsDatabase_Impl.this.h.get(i)).a(database);
                    }
                }
            }

            @Override
            public void d(f.a0.a.b database) {
                // a_4 is assigned before q and the callbacks, so they all see the opened database.
                RecordingsDatabase_Impl.this.a_4 = database;
                RecordingsDatabase_Impl.this.q(database);
                if (RecordingsDatabase_Impl.this.h != null) {
                    int size = RecordingsDatabase_Impl.this.h.size();
                    for (int i = 0; i < size; i++) {
                        ((l_2.b) RecordingsDatabase_Impl.this.h.get(i)).c(database);
                    }
                }
            }

            @Override
            public void e(f.a0.a.b database) {
            }

            @Override
            public void f(f.a0.a.b database) {
                f.y.u.c.a(database);
            }

            @Override
            public n_2.b g(f.a0.a.b database) {
                // The capacity of 30 matches the column count of the recordings CREATE statement.
                // Adding a column there means adding an entry here too.
                HashMap columns = new HashMap(30);
                columns.put("pcRatingsString", new f_2.a("pcRatingsString", "TEXT", true, 0, null, 1));
                columns.put("liveContentId", new f_2.a("liveContentId", "INTEGER", true, 0, null, 1));
                columns.put("recordingStartTime", new f_2.a("recordingStartTime", "INTEGER", true, 0, null, 1));
                columns.put("stopDeltaTime", new f_2.a("stopDeltaTime", "INTEGER", true, 0, null, 1));
                columns.put("programStartTime", new f_2.a("programStartTime", "INTEGER", true, 0, null, 1));
                columns.put("assetsStatus", new f_2.a("assetsStatus", "TEXT", true, 0, null, 1));
                columns.put("longDescription", new f_2.a("longDescription", "TEXT", true, 0, null, 1));
                columns.put("actors", new f_2.a("actors", "TEXT", true, 0, null, 1));
                columns.put("directors", new f_2.a("directors", "TEXT", true, 0, null, 1));
                columns.put("anchors", new f_2.a("anchors", "TEXT", true, 0, null, 1));
                columns.put("assetId", new f_2.a("assetId", "INTEGER", true, 0, null, 1));
                // Only contentId gets 1 in this position, just as it is the only column in PRIMARY
                // KEY.
                columns.put("contentId", new f_2.a("contentId", "INTEGER", true, 1, null, 1));
                columns.put("contentType", new f_2.a("contentType", "TEXT", true, 0, null, 1));
                columns.put("contentSubType", new f_2.a("contentSubType", "TEXT", true, 0, null, 1));
                columns.put("startDeltaTime", new f_2.a("startDeltaTime", "INTEGER", true, 0, null, 1));
                columns.put("seriesTitle", new f_2.a("seriesTitle", "TEXT", true, 0, null, 1));
                columns.put("seriesId", new f_2.a("seriesId", "INTEGER", true, 0, null, 1));
                columns.put("title", new f_2.a("title", "TEXT", true, 0, null, 1));
                // titleBrief is the only entry built with false, matching its missing NOT NULL in
                // the CREATE statement.
                columns.put("titleBrief", new f_2.a("titleBrief", "TEXT", false, 0, null, 1));
                columns.put("description", new f_2.a("description", "TEXT", true, 0, null, 1));
                columns.put("pcLevel", new f_2.a("pcLevel", "INTEGER", true, 0, null, 1));
                columns.put("channelId", new f_2.a("channelId", "INTEGER", true, 0, null, 1));
                columns.put("episodeNumber", new f_2.a("episodeNumber", "INTEGER", true, 0, null, 1));
                columns.put("airingStartTime", new f_2.a("airingStartTime", "INTEGER", true, 0, null, 1));
                columns.put("airingEndTime", new f_2.a("airingEndTime", "INTEGER", true, 0, null, 1));
                columns.put("duration", new f_2.a("duration", "INTEGER", true, 0, null, 1));
                columns.put("pictureUrl", new f_2.a("pictureUrl", "TEXT", true, 0, null, 1));
                columns.put("year", new f_2.a("year", "INTEGER", true, 0, null, 1));
                columns.put("season", new f_2.a("season", "INTEGER", true, 0, null, 1));
                columns.put("quality", new f_2.a("quality", "TEXT", true, 0, null, 1));
                f_2 expected = new f_2("recordings", columns, new HashSet(0), new HashSet(0));
                f_2 found = f_2.a(database, "recordings");
                // Checking stops at the first mismatching table, so recording_series is not
                // inspected when recordings already differs.
                if (!expected.equals(found)) {
                    return new n_2.b(false, "recordings(nl.briberel.core.database.recordings.dtos.RecordingModelDb).\n Expected:\n" + expected + "\n Found:\n" + found);
                }
                HashMap seriesColumns = new HashMap(5);
                // seriesId gets 1 as the sole primary key of recording_series, and the other four
                // columns get 0.
                seriesColumns.put("seriesId", new f_2.a("seriesId", "INTEGER", true, 1, null, 1));
                seriesColumns.put("liveSeriesId", new f_2.a("liveSeriesId", "INTEGER", true, 0, null, 1));
                seriesColumns.put("channelId", new f_2.a("channelId", "INTEGER", true, 0, null, 1));
                seriesColumns.put("title", new f_2.a("title", "TEXT", true, 0, null, 1));
                seriesColumns.put("isAutoDeletionEnabled", new f_2.a("isAutoDeletionEnabled", "INTEGER", true, 0, null, 1));
                f_2 expectedSeries = new f_2("recording_series", seriesColumns, new HashSet(0), new HashSet(0));
                f_2 foundSeries = f_2.a(database, "recording_series");
                // This is reached only after recordings matched, so true here means both tables
                // matched.
                if (expectedSeries.equals(foundSeries)) {
                    return new n_2.b(true, null);
                }
                return new n_2.b(false, "recording_series(nl.briberel.core.database.recordings.dtos.SeriesRecordingModelDb).\n Expected:\n" + expectedSeries + "\n Found:\n" + foundSeries);
            }
        }, "4aa79efd8c7d8a7f98beae3ee4c80f0e", "97b71aa8215df68d421448d912e8633d");
        f.a0.a.c.b.a builder = f.a0.a.c.b.a(configuration.b);
        builder.c(configuration.c);
        builder.b(openHelper);
        return configuration.a.create(builder.a());
    }

    @Override
    public RecordingDao recordingDao() {
        RecordingDao recordingDao;
        // This uses the same double-checked lazy creation as the other DAO getter. Both getters
        // lock on this, so their first creations never run at the same time.
        if (this.recordingDao != null) {
            return this.recordingDao;
        }
        synchronized (this) {
            if (this.recordingDao == null) {
                this.recordingDao = new RoomRecordingStore(this);
            }
            recordingDao = this.recordingDao;
        }
        return recordingDao;
    }

    /**
     * This returns the recordingSeriesDao field and builds RecordingSeriesDaoImpl on first use
     * under the lock on this.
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
}
