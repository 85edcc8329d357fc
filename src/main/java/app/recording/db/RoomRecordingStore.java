/*
 * Saves Recording objects into the recordings table of a Room database, deletes them, and reads
 * them back either once or as Flows that re-run their query whenever that table is written. Writes
 * go through a shared insertion adapter or compiled delete statements, each wrapped in a
 * transaction that commits only if the statement finishes. Every read maps a cursor row to a
 * Recording by looking up thirty columns by name, building the object from pcRatingsString and
 * setting the rest. The converter instance turns fields such as assetsStatus and the name lists
 * into strings on the way in and back on the way out. The insert column order, the bind positions
 * and the column names read in each loop must stay in step.
 */
package app.recording.db;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteStatement;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import app.recordings.convert.RecordingTypeConverters;
import app.recordings.model.Recording;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Each DAO method here runs one SQL statement against the recordings table. Apart from the
 * database, the class holds only the compiled statement holders and one converter instance, all
 * set in the constructor and never reassigned.
 */
public final class RoomRecordingStore implements RecordingDao {
    /**
     * Every statement, query and transaction in this class goes through this database. The static
     * getDatabase accessor hands it to the Flow callables, which read it from the store each time
     * they run.
     */
    public final RoomDatabase __db;

    /**
     * One converter instance is created with the store and used by bind() and by every read loop.
     * getArrayById reads the field directly, and the other paths go through getConverter, which
     * returns this same instance.
     */
    public final RecordingTypeConverters converter = new RecordingTypeConverters();

    /**
     * Holds the insert SQL and bind() together. insertAll hands it a whole list, and it binds and
     * executes its compiled statement once for each element.
     */
    public final EntityInsertionAdapter<Recording> __insertionAdapterOfRecording;

    /**
     * Shared compiled statement for clear(). It has no placeholders, so acquiring, executing and
     * releasing it are the only steps around each run.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

    /**
     * Shared compiled statement for deleteById, with one placeholder. Because the compiled form is
     * reused across calls, every call binds index 1 afresh before executing.
     */
    public final SharedSQLiteStatement __preparedStmtOfDeleteById;

