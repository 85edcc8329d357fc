/*
 * Exposes the user_preferences_migration SQLite table through a content provider. onCreate opens a
 * writable database once and keeps it in the database field; query, insert and delete all share
 * it, and return null or 0 when it is null. The UriMatcher tells the whole-table path from the
 * path with a numeric id, which becomes an "_id =?" selection. insert and delete announce changes
 * through the content resolver.
 */
package nl.briberel.app.migration

import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.UriMatcher
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import app.migration.MigrationDatabaseHelper

internal class MigrationContentProvider : ContentProvider() {
    companion object {
        val contentUri: Uri = Uri.parse("content://nl.briberel.app.migration.MigrationContentProvider")
    }

    private var database: SQLiteDatabase? = null

    // 0x1b matches the whole table, 0x10f a single row by id
    private val uriMatcher = UriMatcher(UriMatcher.NO_MATCH).apply {
        addURI("nl.briberel.app.migration.MigrationContentProvider", "migration", 0x1b)
        addURI("nl.briberel.app.migration.MigrationContentProvider", "migration/#", 0x10f)
    }

    // Updates are not supported.
    override fun update(uri: Uri, contentvalues: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int {
        return 0
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        val removeRows: Int

        when (uriMatcher.match(uri)) {
            0x1b -> {
                // The caller's selection is passed through as it is, so a null selection deletes
                // every row.
                removeRows = database?.delete("user_preferences_migration", selection, selectionArgs) ?: 0
            }
            0x10f -> {
                // For .../migration/7 this runs "_id =?" with the argument "7"; any selection from
                // the caller is ignored here.
                removeRows = database?.delete("user_preferences_migration", "_id =?",
                        arrayOf(ContentUris.parseId(uri).toString())) ?: 0
            }
            else -> removeRows = 0
        }

        // This runs even when no row was removed or the URI matched nothing.
        context?.contentResolver?.notifyChange(uri, null)
        return removeRows
    }

    override fun getType(uri: Uri): String? {
        return when (uriMatcher.match(uri)) {
            0x10f -> "vnd.android.cursor.item/nl.briberel.app.migration.MigrationContentProvider/migration"
            0x1b -> "vnd.android.cursor.dir/nl.briberel.app.migration.MigrationContentProvider/migration"
            else -> null
        }
    }

    override fun insert(uri: Uri, contentvalues: ContentValues?): Uri? {
        // The URI is not checked against the matcher. SQLite returns -1 on a failed insert and
        // that -1 is appended as the id; only a null database gives null.
        val id = database?.insert("user_preferences_migration", "", contentvalues) ?: return null
        val insertedUri = ContentUris.withAppendedId(uri, id)
        context?.contentResolver?.notifyChange(insertedUri, null)
        return insertedUri
    }

    override fun onCreate(): Boolean {
        context?.let {
            database = MigrationDatabaseHelper(it).writableDatabase
        }

        return database != null
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor? {
        val cursor: Cursor?

        when (uriMatcher.match(uri)) {
            0x1b -> {
                cursor = database?.query("user_preferences_migration", projection, selection, selectionArgs, null, null, sortOrder)
            }
            0x10f -> {
                cursor = database?.query("user_preferences_migration", projection, "_id =?",
                        arrayOf(ContentUris.parseId(uri).toString()), null, null, sortOrder)
            }
            else -> cursor = null
        }

        // Registering the request URI lets the notifyChange calls in insert and delete reach
        // observers of this cursor.
        cursor?.setNotificationUri(context?.contentResolver, uri)
        return cursor
    }
}
