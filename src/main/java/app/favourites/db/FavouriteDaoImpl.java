/*
 * Room data-access object for the favourites table, where each row holds an integer id. Writes run
 * inside a transaction that commits only when setTransactionSuccessful is reached, so an exception
 * rolls the change back. Reads acquire a pooled query, map the cursor and release both in finally.
 * observeFavourites instead returns a Flow that re-runs the same query whenever Room reports a
 * change to the favourites table.
 */
package app.favourites.db;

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

import nl.briberel.core.database.favourites.model.FavouriteItem;

public final class FavouriteDaoImpl implements FavouritesStore {
   /**
    * Shared by every method; each one first asserts it is not inside a suspending transaction.
    */
   public final RoomDatabase __db;
   /**
    * Binds the item's id as parameter 1; with OR ABORT, a row that conflicts raises an exception.
    */
   public final EntityInsertionAdapter<FavouriteItem> __insertionAdapterOfFavouriteItem;
   public final SharedSQLiteStatement __preparedStmtOfDeleteAllStatement;
   public final SharedSQLiteStatement __preparedStmtOfDeleteByIdStatement;
   public final SharedSQLiteStatement __preparedStmtOfInsertStatement;

   public FavouriteDaoImpl(RoomDatabase database) {
      this.__db = database;
      this.__insertionAdapterOfFavouriteItem = new EntityInsertionAdapter<FavouriteItem>(database) {
         @Override
         public void bind(SupportSQLiteStatement statement, FavouriteItem value) {
            statement.bindLong(1, (long)value.getId());
         }

         @Override
         public String createQuery() {
            return "INSERT OR ABORT INTO `favourites` (`id`) VALUES (?)";
         }
      };
      // Shared statements are reused: each write acquires one, binds it and releases it in finally
      // so the next caller can take it.
      this.__preparedStmtOfInsertStatement = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "INSERT INTO favourites VALUES (?)";
         }
      };
      this.__preparedStmtOfDeleteByIdStatement = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "DELETE FROM favourites WHERE id = ?";
         }
      };
      this.__preparedStmtOfDeleteAllStatement = new SharedSQLiteStatement(database) {
         @Override
         public String createQuery() {
            return "DELETE FROM favourites";
         }
      };
   }

   @Override
   public void setFavourites(List<FavouriteItem> favourites) {
      this.__db.assertNotSuspendingTransaction();
      this.__db.beginTransaction();

      try {
         // All items go in within one transaction, so if any insert throws,
         // setTransactionSuccessful is skipped and the whole batch is rolled back.
         this.__insertionAdapterOfFavouriteItem.insert(favourites);
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
      }

   }

   @Override
   public void markFavourite(int id) {
      this.__db.assertNotSuspendingTransaction();
      // The statement is bound before the transaction opens and released only after
      // endTransaction, so it is never handed back while in use.
      SupportSQLiteStatement _stmt = this.__preparedStmtOfInsertStatement.acquire();
      _stmt.bindLong(1, (long)id);
      this.__db.beginTransaction();

      try {
         // Plain INSERT with no conflict clause: a row the table rejects throws and is not
         // committed.
         _stmt.executeInsert();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfInsertStatement.release(_stmt);
      }

   }

   @Override
   public void deleteFavourite(int id) {
      this.__db.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteByIdStatement.acquire();
      _stmt.bindLong(1, (long)id);
      this.__db.beginTransaction();

      try {
         // Deleting an id that is not stored changes no rows and does not fail.
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfDeleteByIdStatement.release(_stmt);
      }

   }

   @Override
   public void clear() {
      this.__db.assertNotSuspendingTransaction();
      SupportSQLiteStatement _stmt = this.__preparedStmtOfDeleteAllStatement.acquire();
      this.__db.beginTransaction();

      try {
         // Removes every row; the table itself stays.
         _stmt.executeUpdateDelete();
         this.__db.setTransactionSuccessful();
      } finally {
         this.__db.endTransaction();
         this.__preparedStmtOfDeleteAllStatement.release(_stmt);
      }

   }

   @Override
   public int getFavouriteCount() {
      String _sql = "SELECT COUNT(*) from favourites";
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      int count;
      try {
         int _result;
         // COUNT(*) always yields one row, so the zero branch only guards an empty cursor.
         if (_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
         } else {
            _result = 0;
         }

         count = _result;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return count;
   }

   @Override
   public int lookupFavourite(int id) {
      // Returns how many rows carry this id, so 0 means not a favourite and any positive value
      // means it is.
      String _sql = "SELECT COUNT(*) from favourites WHERE id = ?";
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
      _statement.bindLong(1, (long)id);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      int count;
      try {
         int _result;
         if (_cursor.moveToFirst()) {
            _result = _cursor.getInt(0);
         } else {
            _result = 0;
         }

         count = _result;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return count;
   }

   @Override
   public List<FavouriteItem> getFavourites() {
      String _sql = "SELECT * from favourites";
      RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
      this.__db.assertNotSuspendingTransaction();
      Cursor _cursor = DBUtil.query(this.__db, _statement, false, null);

      List<FavouriteItem> favourites;
      try {
         int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
         // Capacity comes from the row count so the list does not grow while filling.
         List<FavouriteItem> _result = new ArrayList(_cursor.getCount());

         while(_cursor.moveToNext()) {
            int _tmpId = _cursor.getInt(_cursorIndexOfId);
            FavouriteItem _item = new FavouriteItem(_tmpId);
            _result.add(_item);
         }

         favourites = _result;
      } finally {
         _cursor.close();
         _statement.release();
      }

      return favourites;
   }

   @Override
   public Flow<List<FavouriteItem>> observeFavourites() {
      // Acquired once for the Flow's lifetime and released only in finalize, since call runs again
      // for every table change.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from favourites", 0);
      // Any change to the favourites table makes Room run call again and emit a fresh list.
      return CoroutinesRoom.createFlow(this.__db, false, new String[]{"favourites"}, new Callable<List<FavouriteItem>>() {
         @Override
         public void finalize() {
            _statement.release();
         }

         @Override
         public List<FavouriteItem> call() throws Exception {
            Cursor _cursor = DBUtil.query(FavouriteDaoImpl.getDatabase(FavouriteDaoImpl.this), _statement, false, null);

            List<FavouriteItem> favourites;
            try {
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               List<FavouriteItem> _result = new ArrayList(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  int _tmpId = _cursor.getInt(_cursorIndexOfId);
                  FavouriteItem _item = new FavouriteItem(_tmpId);
                  _result.add(_item);
               }

               favourites = _result;
            } finally {
               // Only the cursor is closed here; the statement must stay usable for the next
               // emission.
               _cursor.close();
            }

            return favourites;
         }
      });
   }

    /**
     * Static accessor the Flow callable uses to reach the database.
     */
    public static RoomDatabase getDatabase(FavouriteDaoImpl favouriteDaoImpl) {
        return favouriteDaoImpl.__db;
    }
}