    /**
     * Builds the three statement holders but compiles no SQL here. Each holder reads its
     * createQuery override when it first needs a compiled statement.
     */
    public RoomRecordingStore(final RoomDatabase __db) {
        this.__db = __db;
        // Room calls bind() for each entity before executing the insert. SQLite keeps earlier
        // bindings until they are overwritten, so bind() must set all thirty positions every time.
        // Otherwise a value from the previous row would stay bound at any position it skipped.
        this.__insertionAdapterOfRecording = new EntityInsertionAdapter<Recording>(__db) {
            @Override
            public String createQuery() {
                // The column list fixes the order of the thirty placeholders. bind() binds by those
                // same 1-based positions, so adding, removing or reordering a column means
                // renumbering every bind after it. OR REPLACE makes a row that clashes with an
                // existing key replace the old row instead of failing the insert.
                return "INSERT OR REPLACE INTO `recordings` (`pcRatingsString`,`liveContentId`,`recordingStartTime`,`stopDeltaTime`,`programStartTime`,`assetsStatus`,`longDescription`,`actors`,`directors`,`anchors`,`assetId`,`contentId`,`contentType`,`contentSubType`,`startDeltaTime`,`seriesTitle`,`seriesId`,`title`,`titleBrief`,`description`,`pcLevel`,`channelId`,`episodeNumber`,`airingStartTime`,`airingEndTime`,`duration`,`pictureUrl`,`year`,`season`,`quality`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Writes one Recording into the thirty placeholders in the same order as the column
            // list. Strings and converter results are checked for null and bound as SQL NULL when
            // null, while the numeric getters go straight to bindLong with no check. For example,
            // a recording with title "News" and a null description binds "News" at 18 and NULL at
            // 20.
            @Override
            public void bind(final SupportSQLiteStatement stmt, final Recording value) {
                // Position 1 is pcRatingsString, the same column the read loops pass to the
                // Recording constructor. A NULL stored here therefore reaches that constructor as
                // null on every read.
                if (value.getPcRatingsString() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getPcRatingsString());
                }
                // Positions 2 to 5 are bound as 64-bit integers. The read loops read them back
                // with getLong, so they round-trip without narrowing.
                stmt.bindLong(2, value.getLiveContentId());
                stmt.bindLong(3, value.getRecordingStartTime());
                stmt.bindLong(4, value.getStopDeltaTime());
                stmt.bindLong(5, value.getProgramStartTime());
                // assetsStatus is turned into text by qualityToString before binding, and every
                // read loop decodes column 6 with stringToQuality. Changing one of these two
                // converter methods means checking the other.
                final String _tmp = RoomRecordingStore.getConverter(RoomRecordingStore.this).qualityToString(value.getAssetsStatus());
                if (_tmp == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, _tmp);
                }
                // longDescription is stored as given, with no converter. An empty string stays an
                // empty string, and only null becomes NULL.
                if (value.getLongDescription() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getLongDescription());
                }
                // The three name lists in positions 8 to 10 are each turned into one string by
                // listToJson, and a null result is stored as NULL. On every read, jsonToList is
                // what turns that stored text back into a list.
                final String _tmp_1 = RoomRecordingStore.getConverter(RoomRecordingStore.this).listToJson(value.getActors());
                if (_tmp_1 == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, _tmp_1);
                }
                final String _tmp_2 = RoomRecordingStore.getConverter(RoomRecordingStore.this).listToJson(value.getDirectors());
                if (_tmp_2 == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, _tmp_2);
                }
                final String _tmp_3 = RoomRecordingStore.getConverter(RoomRecordingStore.this).listToJson(value.getAnchors());
                if (_tmp_3 == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, _tmp_3);
                }
                // assetId and contentId are bound as longs. contentId is also the column that
                // deleteAll matches its array against.
                stmt.bindLong(11, value.getAssetId());
                stmt.bindLong(12, value.getContentId());
                // contentType goes through statusToString here and is read back with
                // stringToStatus. contentSubType, at 14, uses typeToString and stringToType, so
                // the two columns rely on different converter pairs.
                final String _tmp_4 = RoomRecordingStore.getConverter(RoomRecordingStore.this).statusToString(value.getContentType());
                if (_tmp_4 == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, _tmp_4);
                }
                final String _tmp_5 = RoomRecordingStore.getConverter(RoomRecordingStore.this).typeToString(value.getContentSubType());
                if (_tmp_5 == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, _tmp_5);
                }
                // startDeltaTime at 15 is a long like stopDeltaTime at 4, but the two are not
                // adjacent. The placeholder order follows the column list in createQuery, not any
                // grouping of fields.
                stmt.bindLong(15, value.getStartDeltaTime());
                // seriesTitle at 16 and title, titleBrief and description at 18 to 20 follow the
                // same null-or-string pattern. The read loops take them back with getString, so
                // NULL comes back as null.
                if (value.getSeriesTitle() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, value.getSeriesTitle());
                }
                // seriesId is bound at 17. It is the column compared by the deleteById statement
                // and by the seriesId == ? filters in observeBetween and observeRange.
                stmt.bindLong(17, value.getSeriesId());
                if (value.getTitle() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, value.getTitle());
                }
                if (value.getTitleBrief() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, value.getTitleBrief());
                }
                if (value.getDescription() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, value.getDescription());
                }
                // Positions 21 to 26 are all bound with bindLong. The read loops read pcLevel,
                // channelId, episodeNumber and duration back with getInt, so those four must fit
                // in 32 bits to come back unchanged. airingStartTime and airingEndTime are read
                // with getLong.
                stmt.bindLong(21, value.getPcLevel());
                stmt.bindLong(22, value.getChannelId());
                stmt.bindLong(23, value.getEpisodeNumber());
                stmt.bindLong(24, value.getAiringStartTime());
                stmt.bindLong(25, value.getAiringEndTime());
                stmt.bindLong(26, value.getDuration());
                // pictureUrl is stored as given, with no converter, and null becomes NULL.
                if (value.getPictureUrl() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, value.getPictureUrl());
                }
                // year and season at 28 and 29 are read back with getInt in every loop.
                stmt.bindLong(28, value.getYear());
                stmt.bindLong(29, value.getSeason());
                // quality, the last placeholder, is a plain string bound directly. assetsStatus,
                // by contrast, goes through qualityToString before binding.
                if (value.getQuality() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, value.getQuality());
                }
            }
        };
        // The delete-all statement has no WHERE clause, so each run of clear() removes every row
        // in recordings.
        this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM recordings";
            }
        };
        // The single placeholder is compared against seriesId, so one call removes every row that
        // shares that seriesId value.
        this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                return "DELETE from recordings WHERE seriesId = ?";
            }
        };
    }

    /**
     * Removes every row in one transaction. The steps run in this order: check, acquire, begin,
     * execute, mark success, then end and release inside finally. If execute throws, the
     * transaction is never marked successful, endTransaction rolls it back, and the statement is
     * still returned to its holder.
     */
    @Override
    public void clear() {
        // Throws IllegalStateException before any work if the current thread carries a suspending
        // transaction's context without being inside that transaction.
        this.__db.assertNotSuspendingTransaction();
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAll.acquire();
        this.__db.beginTransaction();
        try {
            // executeUpdateDelete returns the number of rows removed, which clear() discards. On
            // an empty table it removes zero rows and the transaction still commits.
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // The release comes after endTransaction inside finally, so the shared statement is
            // handed back even when the delete throws, and a later clear() can acquire it again.
            this.__preparedStmtOfDeleteAll.release(_stmt);
        }
    }

    /**
     * Writes the whole list inside one transaction, so if any row fails, nothing from this call is
     * kept. For a list of three recordings, bind() runs three times and the statement executes
     * three times before the single commit. An empty list begins and commits a transaction that
     * writes no rows.
     */
    @Override
    public void insertAll(final List<Recording> recordings) {
        this.__db.assertNotSuspendingTransaction();
        this.__db.beginTransaction();
        try {
            // insert(list) acquires the adapter's compiled statement, binds and executes it for
            // each element in list order, and then releases it.
            this.__insertionAdapterOfRecording.insert(recordings);
            this.__db.setTransactionSuccessful();
        } finally {
            // Because endTransaction sits in finally, an exception from insert ends the
            // transaction without the success mark. Rows already written earlier in this call are
            // then rolled back.
            this.__db.endTransaction();
        }
    }

    /**
     * Returns a Flow of every row. Room runs the callable when the Flow is collected and again
     * each time the invalidation tracker reports a write to recordings, emitting a freshly built
     * list each time. The query has no ORDER BY, so the list order is whatever SQLite returns.
     */
    @Override
    public kotlinx.coroutines.flow.Flow<List<Recording>> observeAll() {
        final String _sql = "SELECT * from recordings";
        // The pooled query is acquired once, outside the callable, with zero arguments. Every run
        // of call() reuses this same RoomSQLiteQuery object.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // false means each run is not wrapped in a transaction. The table-name array is all the
        // invalidation tracker watches, so only writes to recordings trigger a re-run.
        return CoroutinesRoom.createFlow(this.__db, false, new String[] {"recordings"}, new Callable<List<Recording>>() {
            @Override
            public List<Recording> call( ) throws Exception {
                // The cursor is not copied (false) and has no cancellation signal (null). Rows are
                // read straight from it, and a new cursor is opened and closed on each run.
                final Cursor _cursor = DBUtil.query(RoomRecordingStore.getDatabase(RoomRecordingStore.this), _statement, false, null);
                try {
                    // Each index is looked up by name once per run, before the row loop, so SELECT
                    // * may return the columns in any order. A missing column makes
                    // getColumnIndexOrThrow throw, the finally block closes the cursor, and the
                    // exception reaches the Flow's collector.
                    final int _cursorIndexOfPcRatingsString = CursorUtil.getColumnIndexOrThrow(_cursor, "pcRatingsString");
                    final int _cursorIndexOfLiveContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "liveContentId");
                    final int _cursorIndexOfRecordingStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingStartTime");
                    final int _cursorIndexOfStopDeltaTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stopDeltaTime");
                    final int _cursorIndexOfProgramStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "programStartTime");
                    final int _cursorIndexOfAssetsStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "assetsStatus");
                    final int _cursorIndexOfLongDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "longDescription");
                    final int _cursorIndexOfActors = CursorUtil.getColumnIndexOrThrow(_cursor, "actors");
                    final int _cursorIndexOfDirectors = CursorUtil.getColumnIndexOrThrow(_cursor, "directors");
                    final int _cursorIndexOfAnchors = CursorUtil.getColumnIndexOrThrow(_cursor, "anchors");
                    final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetId");
                    final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
                    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
                    final int _cursorIndexOfContentSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentSubType");
                    final int _cursorIndexOfStartDeltaTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startDeltaTime");
                    final int _cursorIndexOfSeriesTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesTitle");
                    final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfTitleBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "titleBrief");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfPcLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "pcLevel");
                    final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
                    final int _cursorIndexOfEpisodeNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeNumber");
                    final int _cursorIndexOfAiringStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "airingStartTime");
                    final int _cursorIndexOfAiringEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "airingEndTime");
                    final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final int _cursorIndexOfPictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureUrl");
                    final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
                    final int _cursorIndexOfSeason = CursorUtil.getColumnIndexOrThrow(_cursor, "season");
                    final int _cursorIndexOfQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "quality");
                    // The list is presized to the row count. An empty table yields an empty list,
                    // not null, and that empty list is still emitted.
                    final List<Recording> _result = new ArrayList<Recording>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _tmpPcRatingsString;
                        _tmpPcRatingsString = _cursor.getString(_cursorIndexOfPcRatingsString);
                        // pcRatingsString is the only constructor argument, and every other column
                        // is applied by a setter afterwards. A new column therefore needs a bind
                        // in bind() and a setter call in every read loop.
                        final Recording _item = new Recording(_tmpPcRatingsString);
                        final long _tmpLiveContentId;
                        _tmpLiveContentId = _cursor.getLong(_cursorIndexOfLiveContentId);
                        _item.setLiveContentId(_tmpLiveContentId);
                        final long _tmpRecordingStartTime;
                        _tmpRecordingStartTime = _cursor.getLong(_cursorIndexOfRecordingStartTime);
                        _item.setRecordingStartTime(_tmpRecordingStartTime);
                        final long _tmpStopDeltaTime;
                        _tmpStopDeltaTime = _cursor.getLong(_cursorIndexOfStopDeltaTime);
                        _item.setStopDeltaTime(_tmpStopDeltaTime);
                        final long _tmpProgramStartTime;
                        _tmpProgramStartTime = _cursor.getLong(_cursorIndexOfProgramStartTime);
                        _item.setProgramStartTime(_tmpProgramStartTime);
                        final String _tmpAssetsStatus;
                        _tmpAssetsStatus = _cursor.getString(_cursorIndexOfAssetsStatus);
                        // A NULL assetsStatus arrives here as a null string. What the Recording
                        // receives in that case is decided by stringToQuality.
                        _item.setAssetsStatus(RoomRecordingStore.getConverter(RoomRecordingStore.this).stringToQuality(_tmpAssetsStatus));
                        final String _tmpLongDescription;
                        _tmpLongDescription = _cursor.getString(_cursorIndexOfLongDescription);
                        _item.setLongDescription(_tmpLongDescription);
                        final String _tmpActors;
                        _tmpActors = _cursor.getString(_cursorIndexOfActors);
                        // Each of the three list columns is decoded by its own jsonToList call. A
                        // NULL column passes null into that call.
                        _item.setActors(RoomRecordingStore.getConverter(RoomRecordingStore.this).jsonToList(_tmpActors));
                        final String _tmpDirectors;
                        _tmpDirectors = _cursor.getString(_cursorIndexOfDirectors);
                        _item.setDirectors(RoomRecordingStore.getConverter(RoomRecordingStore.this).jsonToList(_tmpDirectors));
                        final String _tmpAnchors;
                        _tmpAnchors = _cursor.getString(_cursorIndexOfAnchors);
                        _item.setAnchors(RoomRecordingStore.getConverter(RoomRecordingStore.this).jsonToList(_tmpAnchors));
                        final long _tmpAssetId;
                        _tmpAssetId = _cursor.getLong(_cursorIndexOfAssetId);
                        _item.setAssetId(_tmpAssetId);
                        final long _tmpContentId;
                        _tmpContentId = _cursor.getLong(_cursorIndexOfContentId);
                        _item.setContentId(_tmpContentId);
                        final String _tmpContentType;
                        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                        // contentType is decoded with stringToStatus and contentSubType with
                        // stringToType, matching the statusToString and typeToString calls in
                        // bind().
                        _item.setContentType(RoomRecordingStore.getConverter(RoomRecordingStore.this).stringToStatus(_tmpContentType));
                        final String _tmpContentSubType;
                        _tmpContentSubType = _cursor.getString(_cursorIndexOfContentSubType);
                        _item.setContentSubType(RoomRecordingStore.getConverter(RoomRecordingStore.this).stringToType(_tmpContentSubType));
                        final long _tmpStartDeltaTime;
                        _tmpStartDeltaTime = _cursor.getLong(_cursorIndexOfStartDeltaTime);
                        _item.setStartDeltaTime(_tmpStartDeltaTime);
                        final String _tmpSeriesTitle;
                        _tmpSeriesTitle = _cursor.getString(_cursorIndexOfSeriesTitle);
                        _item.setSeriesTitle(_tmpSeriesTitle);
                        final long _tmpSeriesId;
                        _tmpSeriesId = _cursor.getLong(_cursorIndexOfSeriesId);
                        _item.setSeriesId(_tmpSeriesId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        _item.setTitle(_tmpTitle);
                        final String _tmpTitleBrief;
                        _tmpTitleBrief = _cursor.getString(_cursorIndexOfTitleBrief);
                        _item.setTitleBrief(_tmpTitleBrief);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        _item.setDescription(_tmpDescription);
                        final int _tmpPcLevel;
                        // pcLevel is read with getInt. A NULL in any numeric column comes back
                        // from the cursor as 0, not null, so the setters always receive a number.
                        _tmpPcLevel = _cursor.getInt(_cursorIndexOfPcLevel);
                        _item.setPcLevel(_tmpPcLevel);
                        final int _tmpChannelId;
                        _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
                        _item.setChannelId(_tmpChannelId);
                        final int _tmpEpisodeNumber;
                        _tmpEpisodeNumber = _cursor.getInt(_cursorIndexOfEpisodeNumber);
                        _item.setEpisodeNumber(_tmpEpisodeNumber);
                        final long _tmpAiringStartTime;
                        _tmpAiringStartTime = _cursor.getLong(_cursorIndexOfAiringStartTime);
                        _item.setAiringStartTime(_tmpAiringStartTime);
                        final long _tmpAiringEndTime;
                        _tmpAiringEndTime = _cursor.getLong(_cursorIndexOfAiringEndTime);
                        _item.setAiringEndTime(_tmpAiringEndTime);
                        final int _tmpDuration;
                        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        _item.setDuration(_tmpDuration);
                        final String _tmpPictureUrl;
                        _tmpPictureUrl = _cursor.getString(_cursorIndexOfPictureUrl);
                        _item.setPictureUrl(_tmpPictureUrl);
                        final int _tmpYear;
                        _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                        _item.setYear(_tmpYear);
                        final int _tmpSeason;
                        _tmpSeason = _cursor.getInt(_cursorIndexOfSeason);
                        _item.setSeason(_tmpSeason);
                        final String _tmpQuality;
                        _tmpQuality = _cursor.getString(_cursorIndexOfQuality);
                        _item.setQuality(_tmpQuality);
                        _result.add(_item);
                    }
                    // The finished list is what this run emits. A later write to recordings
                    // produces a new list rather than updating this one.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                // The bound statement is shared by every run of call(), so it is passed to release()
                // only here, once the callable itself is no longer reachable, and not after each
                // run.
                _statement.release();
            }
        });
    }

    /**
     * Runs COUNT(*) once on the calling thread and returns the result. COUNT(*) always yields one
     * row, so on an empty table moveToFirst succeeds and getInt(0) gives 0. The else branch covers
     * a cursor that has no row at all.
     */
    @Override
    public int count() {
        final String _sql = "SELECT COUNT(*) from recordings";
        // Unlike the Flow queries, this pooled query is released in finally right after the single
        // read, since no callable keeps a reference to it.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        this.__db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _result;
            if (_cursor.moveToFirst()) {
                // Column 0 is read by position because the query returns only the one count
                // column.
                _result = _cursor.getInt(0);
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            // Both cleanup steps run whether or not reading throws, so the pooled query always
            // goes back to the pool.
            _statement.release();
        }
    }

    /**
     * Returns a Flow of rows whose recordingStartTime is strictly greater than the argument. The
     * parameter, named seriesId, is the value bound to that comparison. For example, with 500 a
     * row starting at 501 is emitted and a row starting at 500 is not.
     */
    @Override
    public kotlinx.coroutines.flow.Flow<List<Recording>> observeByChannelId(final long seriesId) {
        final String _sql = "SELECT * from recordings WHERE recordingStartTime > ?";
        // The second argument to acquire() is the placeholder count and must match the number of ? in
        // _sql, which is one here.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // Placeholders are 1-based, so the only argument goes at index 1. Because the value is
        // bound once here, before the Flow exists, every re-run after a write compares against
        // that same value.
        int _argIndex = 1;
        _statement.bindLong(_argIndex, seriesId);
        // The query re-runs on any write to recordings, even one that leaves the set of matching
        // rows unchanged. Collectors can therefore receive an equal list more than once.
        return CoroutinesRoom.createFlow(this.__db, false, new String[] {"recordings"}, new Callable<List<Recording>>() {
            @Override
            public List<Recording> call( ) throws Exception {
                // Each run queries the same bound statement afresh, opening a new cursor that is
                // closed in finally when the run ends.
                final Cursor _cursor = DBUtil.query(RoomRecordingStore.getDatabase(RoomRecordingStore.this), _statement, false, null);
                try {
                    final int _cursorIndexOfPcRatingsString = CursorUtil.getColumnIndexOrThrow(_cursor, "pcRatingsString");
                    final int _cursorIndexOfLiveContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "liveContentId");
                    final int _cursorIndexOfRecordingStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingStartTime");
                    final int _cursorIndexOfStopDeltaTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stopDeltaTime");
                    final int _cursorIndexOfProgramStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "programStartTime");
                    final int _cursorIndexOfAssetsStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "assetsStatus");
                    final int _cursorIndexOfLongDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "longDescription");
                    final int _cursorIndexOfActors = CursorUtil.getColumnIndexOrThrow(_cursor, "actors");
                    final int _cursorIndexOfDirectors = CursorUtil.getColumnIndexOrThrow(_cursor, "directors");
                    final int _cursorIndexOfAnchors = CursorUtil.getColumnIndexOrThrow(_cursor, "anchors");
                    final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetId");
                    final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
                    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
                    final int _cursorIndexOfContentSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentSubType");
                    final int _cursorIndexOfStartDeltaTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startDeltaTime");
                    final int _cursorIndexOfSeriesTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesTitle");
                    final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfTitleBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "titleBrief");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfPcLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "pcLevel");
                    final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
                    final int _cursorIndexOfEpisodeNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeNumber");
                    final int _cursorIndexOfAiringStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "airingStartTime");
                    final int _cursorIndexOfAiringEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "airingEndTime");
                    final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final int _cursorIndexOfPictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureUrl");
                    final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
                    final int _cursorIndexOfSeason = CursorUtil.getColumnIndexOrThrow(_cursor, "season");
                    final int _cursorIndexOfQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "quality");
                    final List<Recording> _result = new ArrayList<Recording>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _tmpPcRatingsString;
                        _tmpPcRatingsString = _cursor.getString(_cursorIndexOfPcRatingsString);
                        // Every run constructs new Recording objects. A collector that changes one
                        // through its setters therefore does not alter the objects in a later
                        // emission.
                        final Recording _item = new Recording(_tmpPcRatingsString);
                        final long _tmpLiveContentId;
                        _tmpLiveContentId = _cursor.getLong(_cursorIndexOfLiveContentId);
                        _item.setLiveContentId(_tmpLiveContentId);
                        final long _tmpRecordingStartTime;
                        _tmpRecordingStartTime = _cursor.getLong(_cursorIndexOfRecordingStartTime);
                        _item.setRecordingStartTime(_tmpRecordingStartTime);
                        final long _tmpStopDeltaTime;
                        _tmpStopDeltaTime = _cursor.getLong(_cursorIndexOfStopDeltaTime);
                        _item.setStopDeltaTime(_tmpStopDeltaTime);
                        final long _tmpProgramStartTime;
                        _tmpProgramStartTime = _cursor.getLong(_cursorIndexOfProgramStartTime);
                        _item.setProgramStartTime(_tmpProgramStartTime);
                        final String _tmpAssetsStatus;
                        _tmpAssetsStatus = _cursor.getString(_cursorIndexOfAssetsStatus);
                        _item.setAssetsStatus(RoomRecordingStore.getConverter(RoomRecordingStore.this).stringToQuality(_tmpAssetsStatus));
                        final String _tmpLongDescription;
                        _tmpLongDescription = _cursor.getString(_cursorIndexOfLongDescription);
                        _item.setLongDescription(_tmpLongDescription);
                        final String _tmpActors;
                        _tmpActors = _cursor.getString(_cursorIndexOfActors);
                        _item.setActors(RoomRecordingStore.getConverter(RoomRecordingStore.this).jsonToList(_tmpActors));
                        final String _tmpDirectors;
                        _tmpDirectors = _cursor.getString(_cursorIndexOfDirectors);
                        _item.setDirectors(RoomRecordingStore.getConverter(RoomRecordingStore.this).jsonToList(_tmpDirectors));
                        final String _tmpAnchors;
                        _tmpAnchors = _cursor.getString(_cursorIndexOfAnchors);
                        _item.setAnchors(RoomRecordingStore.getConverter(RoomRecordingStore.this).jsonToList(_tmpAnchors));
                        final long _tmpAssetId;
                        _tmpAssetId = _cursor.getLong(_cursorIndexOfAssetId);
                        _item.setAssetId(_tmpAssetId);
                        final long _tmpContentId;
                        _tmpContentId = _cursor.getLong(_cursorIndexOfContentId);
                        _item.setContentId(_tmpContentId);
                        final String _tmpContentType;
                        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                        _item.setContentType(RoomRecordingStore.getConverter(RoomRecordingStore.this).stringToStatus(_tmpContentType));
                        final String _tmpContentSubType;
                        _tmpContentSubType = _cursor.getString(_cursorIndexOfContentSubType);
                        _item.setContentSubType(RoomRecordingStore.getConverter(RoomRecordingStore.this).stringToType(_tmpContentSubType));
                        final long _tmpStartDeltaTime;
                        _tmpStartDeltaTime = _cursor.getLong(_cursorIndexOfStartDeltaTime);
                        _item.setStartDeltaTime(_tmpStartDeltaTime);
                        final String _tmpSeriesTitle;
                        _tmpSeriesTitle = _cursor.getString(_cursorIndexOfSeriesTitle);
                        _item.setSeriesTitle(_tmpSeriesTitle);
                        final long _tmpSeriesId;
                        _tmpSeriesId = _cursor.getLong(_cursorIndexOfSeriesId);
                        _item.setSeriesId(_tmpSeriesId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        _item.setTitle(_tmpTitle);
                        final String _tmpTitleBrief;
                        _tmpTitleBrief = _cursor.getString(_cursorIndexOfTitleBrief);
                        _item.setTitleBrief(_tmpTitleBrief);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        _item.setDescription(_tmpDescription);
                        final int _tmpPcLevel;
                        _tmpPcLevel = _cursor.getInt(_cursorIndexOfPcLevel);
                        _item.setPcLevel(_tmpPcLevel);
                        final int _tmpChannelId;
                        _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
                        _item.setChannelId(_tmpChannelId);
                        final int _tmpEpisodeNumber;
                        _tmpEpisodeNumber = _cursor.getInt(_cursorIndexOfEpisodeNumber);
                        _item.setEpisodeNumber(_tmpEpisodeNumber);
                        final long _tmpAiringStartTime;
                        _tmpAiringStartTime = _cursor.getLong(_cursorIndexOfAiringStartTime);
                        _item.setAiringStartTime(_tmpAiringStartTime);
                        final long _tmpAiringEndTime;
                        _tmpAiringEndTime = _cursor.getLong(_cursorIndexOfAiringEndTime);
                        _item.setAiringEndTime(_tmpAiringEndTime);
                        final int _tmpDuration;
                        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        _item.setDuration(_tmpDuration);
                        final String _tmpPictureUrl;
                        _tmpPictureUrl = _cursor.getString(_cursorIndexOfPictureUrl);
                        _item.setPictureUrl(_tmpPictureUrl);
                        final int _tmpYear;
                        _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                        _item.setYear(_tmpYear);
                        final int _tmpSeason;
                        _tmpSeason = _cursor.getInt(_cursorIndexOfSeason);
                        _item.setSeason(_tmpSeason);
                        final String _tmpQuality;
                        _tmpQuality = _cursor.getString(_cursorIndexOfQuality);
                        _item.setQuality(_tmpQuality);
                        _result.add(_item);
                    }
                    // A run that matches no rows still returns, and so emits, an empty list.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns a Flow of rows whose recordingStartTime is at or below the first argument and whose
     * seriesId equals the second. With startTime 1000 and endTime 7, a row with recordingStartTime
     * 900 and seriesId 7 is emitted. A row with recordingStartTime 1000 and seriesId 8 is not.
     */
    @Override
    public kotlinx.coroutines.flow.Flow<List<Recording>> observeBetween(final long startTime, final long endTime) {
        final String _sql = "SELECT * from recordings WHERE recordingStartTime <= ? AND seriesId == ?";
        // The query has two placeholders, so the pooled query is acquired with capacity 2.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // startTime fills the recordingStartTime <= ? slot at index 1, and endTime fills the
        // seriesId == ? slot at index 2. Swapping the two bind lines changes which column each
        // value is compared against.
        _statement.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endTime);
        // Both values are fixed once the Flow is built. Filtering with other bounds means calling
        // this method again for a new Flow.
        return CoroutinesRoom.createFlow(this.__db, false, new String[] {"recordings"}, new Callable<List<Recording>>() {
            @Override
            public List<Recording> call( ) throws Exception {
                // The cursor is opened per run from the already-bound statement. SQLite treats ==
                // as =, so the seriesId test is a plain equality.
                final Cursor _cursor = DBUtil.query(RoomRecordingStore.getDatabase(RoomRecordingStore.this), _statement, false, null);
                try {
                    final int _cursorIndexOfPcRatingsString = CursorUtil.getColumnIndexOrThrow(_cursor, "pcRatingsString");
                    final int _cursorIndexOfLiveContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "liveContentId");
                    final int _cursorIndexOfRecordingStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingStartTime");
                    final int _cursorIndexOfStopDeltaTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stopDeltaTime");
                    final int _cursorIndexOfProgramStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "programStartTime");
                    final int _cursorIndexOfAssetsStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "assetsStatus");
                    final int _cursorIndexOfLongDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "longDescription");
                    final int _cursorIndexOfActors = CursorUtil.getColumnIndexOrThrow(_cursor, "actors");
                    final int _cursorIndexOfDirectors = CursorUtil.getColumnIndexOrThrow(_cursor, "directors");
                    final int _cursorIndexOfAnchors = CursorUtil.getColumnIndexOrThrow(_cursor, "anchors");
                    final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetId");
                    final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
                    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
                    final int _cursorIndexOfContentSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentSubType");
                    final int _cursorIndexOfStartDeltaTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startDeltaTime");
                    final int _cursorIndexOfSeriesTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesTitle");
                    final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfTitleBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "titleBrief");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfPcLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "pcLevel");
                    final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
                    final int _cursorIndexOfEpisodeNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeNumber");
                    final int _cursorIndexOfAiringStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "airingStartTime");
                    final int _cursorIndexOfAiringEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "airingEndTime");
                    final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final int _cursorIndexOfPictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureUrl");
                    final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
                    final int _cursorIndexOfSeason = CursorUtil.getColumnIndexOrThrow(_cursor, "season");
                    final int _cursorIndexOfQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "quality");
                    // getCount sizes the list before the loop. With two matching rows the list
                    // holds exactly two items after the loop, in cursor order.
                    final List<Recording> _result = new ArrayList<Recording>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _tmpPcRatingsString;
                        _tmpPcRatingsString = _cursor.getString(_cursorIndexOfPcRatingsString);
                        final Recording _item = new Recording(_tmpPcRatingsString);
                        final long _tmpLiveContentId;
                        _tmpLiveContentId = _cursor.getLong(_cursorIndexOfLiveContentId);
                        _item.setLiveContentId(_tmpLiveContentId);
                        final long _tmpRecordingStartTime;
                        _tmpRecordingStartTime = _cursor.getLong(_cursorIndexOfRecordingStartTime);
                        _item.setRecordingStartTime(_tmpRecordingStartTime);
                        final long _tmpStopDeltaTime;
                        _tmpStopDeltaTime = _cursor.getLong(_cursorIndexOfStopDeltaTime);
                        _item.setStopDeltaTime(_tmpStopDeltaTime);
                        final long _tmpProgramStartTime;
                        _tmpProgramStartTime = _cursor.getLong(_cursorIndexOfProgramStartTime);
                        _item.setProgramStartTime(_tmpProgramStartTime);
                        final String _tmpAssetsStatus;
                        _tmpAssetsStatus = _cursor.getString(_cursorIndexOfAssetsStatus);
                        _item.setAssetsStatus(RoomRecordingStore.getConverter(RoomRecordingStore.this).stringToQuality(_tmpAssetsStatus));
                        final String _tmpLongDescription;
                        _tmpLongDescription = _cursor.getString(_cursorIndexOfLongDescription);
                        _item.setLongDescription(_tmpLongDescription);
                        final String _tmpActors;
                        _tmpActors = _cursor.getString(_cursorIndexOfActors);
                        _item.setActors(RoomRecordingStore.getConverter(RoomRecordingStore.this).jsonToList(_tmpActors));
                        final String _tmpDirectors;
                        _tmpDirectors = _cursor.getString(_cursorIndexOfDirectors);
                        _item.setDirectors(RoomRecordingStore.getConverter(RoomRecordingStore.this).jsonToList(_tmpDirectors));
                        final String _tmpAnchors;
                        _tmpAnchors = _cursor.getString(_cursorIndexOfAnchors);
                        _item.setAnchors(RoomRecordingStore.getConverter(RoomRecordingStore.this).jsonToList(_tmpAnchors));
                        final long _tmpAssetId;
                        _tmpAssetId = _cursor.getLong(_cursorIndexOfAssetId);
                        _item.setAssetId(_tmpAssetId);
                        final long _tmpContentId;
                        _tmpContentId = _cursor.getLong(_cursorIndexOfContentId);
                        _item.setContentId(_tmpContentId);
                        final String _tmpContentType;
                        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                        _item.setContentType(RoomRecordingStore.getConverter(RoomRecordingStore.this).stringToStatus(_tmpContentType));
                        final String _tmpContentSubType;
                        _tmpContentSubType = _cursor.getString(_cursorIndexOfContentSubType);
                        _item.setContentSubType(RoomRecordingStore.getConverter(RoomRecordingStore.this).stringToType(_tmpContentSubType));
                        final long _tmpStartDeltaTime;
                        _tmpStartDeltaTime = _cursor.getLong(_cursorIndexOfStartDeltaTime);
                        _item.setStartDeltaTime(_tmpStartDeltaTime);
                        final String _tmpSeriesTitle;
                        _tmpSeriesTitle = _cursor.getString(_cursorIndexOfSeriesTitle);
                        _item.setSeriesTitle(_tmpSeriesTitle);
                        final long _tmpSeriesId;
                        _tmpSeriesId = _cursor.getLong(_cursorIndexOfSeriesId);
                        _item.setSeriesId(_tmpSeriesId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        _item.setTitle(_tmpTitle);
                        final String _tmpTitleBrief;
                        _tmpTitleBrief = _cursor.getString(_cursorIndexOfTitleBrief);
                        _item.setTitleBrief(_tmpTitleBrief);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        _item.setDescription(_tmpDescription);
                        final int _tmpPcLevel;
                        _tmpPcLevel = _cursor.getInt(_cursorIndexOfPcLevel);
                        _item.setPcLevel(_tmpPcLevel);
                        final int _tmpChannelId;
                        _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
                        _item.setChannelId(_tmpChannelId);
                        final int _tmpEpisodeNumber;
                        _tmpEpisodeNumber = _cursor.getInt(_cursorIndexOfEpisodeNumber);
                        _item.setEpisodeNumber(_tmpEpisodeNumber);
                        final long _tmpAiringStartTime;
                        _tmpAiringStartTime = _cursor.getLong(_cursorIndexOfAiringStartTime);
                        _item.setAiringStartTime(_tmpAiringStartTime);
                        final long _tmpAiringEndTime;
                        _tmpAiringEndTime = _cursor.getLong(_cursorIndexOfAiringEndTime);
                        _item.setAiringEndTime(_tmpAiringEndTime);
                        final int _tmpDuration;
                        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        _item.setDuration(_tmpDuration);
                        final String _tmpPictureUrl;
                        _tmpPictureUrl = _cursor.getString(_cursorIndexOfPictureUrl);
                        _item.setPictureUrl(_tmpPictureUrl);
                        final int _tmpYear;
                        _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                        _item.setYear(_tmpYear);
                        final int _tmpSeason;
                        _tmpSeason = _cursor.getInt(_cursorIndexOfSeason);
                        _item.setSeason(_tmpSeason);
                        final String _tmpQuality;
                        _tmpQuality = _cursor.getString(_cursorIndexOfQuality);
                        _item.setQuality(_tmpQuality);
                        _result.add(_item);
                    }
                    // When no row passes both filters, such as no row carrying the given seriesId,
                    // an empty list is emitted rather than the emission being skipped.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns a Flow of rows whose recordingStartTime is at or below the argument, with no other
     * filter in the query. The parameter, named seriesId, is the value bound to that comparison.
     * With 500, rows starting at 500 or earlier are emitted and a row starting at 501 is not.
     */
    @Override
    public kotlinx.coroutines.flow.Flow<List<Recording>> observeBySeriesId(final long seriesId) {
        final String _sql = "SELECT * from recordings WHERE recordingStartTime <= ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // The value is bound once before the Flow is built, so each re-run after a write compares
        // against the same number.
        _statement.bindLong(_argIndex, seriesId);
        return CoroutinesRoom.createFlow(this.__db, false, new String[] {"recordings"}, new Callable<List<Recording>>() {
            @Override
            public List<Recording> call( ) throws Exception {
                final Cursor _cursor = DBUtil.query(RoomRecordingStore.getDatabase(RoomRecordingStore.this), _statement, false, null);
                // If any getColumnIndexOrThrow call below throws, the finally block still closes
                // the cursor before the exception leaves call().
                try {
                    final int _cursorIndexOfPcRatingsString = CursorUtil.getColumnIndexOrThrow(_cursor, "pcRatingsString");
                    final int _cursorIndexOfLiveContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "liveContentId");
                    final int _cursorIndexOfRecordingStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingStartTime");
                    final int _cursorIndexOfStopDeltaTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stopDeltaTime");
                    final int _cursorIndexOfProgramStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "programStartTime");
                    final int _cursorIndexOfAssetsStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "assetsStatus");
                    final int _cursorIndexOfLongDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "longDescription");
                    final int _cursorIndexOfActors = CursorUtil.getColumnIndexOrThrow(_cursor, "actors");
                    final int _cursorIndexOfDirectors = CursorUtil.getColumnIndexOrThrow(_cursor, "directors");
                    final int _cursorIndexOfAnchors = CursorUtil.getColumnIndexOrThrow(_cursor, "anchors");
                    final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetId");
                    final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
                    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
                    final int _cursorIndexOfContentSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentSubType");
                    final int _cursorIndexOfStartDeltaTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startDeltaTime");
                    final int _cursorIndexOfSeriesTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesTitle");
                    final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfTitleBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "titleBrief");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfPcLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "pcLevel");
                    final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
                    final int _cursorIndexOfEpisodeNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeNumber");
                    final int _cursorIndexOfAiringStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "airingStartTime");
                    final int _cursorIndexOfAiringEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "airingEndTime");
                    final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final int _cursorIndexOfPictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureUrl");
                    final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
                    final int _cursorIndexOfSeason = CursorUtil.getColumnIndexOrThrow(_cursor, "season");
                    final int _cursorIndexOfQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "quality");
                    final List<Recording> _result = new ArrayList<Recording>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _tmpPcRatingsString;
                        _tmpPcRatingsString = _cursor.getString(_cursorIndexOfPcRatingsString);
                        final Recording _item = new Recording(_tmpPcRatingsString);
                        final long _tmpLiveContentId;
                        _tmpLiveContentId = _cursor.getLong(_cursorIndexOfLiveContentId);
                        _item.setLiveContentId(_tmpLiveContentId);
                        final long _tmpRecordingStartTime;
                        _tmpRecordingStartTime = _cursor.getLong(_cursorIndexOfRecordingStartTime);
                        _item.setRecordingStartTime(_tmpRecordingStartTime);
                        final long _tmpStopDeltaTime;
                        _tmpStopDeltaTime = _cursor.getLong(_cursorIndexOfStopDeltaTime);
                        _item.setStopDeltaTime(_tmpStopDeltaTime);
                        final long _tmpProgramStartTime;
                        _tmpProgramStartTime = _cursor.getLong(_cursorIndexOfProgramStartTime);
                        _item.setProgramStartTime(_tmpProgramStartTime);
                        final String _tmpAssetsStatus;
                        _tmpAssetsStatus = _cursor.getString(_cursorIndexOfAssetsStatus);
                        _item.setAssetsStatus(RoomRecordingStore.getConverter(RoomRecordingStore.this).stringToQuality(_tmpAssetsStatus));
                        final String _tmpLongDescription;
                        _tmpLongDescription = _cursor.getString(_cursorIndexOfLongDescription);
                        _item.setLongDescription(_tmpLongDescription);
                        final String _tmpActors;
                        _tmpActors = _cursor.getString(_cursorIndexOfActors);
                        _item.setActors(RoomRecordingStore.getConverter(RoomRecordingStore.this).jsonToList(_tmpActors));
                        final String _tmpDirectors;
                        _tmpDirectors = _cursor.getString(_cursorIndexOfDirectors);
                        _item.setDirectors(RoomRecordingStore.getConverter(RoomRecordingStore.this).jsonToList(_tmpDirectors));
                        final String _tmpAnchors;
                        _tmpAnchors = _cursor.getString(_cursorIndexOfAnchors);
                        _item.setAnchors(RoomRecordingStore.getConverter(RoomRecordingStore.this).jsonToList(_tmpAnchors));
                        final long _tmpAssetId;
                        _tmpAssetId = _cursor.getLong(_cursorIndexOfAssetId);
                        _item.setAssetId(_tmpAssetId);
                        final long _tmpContentId;
                        _tmpContentId = _cursor.getLong(_cursorIndexOfContentId);
                        _item.setContentId(_tmpContentId);
                        final String _tmpContentType;
                        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                        _item.setContentType(RoomRecordingStore.getConverter(RoomRecordingStore.this).stringToStatus(_tmpContentType));
                        final String _tmpContentSubType;
                        _tmpContentSubType = _cursor.getString(_cursorIndexOfContentSubType);
                        _item.setContentSubType(RoomRecordingStore.getConverter(RoomRecordingStore.this).stringToType(_tmpContentSubType));
                        final long _tmpStartDeltaTime;
                        _tmpStartDeltaTime = _cursor.getLong(_cursorIndexOfStartDeltaTime);
                        _item.setStartDeltaTime(_tmpStartDeltaTime);
                        final String _tmpSeriesTitle;
                        _tmpSeriesTitle = _cursor.getString(_cursorIndexOfSeriesTitle);
                        _item.setSeriesTitle(_tmpSeriesTitle);
                        final long _tmpSeriesId;
                        _tmpSeriesId = _cursor.getLong(_cursorIndexOfSeriesId);
                        _item.setSeriesId(_tmpSeriesId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        _item.setTitle(_tmpTitle);
                        final String _tmpTitleBrief;
                        _tmpTitleBrief = _cursor.getString(_cursorIndexOfTitleBrief);
                        _item.setTitleBrief(_tmpTitleBrief);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        _item.setDescription(_tmpDescription);
                        final int _tmpPcLevel;
                        _tmpPcLevel = _cursor.getInt(_cursorIndexOfPcLevel);
                        _item.setPcLevel(_tmpPcLevel);
                        final int _tmpChannelId;
                        _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
                        _item.setChannelId(_tmpChannelId);
                        final int _tmpEpisodeNumber;
                        _tmpEpisodeNumber = _cursor.getInt(_cursorIndexOfEpisodeNumber);
                        _item.setEpisodeNumber(_tmpEpisodeNumber);
                        final long _tmpAiringStartTime;
                        _tmpAiringStartTime = _cursor.getLong(_cursorIndexOfAiringStartTime);
                        _item.setAiringStartTime(_tmpAiringStartTime);
                        final long _tmpAiringEndTime;
                        _tmpAiringEndTime = _cursor.getLong(_cursorIndexOfAiringEndTime);
                        _item.setAiringEndTime(_tmpAiringEndTime);
                        final int _tmpDuration;
                        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        _item.setDuration(_tmpDuration);
                        final String _tmpPictureUrl;
                        _tmpPictureUrl = _cursor.getString(_cursorIndexOfPictureUrl);
                        _item.setPictureUrl(_tmpPictureUrl);
                        final int _tmpYear;
                        _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                        _item.setYear(_tmpYear);
                        final int _tmpSeason;
                        _tmpSeason = _cursor.getInt(_cursorIndexOfSeason);
                        _item.setSeason(_tmpSeason);
                        final String _tmpQuality;
                        _tmpQuality = _cursor.getString(_cursorIndexOfQuality);
                        _item.setQuality(_tmpQuality);
                        _result.add(_item);
                    }
                    // The list returned here is what the Flow emits for this run. It holds one new
                    // Recording per matching row.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Returns a Flow of rows whose recordingStartTime is strictly greater than the first argument
     * and whose seriesId equals the second. It differs from observeBetween only in using > instead
     * of <=. With startTime 1000 and endTime 7, a row at 1000 with seriesId 7 is left out, while
     * one at 1001 with seriesId 7 is emitted.
     */
    @Override
    public kotlinx.coroutines.flow.Flow<List<Recording>> observeRange(final long startTime, final long endTime) {
        final String _sql = "SELECT * from recordings WHERE recordingStartTime > ? AND seriesId == ?";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        // Index 1 takes startTime and index 2 takes endTime, in the order the placeholders appear
        // in _sql.
        _statement.bindLong(_argIndex, startTime);
        _argIndex = 2;
        _statement.bindLong(_argIndex, endTime);
        // Only recordings is watched, so writes to any other table never re-run this query.
        return CoroutinesRoom.createFlow(this.__db, false, new String[] {"recordings"}, new Callable<List<Recording>>() {
            @Override
            public List<Recording> call( ) throws Exception {
                final Cursor _cursor = DBUtil.query(RoomRecordingStore.getDatabase(RoomRecordingStore.this), _statement, false, null);
                try {
                    final int _cursorIndexOfPcRatingsString = CursorUtil.getColumnIndexOrThrow(_cursor, "pcRatingsString");
                    final int _cursorIndexOfLiveContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "liveContentId");
                    final int _cursorIndexOfRecordingStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingStartTime");
                    final int _cursorIndexOfStopDeltaTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stopDeltaTime");
                    final int _cursorIndexOfProgramStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "programStartTime");
                    final int _cursorIndexOfAssetsStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "assetsStatus");
                    final int _cursorIndexOfLongDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "longDescription");
                    final int _cursorIndexOfActors = CursorUtil.getColumnIndexOrThrow(_cursor, "actors");
                    final int _cursorIndexOfDirectors = CursorUtil.getColumnIndexOrThrow(_cursor, "directors");
                    final int _cursorIndexOfAnchors = CursorUtil.getColumnIndexOrThrow(_cursor, "anchors");
                    final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetId");
                    final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
                    final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
                    final int _cursorIndexOfContentSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentSubType");
                    final int _cursorIndexOfStartDeltaTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startDeltaTime");
                    final int _cursorIndexOfSeriesTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesTitle");
                    final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
                    final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfTitleBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "titleBrief");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfPcLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "pcLevel");
                    final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
                    final int _cursorIndexOfEpisodeNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeNumber");
                    final int _cursorIndexOfAiringStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "airingStartTime");
                    final int _cursorIndexOfAiringEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "airingEndTime");
                    final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
                    final int _cursorIndexOfPictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureUrl");
                    final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
                    final int _cursorIndexOfSeason = CursorUtil.getColumnIndexOrThrow(_cursor, "season");
                    final int _cursorIndexOfQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "quality");
                    final List<Recording> _result = new ArrayList<Recording>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final String _tmpPcRatingsString;
                        _tmpPcRatingsString = _cursor.getString(_cursorIndexOfPcRatingsString);
                        // Each row starts from pcRatingsString, read above, before any of its
                        // other columns are applied.
                        final Recording _item = new Recording(_tmpPcRatingsString);
                        final long _tmpLiveContentId;
                        _tmpLiveContentId = _cursor.getLong(_cursorIndexOfLiveContentId);
                        _item.setLiveContentId(_tmpLiveContentId);
                        final long _tmpRecordingStartTime;
                        _tmpRecordingStartTime = _cursor.getLong(_cursorIndexOfRecordingStartTime);
                        _item.setRecordingStartTime(_tmpRecordingStartTime);
                        final long _tmpStopDeltaTime;
                        _tmpStopDeltaTime = _cursor.getLong(_cursorIndexOfStopDeltaTime);
                        _item.setStopDeltaTime(_tmpStopDeltaTime);
                        final long _tmpProgramStartTime;
                        _tmpProgramStartTime = _cursor.getLong(_cursorIndexOfProgramStartTime);
                        _item.setProgramStartTime(_tmpProgramStartTime);
                        final String _tmpAssetsStatus;
                        _tmpAssetsStatus = _cursor.getString(_cursorIndexOfAssetsStatus);
                        _item.setAssetsStatus(RoomRecordingStore.getConverter(RoomRecordingStore.this).stringToQuality(_tmpAssetsStatus));
                        final String _tmpLongDescription;
                        _tmpLongDescription = _cursor.getString(_cursorIndexOfLongDescription);
                        _item.setLongDescription(_tmpLongDescription);
                        final String _tmpActors;
                        _tmpActors = _cursor.getString(_cursorIndexOfActors);
                        _item.setActors(RoomRecordingStore.getConverter(RoomRecordingStore.this).jsonToList(_tmpActors));
                        final String _tmpDirectors;
                        _tmpDirectors = _cursor.getString(_cursorIndexOfDirectors);
                        _item.setDirectors(RoomRecordingStore.getConverter(RoomRecordingStore.this).jsonToList(_tmpDirectors));
                        final String _tmpAnchors;
                        _tmpAnchors = _cursor.getString(_cursorIndexOfAnchors);
                        _item.setAnchors(RoomRecordingStore.getConverter(RoomRecordingStore.this).jsonToList(_tmpAnchors));
                        final long _tmpAssetId;
                        _tmpAssetId = _cursor.getLong(_cursorIndexOfAssetId);
                        _item.setAssetId(_tmpAssetId);
                        final long _tmpContentId;
                        _tmpContentId = _cursor.getLong(_cursorIndexOfContentId);
                        _item.setContentId(_tmpContentId);
                        final String _tmpContentType;
                        _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                        _item.setContentType(RoomRecordingStore.getConverter(RoomRecordingStore.this).stringToStatus(_tmpContentType));
                        final String _tmpContentSubType;
                        _tmpContentSubType = _cursor.getString(_cursorIndexOfContentSubType);
                        _item.setContentSubType(RoomRecordingStore.getConverter(RoomRecordingStore.this).stringToType(_tmpContentSubType));
                        final long _tmpStartDeltaTime;
                        _tmpStartDeltaTime = _cursor.getLong(_cursorIndexOfStartDeltaTime);
                        _item.setStartDeltaTime(_tmpStartDeltaTime);
                        final String _tmpSeriesTitle;
                        _tmpSeriesTitle = _cursor.getString(_cursorIndexOfSeriesTitle);
                        _item.setSeriesTitle(_tmpSeriesTitle);
                        final long _tmpSeriesId;
                        _tmpSeriesId = _cursor.getLong(_cursorIndexOfSeriesId);
                        _item.setSeriesId(_tmpSeriesId);
                        final String _tmpTitle;
                        _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        _item.setTitle(_tmpTitle);
                        final String _tmpTitleBrief;
                        _tmpTitleBrief = _cursor.getString(_cursorIndexOfTitleBrief);
                        _item.setTitleBrief(_tmpTitleBrief);
                        final String _tmpDescription;
                        _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        _item.setDescription(_tmpDescription);
                        final int _tmpPcLevel;
                        _tmpPcLevel = _cursor.getInt(_cursorIndexOfPcLevel);
                        _item.setPcLevel(_tmpPcLevel);
                        final int _tmpChannelId;
                        _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
                        _item.setChannelId(_tmpChannelId);
                        final int _tmpEpisodeNumber;
                        _tmpEpisodeNumber = _cursor.getInt(_cursorIndexOfEpisodeNumber);
                        _item.setEpisodeNumber(_tmpEpisodeNumber);
                        final long _tmpAiringStartTime;
                        _tmpAiringStartTime = _cursor.getLong(_cursorIndexOfAiringStartTime);
                        _item.setAiringStartTime(_tmpAiringStartTime);
                        final long _tmpAiringEndTime;
                        _tmpAiringEndTime = _cursor.getLong(_cursorIndexOfAiringEndTime);
                        _item.setAiringEndTime(_tmpAiringEndTime);
                        final int _tmpDuration;
                        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                        _item.setDuration(_tmpDuration);
                        final String _tmpPictureUrl;
                        _tmpPictureUrl = _cursor.getString(_cursorIndexOfPictureUrl);
                        _item.setPictureUrl(_tmpPictureUrl);
                        final int _tmpYear;
                        _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                        _item.setYear(_tmpYear);
                        final int _tmpSeason;
                        _tmpSeason = _cursor.getInt(_cursorIndexOfSeason);
                        _item.setSeason(_tmpSeason);
                        final String _tmpQuality;
                        _tmpQuality = _cursor.getString(_cursorIndexOfQuality);
                        _item.setQuality(_tmpQuality);
                        _result.add(_item);
                    }
                    // An empty cursor gives an empty list, which is emitted like any other result.
                    return _result;
                } finally {
                    _cursor.close();
                }
            }

            @Override
            public void finalize() {
                _statement.release();
            }
        });
    }

    /**
     * Blocking lookup of rows whose liveContentId equals the argument, returned as an array rather
     * than a list. No match gives a zero-length array, never null. Two matches give an array of
     * length 2, filled at indexes 0 and 1 in cursor order.
     */
    @Override
    public Recording[] getArrayById(final long contentIds) {
        final String _sql = "SELECT * from recordings WHERE liveContentId = ?";
        // As in count(), this pooled query is released in finally after the single read, since
        // nothing outlives the call.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, contentIds);
        this.__db.assertNotSuspendingTransaction();
        // Runs synchronously on the caller's thread, unlike the Flow queries, whose callables Room
        // runs when the Flow is collected.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            final int _cursorIndexOfPcRatingsString = CursorUtil.getColumnIndexOrThrow(_cursor, "pcRatingsString");
            final int _cursorIndexOfLiveContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "liveContentId");
            final int _cursorIndexOfRecordingStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "recordingStartTime");
            final int _cursorIndexOfStopDeltaTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stopDeltaTime");
            final int _cursorIndexOfProgramStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "programStartTime");
            final int _cursorIndexOfAssetsStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "assetsStatus");
            final int _cursorIndexOfLongDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "longDescription");
            final int _cursorIndexOfActors = CursorUtil.getColumnIndexOrThrow(_cursor, "actors");
            final int _cursorIndexOfDirectors = CursorUtil.getColumnIndexOrThrow(_cursor, "directors");
            final int _cursorIndexOfAnchors = CursorUtil.getColumnIndexOrThrow(_cursor, "anchors");
            final int _cursorIndexOfAssetId = CursorUtil.getColumnIndexOrThrow(_cursor, "assetId");
            final int _cursorIndexOfContentId = CursorUtil.getColumnIndexOrThrow(_cursor, "contentId");
            final int _cursorIndexOfContentType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentType");
            final int _cursorIndexOfContentSubType = CursorUtil.getColumnIndexOrThrow(_cursor, "contentSubType");
            final int _cursorIndexOfStartDeltaTime = CursorUtil.getColumnIndexOrThrow(_cursor, "startDeltaTime");
            final int _cursorIndexOfSeriesTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesTitle");
            final int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
            final int _cursorIndexOfTitleBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "titleBrief");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfPcLevel = CursorUtil.getColumnIndexOrThrow(_cursor, "pcLevel");
            final int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
            final int _cursorIndexOfEpisodeNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "episodeNumber");
            final int _cursorIndexOfAiringStartTime = CursorUtil.getColumnIndexOrThrow(_cursor, "airingStartTime");
            final int _cursorIndexOfAiringEndTime = CursorUtil.getColumnIndexOrThrow(_cursor, "airingEndTime");
            final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            final int _cursorIndexOfPictureUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "pictureUrl");
            final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            final int _cursorIndexOfSeason = CursorUtil.getColumnIndexOrThrow(_cursor, "season");
            final int _cursorIndexOfQuality = CursorUtil.getColumnIndexOrThrow(_cursor, "quality");
            // The array length is fixed from getCount before the loop. _index advances once per
            // row, so after the loop it equals that length.
            final Recording[] _result = new Recording[_cursor.getCount()];
            int _index = 0;
            while (_cursor.moveToNext()) {
                final Recording _item;
                final String _tmpPcRatingsString;
                _tmpPcRatingsString = _cursor.getString(_cursorIndexOfPcRatingsString);
                // Every row constructs a fresh Recording from pcRatingsString before any setter
                // runs.
                _item = new Recording(_tmpPcRatingsString);
                final long _tmpLiveContentId;
                _tmpLiveContentId = _cursor.getLong(_cursorIndexOfLiveContentId);
                _item.setLiveContentId(_tmpLiveContentId);
                final long _tmpRecordingStartTime;
                _tmpRecordingStartTime = _cursor.getLong(_cursorIndexOfRecordingStartTime);
                _item.setRecordingStartTime(_tmpRecordingStartTime);
                final long _tmpStopDeltaTime;
                _tmpStopDeltaTime = _cursor.getLong(_cursorIndexOfStopDeltaTime);
                _item.setStopDeltaTime(_tmpStopDeltaTime);
                final long _tmpProgramStartTime;
                _tmpProgramStartTime = _cursor.getLong(_cursorIndexOfProgramStartTime);
                _item.setProgramStartTime(_tmpProgramStartTime);
                final String _tmpAssetsStatus;
                _tmpAssetsStatus = _cursor.getString(_cursorIndexOfAssetsStatus);
                // This loop reads the converter field directly instead of going through
                // getConverter. Both refer to the same instance.
                _item.setAssetsStatus(converter.stringToQuality(_tmpAssetsStatus));
                final String _tmpLongDescription;
                _tmpLongDescription = _cursor.getString(_cursorIndexOfLongDescription);
                _item.setLongDescription(_tmpLongDescription);
                final String _tmpActors;
                _tmpActors = _cursor.getString(_cursorIndexOfActors);
                _item.setActors(converter.jsonToList(_tmpActors));
                final String _tmpDirectors;
                _tmpDirectors = _cursor.getString(_cursorIndexOfDirectors);
                _item.setDirectors(converter.jsonToList(_tmpDirectors));
                final String _tmpAnchors;
                _tmpAnchors = _cursor.getString(_cursorIndexOfAnchors);
                _item.setAnchors(converter.jsonToList(_tmpAnchors));
                final long _tmpAssetId;
                _tmpAssetId = _cursor.getLong(_cursorIndexOfAssetId);
                _item.setAssetId(_tmpAssetId);
                final long _tmpContentId;
                _tmpContentId = _cursor.getLong(_cursorIndexOfContentId);
                _item.setContentId(_tmpContentId);
                final String _tmpContentType;
                _tmpContentType = _cursor.getString(_cursorIndexOfContentType);
                _item.setContentType(converter.stringToStatus(_tmpContentType));
                final String _tmpContentSubType;
                _tmpContentSubType = _cursor.getString(_cursorIndexOfContentSubType);
                _item.setContentSubType(converter.stringToType(_tmpContentSubType));
                final long _tmpStartDeltaTime;
                _tmpStartDeltaTime = _cursor.getLong(_cursorIndexOfStartDeltaTime);
                _item.setStartDeltaTime(_tmpStartDeltaTime);
                final String _tmpSeriesTitle;
                _tmpSeriesTitle = _cursor.getString(_cursorIndexOfSeriesTitle);
                _item.setSeriesTitle(_tmpSeriesTitle);
                final long _tmpSeriesId;
                _tmpSeriesId = _cursor.getLong(_cursorIndexOfSeriesId);
                _item.setSeriesId(_tmpSeriesId);
                final String _tmpTitle;
                _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                _item.setTitle(_tmpTitle);
                final String _tmpTitleBrief;
                _tmpTitleBrief = _cursor.getString(_cursorIndexOfTitleBrief);
                _item.setTitleBrief(_tmpTitleBrief);
                final String _tmpDescription;
                _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                _item.setDescription(_tmpDescription);
                final int _tmpPcLevel;
                _tmpPcLevel = _cursor.getInt(_cursorIndexOfPcLevel);
                _item.setPcLevel(_tmpPcLevel);
                final int _tmpChannelId;
                _tmpChannelId = _cursor.getInt(_cursorIndexOfChannelId);
                _item.setChannelId(_tmpChannelId);
                final int _tmpEpisodeNumber;
                _tmpEpisodeNumber = _cursor.getInt(_cursorIndexOfEpisodeNumber);
                _item.setEpisodeNumber(_tmpEpisodeNumber);
                final long _tmpAiringStartTime;
                _tmpAiringStartTime = _cursor.getLong(_cursorIndexOfAiringStartTime);
                _item.setAiringStartTime(_tmpAiringStartTime);
                final long _tmpAiringEndTime;
                _tmpAiringEndTime = _cursor.getLong(_cursorIndexOfAiringEndTime);
                _item.setAiringEndTime(_tmpAiringEndTime);
                final int _tmpDuration;
                _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
                _item.setDuration(_tmpDuration);
                final String _tmpPictureUrl;
                _tmpPictureUrl = _cursor.getString(_cursorIndexOfPictureUrl);
                _item.setPictureUrl(_tmpPictureUrl);
                final int _tmpYear;
                _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                _item.setYear(_tmpYear);
                final int _tmpSeason;
                _tmpSeason = _cursor.getInt(_cursorIndexOfSeason);
                _item.setSeason(_tmpSeason);
                final String _tmpQuality;
                _tmpQuality = _cursor.getString(_cursorIndexOfQuality);
                _item.setQuality(_tmpQuality);
                // Writing by _index keeps the array in cursor order.
                _result[_index] = _item;
                _index++;
            }
            return _result;
        } finally {
            _cursor.close();
            // The pooled query goes back to the pool even when mapping a row throws, because
            // release sits in finally.
            _statement.release();
        }
    }

    /**
     * Deletes every row whose seriesId equals the argument, in its own transaction, using the
     * shared compiled statement. With seriesId 42 and three rows carrying 42, one execution
     * removes all three. With no match nothing is removed, and the transaction still commits.
     */
    @Override
    public void deleteById(final long seriesId) {
        this.__db.assertNotSuspendingTransaction();
        // acquire returns the cached compiled statement when no other caller holds it. Since the
        // compiled form is reused, the argument is bound afresh on every call.
        final SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteById.acquire();
        int _argIndex = 1;
        // Binding happens before beginTransaction, so only the execution itself runs inside the
        // transaction.
        _stmt.bindLong(_argIndex, seriesId);
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
            // Released after endTransaction inside finally, so a failed delete still frees the
            // shared statement for the next call.
            this.__preparedStmtOfDeleteById.release(_stmt);
        }
    }

    /**
     * Deletes rows whose contentId is in the given array, building the SQL on each call because
     * the placeholder count depends on the array length. For {5, null, 9}, the SQL becomes DELETE
     * from recordings WHERE contentId IN(?,?,?) with 5, NULL and 9 bound at 1, 2 and 3. Rows with
     * contentId 5 or 9 are removed, and the NULL entry matches nothing, since NULL never equals a
     * value in SQL.
     */
    @Override
    public void deleteAll(final Long[] contentIds) {
        this.__db.assertNotSuspendingTransaction();
        final StringBuilder _stringBuilder = androidx.room.util.StringUtil.newStringBuilder();
        _stringBuilder.append("DELETE from recordings WHERE contentId IN(");
        // A null array throws NullPointerException here, before any SQL is built or compiled.
        final int _inputSize = contentIds.length;
        // appendPlaceholders writes one ? per element, comma-separated, so 3 gives ?,?,?. With an
        // empty array nothing is appended, the IN list stays empty, and the loop below binds
        // nothing.
        androidx.room.util.StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // Compiled fresh on each call, because the SQL text changes with the array length and so
        // cannot use a shared prepared statement.
        final SupportSQLiteStatement _stmt = this.__db.compileStatement(_sql);
        int _argIndex = 1;
        // _argIndex starts at 1 and rises once per element, so each element lands on the
        // placeholder at its array position plus one.
        for (final Long _item : contentIds) {
            // A null element is bound as SQL NULL instead of being unboxed, which would throw
            // NullPointerException.
            if (_item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, _item);
            }
            _argIndex++;
        }
        // Compiling and binding happen before the transaction begins, so only the delete itself
        // runs inside it. A failing delete is rolled back by endTransaction in finally.
        this.__db.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.__db.setTransactionSuccessful();
        } finally {
            this.__db.endTransaction();
        }
    }

    // Static access to the database, used by the query callbacks.
    public static RoomDatabase getDatabase(RoomRecordingStore store) {
        // The returned database is the one passed to the constructor. The field is final, so every
        // call returns the same instance.
        return store.__db;
    }

    // Static access to the type converters, used by the adapter and query callbacks.
    public static RecordingTypeConverters getConverter(RoomRecordingStore store) {
        // The returned converter is the instance created with this store, shared by bind() and all
        // read paths.
        return store.converter;
    }
}
