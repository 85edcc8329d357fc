/*
 * Room data-access object for the recording_series table, mapping each SeriesRecording to five
 * columns: seriesId, liveSeriesId, channelId, title and isAutoDeletionEnabled. Batch inserts
 * replace conflicting rows, and deletes and clears each run in their own transaction. Reads
 * rebuild SeriesRecording objects column by column. They come either as a one-off array filtered
 * by liveSeriesId or as a Flow over the whole table that Room re-queries whenever it changes.
 */
package app.recording.db;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

import app.recordings.model.SeriesRecording;

public final class RecordingSeriesDaoImpl implements SeriesRecordingDao {
   public final RoomDatabase __db;
   /**
    * Uses INSERT OR REPLACE, so a row that conflicts with an existing one on a unique key
    * overwrites it instead of failing.
    */
   public final EntityInsertionAdapter<SeriesRecording> __insertionAdapterOfSeriesRecording;
   public final SharedSQLiteStatement __preparedStmtOfClear;
   public final SharedSQLiteStatement __preparedStmtOfDeleteBySeriesId;

   public RecordingSeriesDaoImpl(RoomDatabase database) {
      this.__db = database;
      this.__insertionAdapterOfSeriesRecording = new EntityInsertionAdapter<SeriesRecording>(database) {
         @Override
         public void bind(SupportSQLiteStatement statement, SeriesRecording value) {
            statement.bindLong(1, value.getSeriesId());
            statement.bindLong(2, value.getLiveSeriesId());
            statement.bindLong(3, value.getChannelId());
            // A null title is bound as SQL NULL rather than passed to bindString.
            if (value.getTitle() == null) {
               statement.bindNull(4);
            } else {
               statement.bindString(4, value.getTitle());
            }

            // The boolean is stored as an integer, true as 1 and false as 0; reads map any
            // non-zero value back to true.
            int _tmp = value.isAutoDeletionEnabled() ? 1 : 0;
            statement.bindLong(5, (long)_tmp);
         }

         @Override
         public String createQuery() {
            return "INSERT OR REPLACE INTO `recording_series` (`seriesId`,`liveSeriesId`,`channelId`,`title`,`isAutoDeletionEnabled`) VALUES (?,?,?,?,?)";
         }
      };
      this.__preparedStmtOfClear = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "DELETE FROM recording_series";
         }
      };
      new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "DELETE from recording_series WHERE liveSeriesId = ?";
         }
      };
      this.__preparedStmtOfDeleteBySeriesId = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "DELETE from recording_series WHERE liveSeriesId = ?";
         }
      };
   }

   @Override
   public void insertAll(List<SeriesRecording> series) {
      // assertNotSuspendingTransaction checks that no coroutine-suspending transaction is open
      // before the write starts.
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // The whole list is written in one transaction: if any row throws, nothing is committed.
         this.__insertionAdapterOfSeriesRecording.insert(series);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   @Override
   public void clear() {
      this.__db.assertNotSuspendingTransaction();
      // Acquired before the transaction and released after endTransaction in finally, so the
      // shared statement is returned even on failure.
      SupportSQLiteStatement _stmt = this.__preparedStmtOfClear.acquire();
      this.__db.beginTransaction();

      try {
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfClear.release(_stmt);
      }

   }

   /**
    * The id is matched against the liveSeriesId column, not seriesId.
    */
   @Override
   public void deleteBySeriesId(long id) {
      this.__db.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteBySeriesId.acquire();
      _stmt.bindLong(1, id);
      this.__db.beginTransaction();

      try {
         // A missing match is not an error; the call simply deletes nothing.
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfDeleteBySeriesId.release(_stmt);
      }

   }

   @Override
   public SeriesRecording[] getArrayBySeriesId(long liveSeriesId) {
      // Filters on liveSeriesId, the same column deleteBySeriesId uses.
      String _sql = "SELECT * from recording_series WHERE liveSeriesId = ?";
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      _statement.bindLong(1, liveSeriesId);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      SeriesRecording[] recordings;
      try {
         // Column indices are looked up by name once, before the loop; a missing column throws
         // here.
         int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
         int _cursorIndexOfLiveSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "liveSeriesId");
         int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
         int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
         int _cursorIndexOfIsAutoDeletionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoDeletionEnabled");
         // The array length comes from the cursor's row count, so no match gives an empty array
         // rather than null.
         SeriesRecording[] _result = new SeriesRecording[_cursor.getCount()];

         int _index;
         // _index advances once per row, so every slot is filled: three matching rows fill indices
         // 0, 1 and 2.
         for(_index = 0; _cursor.moveToNext(); ++_index) {
            SeriesRecording _item = new SeriesRecording();
            long _tmpSeriesId = _cursor.getLong(_cursorIndexOfSeriesId);
            _item.setSeriesId(_tmpSeriesId);
            long _tmpLiveSeriesId = _cursor.getLong(_cursorIndexOfLiveSeriesId);
            _item.setLiveSeriesId(_tmpLiveSeriesId);
            long _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
            _item.setChannelId(_tmpChannelId);
            String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
            _item.setTitle(_tmpTitle);
            int _tmp = _cursor.getInt(_cursorIndexOfIsAutoDeletionEnabled);
            _item.setAutoDeletionEnabled(_tmp != 0);
            _result[_index] = _item;
         }

         recordings = _result;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return recordings;
   }

   @Override
   public Flow<List<SeriesRecording>> observeAll() {
      // Released only in finalize because call re-runs this statement on every change to
      // recording_series.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from recording_series", 0);
      return CoroutinesRoom.createFlow(this.__db, false, new String[]{"recording_series"}, new Callable<List<SeriesRecording>>() {
         @Override
         public void finalize() {
            _statement.release();
         }

         @Override
         public List<SeriesRecording> call() throws Exception {
            // Each emission opens a new cursor and closes it in finally, while the statement stays
            // acquired.
            Cursor _cursor = DBUtil.query(RecordingSeriesDaoImpl.getDatabase(RecordingSeriesDaoImpl.this), _statement, false, null);

            List<SeriesRecording> recordings;
            try {
               int _cursorIndexOfSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "seriesId");
               int _cursorIndexOfLiveSeriesId = CursorUtil.getColumnIndexOrThrow(_cursor, "liveSeriesId");
               int _cursorIndexOfChannelId = CursorUtil.getColumnIndexOrThrow(_cursor, "channelId");
               int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
               int _cursorIndexOfIsAutoDeletionEnabled = CursorUtil.getColumnIndexOrThrow(_cursor, "isAutoDeletionEnabled");
               // Same column mapping as getArrayBySeriesId, but returned as a list and with no
               // filter.
               List<SeriesRecording> _result = new ArrayList(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  SeriesRecording _item = new SeriesRecording();
                  long _tmpSeriesId = _cursor.getLong(_cursorIndexOfSeriesId);
                  _item.setSeriesId(_tmpSeriesId);
                  long _tmpLiveSeriesId = _cursor.getLong(_cursorIndexOfLiveSeriesId);
                  _item.setLiveSeriesId(_tmpLiveSeriesId);
                  long _tmpChannelId = _cursor.getLong(_cursorIndexOfChannelId);
                  _item.setChannelId(_tmpChannelId);
                  String _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                  _item.setTitle(_tmpTitle);
                  int _tmp = _cursor.getInt(_cursorIndexOfIsAutoDeletionEnabled);
                  _item.setAutoDeletionEnabled(_tmp != 0);
                  _result.add(_item);
               }

               recordings = _result;
            } finally {
               _cursor.close();
            }

            return recordings;
         }
      });
   }

    /**
     * Static accessor the Flow callable uses to reach the database.
     */
    public static RoomDatabase getDatabase(RecordingSeriesDaoImpl recordingSeriesDaoImpl) {
        return recordingSeriesDaoImpl.__db;
    }
}
