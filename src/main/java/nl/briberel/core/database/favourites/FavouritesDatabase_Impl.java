/*
 * Room database implementation for a single favourites table whose only column is a non-null
 * INTEGER id primary key. createOpenHelper gives a RoomOpenHelper a delegate for schema version 1.
 * The delegate creates, drops, opens and validates the table and relays each stage to the
 * registered RoomDatabase callbacks, and the configured factory then builds the SQLite helper
 * around it. favouritesDao creates one FavouriteDaoImpl on first use, taking a lock on the
 * database only for that first creation. clearAllTables refuses the main thread, empties the table
 * inside a transaction, then checkpoints the write-ahead log and vacuums.
 */
package nl.briberel.core.database.favourites;

import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;

import app.favourites.db.FavouriteDaoImpl;
import app.favourites.db.FavouritesStore;

import java.util.HashMap;
import java.util.HashSet;

public final class FavouritesDatabase_Impl extends FavouritesDatabase {
    /**
     * Set once by favouritesDao; volatile so the lock-free first read there sees a DAO that
     * another thread published.
     */
    public volatile FavouritesStore favouriteDao;

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // Only the favourites table is tracked; the two empty maps add no extra table or view
        // mappings.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "favourites");
    }

    @Override
    public androidx.sqlite.db.SupportSQLiteOpenHelper createOpenHelper(androidx.room.DatabaseConfiguration configuration) {
        // The 1 is the schema version; of the two hash strings after the delegate, the first is
        // the identity hash checked against room_master_table when the file opens, the second a
        // legacy hash Room also accepts.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            // IF NOT EXISTS on each CREATE lets this run against a file that already holds some of
            // the tables without failing.
            @Override
            public void createAllTables(androidx.sqlite.db.SupportSQLiteDatabase database) {
                // The identity hash stored in row 42 is the same string passed as the first hash
                // argument to RoomOpenHelper below. Change both together whenever the schema changes.
                database.execSQL("CREATE TABLE IF NOT EXISTS `favourites` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // INSERT OR REPLACE keeps a single row at id 42, so a rerun overwrites the hash
                // instead of failing on the key.
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c581af2a063e1cac85bf4aedeb40b3bd')");
            }

            @Override
            public void dropAllTables(androidx.sqlite.db.SupportSQLiteDatabase database) {
                // The table is dropped first, then each callback in mCallbacks gets the database. A null mCallbacks
                // means no callbacks run.
                database.execSQL("DROP TABLE IF EXISTS `favourites`");
                if (FavouritesDatabase_Impl.this.mCallbacks != null) {
                    int size = FavouritesDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) FavouritesDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(database);
                    }
                }
            }

            // Creates nothing itself; it only relays the new database to each registered callback
            // in list order, and does nothing when mCallbacks is null.
            @Override
            public void onCreate(androidx.sqlite.db.SupportSQLiteDatabase database) {
                if (FavouritesDatabase_Impl.this.mCallbacks != null) {
                    int size = FavouritesDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) FavouritesDatabase_Impl.this.mCallbacks.get(i)).onCreate(database);
                    }
                }
            }

            @Override
            public void onOpen(androidx.sqlite.db.SupportSQLiteDatabase database) {
                // The database is stored in mDatabase before internalInitInvalidationTracker and the callbacks run, so all of them see
                // the opened database.
                FavouritesDatabase_Impl.this.mDatabase = database;
                FavouritesDatabase_Impl.this.internalInitInvalidationTracker(database);
                if (FavouritesDatabase_Impl.this.mCallbacks != null) {
                    int size = FavouritesDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) FavouritesDatabase_Impl.this.mCallbacks.get(i)).onOpen(database);
                    }
                }
            }

            @Override
            public void onPreMigrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
            }

            @Override
            public void onPostMigrate(androidx.sqlite.db.SupportSQLiteDatabase database) {
                // Drops any Room FTS content-sync triggers once migrations have run.
                androidx.room.util.DBUtil.dropFtsSyncTriggers(database);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(androidx.sqlite.db.SupportSQLiteDatabase database) {
                HashMap columns = new HashMap(1);
                // Arguments are name, type, not-null, primary-key position, default and origin: id
                // must be NOT NULL and first in the key, as createAllTables declares it.
                columns.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                // The two empty sets mean no foreign keys and no indices are expected on the
                // table.
                TableInfo expected = new TableInfo("favourites", columns, new HashSet(0), new HashSet(0));
                TableInfo found = TableInfo.read(database, "favourites");
                // Any difference from the file's actual layout, such as a nullable id, gives an
                // invalid result whose message prints both layouts.
                if (expected.equals(found)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "favourites(nl.briberel.core.database.favourites.model.FavouriteItem).\n Expected:\n" + expected + "\n Found:\n" + found);
            }
        }, "c581af2a063e1cac85bf4aedeb40b3bd", "12f23aa685781b3acd16956ecd3244e7");
        // The helper takes the configured file name, with the RoomOpenHelper as its callback, so
        // the delegate above runs when the file is created, upgraded or opened.
        androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.Builder builder = androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(openHelper);
        return configuration.sqliteOpenHelperFactory.create(builder.build());
    }

    @Override
    public FavouritesStore favouritesDao() {
        FavouritesStore favouritesStore;
        // Fast path without the lock once the DAO exists.
        if (this.favouriteDao != null) {
            return this.favouriteDao;
        }
        // The re-check under the lock means two threads racing on the first call still create only
        // one FavouriteDaoImpl, and both return it.
        synchronized (this) {
            if (this.favouriteDao == null) {
                this.favouriteDao = new FavouriteDaoImpl(this);
            }
            favouritesStore = this.favouriteDao;
        }
        return favouritesStore;
    }

    @Override
    public void clearAllTables() {
        // Rejects calls on the main thread unless the database was built to allow main-thread
        // queries.
        super.assertNotMainThread();
        final androidx.sqlite.db.SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // If the DELETE throws, setTransactionSuccessful is skipped and endTransaction rolls
            // the delete back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `favourites`");
            super.setTransactionSuccessful();
        } finally {
            // Runs even after a failed delete: a full checkpoint copies the write-ahead log into
            // the main file, and VACUUM, which SQLite refuses inside a transaction, runs only if
            // no outer transaction is still open.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }
}
