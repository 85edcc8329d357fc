/*
 * Creates the SQLite file holding one table of rows with an integer id and non-null name and value
 * text columns. onUpgrade drops and recreates the table, so a version change discards stored rows
 * rather than converting them.
 */
package app.migration

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

internal class MigrationDatabaseHelper(context: Context) :
    SQLiteOpenHelper(context, DATABASE_NAME, null, VERSION) {

    override fun onCreate(database: SQLiteDatabase?) {
        database?.execSQL(MIGRATION_TABLE_CREATE)
    }

    override fun onUpgrade(database: SQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        database?.execSQL(MIGRATION_TABLE_DROP)
        database?.execSQL(MIGRATION_TABLE_CREATE)
    }

    private companion object {
        const val DATABASE_NAME = "user_preferences_migration.db"
        /**
         * Raising VERSION makes existing installs run onUpgrade and lose their rows.
         */
        const val VERSION = 1
        const val MIGRATION_TABLE_NAME = "user_preferences_migration"
        const val MIGRATION_TABLE_CREATE =
            "CREATE TABLE $MIGRATION_TABLE_NAME (_id INTEGER PRIMARY KEY, name TEXT NOT NULL, value TEXT NOT NULL)"
        const val MIGRATION_TABLE_DROP = "DROP TABLE IF EXISTS $MIGRATION_TABLE_NAME"
    }
}
