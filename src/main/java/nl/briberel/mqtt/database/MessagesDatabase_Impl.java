/*
 * Implements the Room database for one `messages` table. createOpenHelper builds a RoomOpenHelper
 * whose delegate creates, drops, opens and validates that schema at version 7, and wraps it in a
 * SupportSQLiteOpenHelper from the configured factory. The invalidation tracker watches only
 * `messages`. clearAllTables empties it in a transaction, and getMessageDao lazily builds a single
 * shared MessageDao bound to this database.
 */
package nl.briberel.mqtt.database;

import app.message.db.MessageDao;
import app.message.db.MessageStore;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class MessagesDatabase_Impl extends MessagesDatabase {
  /**
   * Declared volatile so the unlocked read in getMessageDao sees a fully constructed MessageDao
   * once another thread has published it. It stays null until the first call.
   */
  public volatile MessageStore _messageDao;

  @Override
  public androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
    // Delegate(7) sets the schema version, which RoomOpenHelper compares with the stored one to
    // choose between creating the schema, migrating it or dropping it.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
          @Override
          public void createAllTables(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
            // The column names, types and NOT NULL flags here must match the map built in
            // onValidateSchema, or opening an existing database reports a schema mismatch.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `topicPrefix` TEXT NOT NULL, `topic` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `tan` TEXT NOT NULL, `device` TEXT NOT NULL, `contentType` TEXT NOT NULL, `event` TEXT NOT NULL, `item` INTEGER NOT NULL, `playerTimestamp` INTEGER NOT NULL, `quality` TEXT NOT NULL, `environment` TEXT NOT NULL, `trailer` INTEGER NOT NULL)");
            _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // INSERT OR REPLACE keeps one row under a fixed id, so repeated creation overwrites it
            // instead of adding rows. The hash must equal the identity hash passed to
            // RoomOpenHelper below.
            _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c28cb37b0c588ee2ae9288f32c28ce15')");
          }

          @Override
          public void dropAllTables(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
            // The messages table is dropped before the mCallbacks callbacks run. Their loop is skipped when
            // mCallbacks is null.
            _db.execSQL("DROP TABLE IF EXISTS `messages`");
            if (mCallbacks != null) {
              for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                mCallbacks.get(_i).onDestructiveMigration(_db);
              }
            }
          }

          @Override
          public void onCreate(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
            // Registered callbacks run in list order after createAllTables has built the schema.
            if (mCallbacks != null) {
              for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                mCallbacks.get(_i).onCreate(_db);
              }
            }
          }

          @Override
          public void onOpen(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
            // mDatabase is assigned before internalInitInvalidationTracker(_db) and the mCallbacks callbacks run, so both run with it already
            // set.
            mDatabase = _db;
            internalInitInvalidationTracker(_db);
            if (mCallbacks != null) {
              for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
                mCallbacks.get(_i).onOpen(_db);
              }
            }
          }

          // Nothing needs to happen before migrations run.
          @Override
          public void onPreMigrate(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
          }

          @Override
          public void onPostMigrate(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
            // Runs after migrations to remove Room's FTS content-sync triggers from the migrated
            // database.
            androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
          }

          @Override
          public RoomOpenHelper.ValidationResult onValidateSchema(final androidx.sqlite.db.SupportSQLiteDatabase _db) {
            // Capacity 13 matches the thirteen columns added below. Each Column takes name, SQL
            // type, not-null flag, primary-key position, default value and created-from. Only id
            // has primary-key position 1; the other columns use 0.
            final HashMap<String, TableInfo.Column> _columnsMessages = new HashMap<String, TableInfo.Column>(13);
            _columnsMessages.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
            _columnsMessages.put("topicPrefix", new TableInfo.Column("topicPrefix", "TEXT", true, 0, null, 1));
            _columnsMessages.put("topic", new TableInfo.Column("topic", "TEXT", true, 0, null, 1));
            _columnsMessages.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1));
            _columnsMessages.put("tan", new TableInfo.Column("tan", "TEXT", true, 0, null, 1));
            _columnsMessages.put("device", new TableInfo.Column("device", "TEXT", true, 0, null, 1));
            _columnsMessages.put("contentType", new TableInfo.Column("contentType", "TEXT", true, 0, null, 1));
            _columnsMessages.put("event", new TableInfo.Column("event", "TEXT", true, 0, null, 1));
            _columnsMessages.put("item", new TableInfo.Column("item", "INTEGER", true, 0, null, 1));
            _columnsMessages.put("playerTimestamp", new TableInfo.Column("playerTimestamp", "INTEGER", true, 0, null, 1));
            _columnsMessages.put("quality", new TableInfo.Column("quality", "TEXT", true, 0, null, 1));
            _columnsMessages.put("environment", new TableInfo.Column("environment", "TEXT", true, 0, null, 1));
            _columnsMessages.put("trailer", new TableInfo.Column("trailer", "INTEGER", true, 0, null, 1));
            // No foreign keys or indices are expected on `messages`.
            final HashSet<TableInfo.ForeignKey> _foreignKeysMessages = new HashSet<TableInfo.ForeignKey>(0);
            final HashSet<TableInfo.Index> _indicesMessages = new HashSet<TableInfo.Index>(0);
            final TableInfo _infoMessages = new TableInfo("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
            // Reads the actual table layout from SQLite, so validation compares the expected
            // schema with what is on disk rather than with the SQL used to create it.
            final TableInfo _existingMessages = TableInfo.read(_db, "messages");
            if (! _infoMessages.equals(_existingMessages)) {
              // On mismatch the result is invalid, and its message prints the expected and found
              // table descriptions so the differing column can be spotted.
              return new RoomOpenHelper.ValidationResult(false, "messages(nl.briberel.mqtt.database.model.Message).\n"
                      + " Expected:\n" + _infoMessages + "\n"
                      + " Found:\n" + _existingMessages);
            }
            return new RoomOpenHelper.ValidationResult(true, null);
          }
        }, "c28cb37b0c588ee2ae9288f32c28ce15", "0a097a06303e8ce0bbd441ac4903dde9");
    // The database file name and the open callback pass through this configuration, so the helper
    // from the configured factory triggers the delegate above when it opens the database.
    final androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfig = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfig.name(configuration.name);
    _sqliteConfig.callback(_openCallback);
    final androidx.sqlite.db.SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig.build());
    return _helper;
  }

  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow tables or views, so observers are notified only about changes to the
    // `messages` table.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "messages");
  }

  @Override
  public void clearAllTables() {
    // Checked before any database work, so a disallowed main-thread call fails before the writable
    // database is opened.
    super.assertNotMainThread();
    final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Uses the base class's transaction methods rather than calling _db directly, keeping Room's
      // transaction handling in step. If execSQL throws, setTransactionSuccessful is skipped and
      // endTransaction in finally rolls the delete back.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `messages`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public MessageStore getMessageDao() {
    // Fast path without locking once the DAO exists.
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        // Checked again under the lock because another thread may have created the DAO between the
        // first null check and acquiring the monitor, and this check stops a second instance being
        // made.
        if(_messageDao == null) {
          _messageDao = new MessageDao(this);
        }
        return _messageDao;
      }
    }
  }
}
