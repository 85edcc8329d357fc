/*
 * Stand-in for SQLCipher's SQLiteDatabase (see SQLiteDatabaseHook): the database a hook is handed,
 * running its statements on the framework database that is being opened.
 */
package net.sqlcipher.database;

import androidx.sqlite.db.SupportSQLiteDatabase;

public class SQLiteDatabase {
    private final SupportSQLiteDatabase database;

    SQLiteDatabase(SupportSQLiteDatabase database) {
        this.database = database;
    }

    /** Runs a statement; a PRAGMA that plain SQLite does not know is ignored by SQLite itself. */
    public void rawExecSQL(String sql) {
        database.query(sql).close();
    }
}
