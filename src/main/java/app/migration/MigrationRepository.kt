/*
 * Reads, bulk-writes and deletes name/value string pairs through a ContentResolver at the
 * migration URI. The name and value keys match the columns of the migration table.
 * MigrationManager clears, fills and reads the store only through these three methods.
 */
package app.migration

import android.content.ContentResolver
import android.content.ContentValues
import android.net.Uri
import nl.briberel.app.base.BaseApplication

class MigrationRepository(
    private val contentProvider: ContentResolver = BaseApplication.getInstance().contentResolver,
    private val uri: Uri = MigrationContract.CONTENT_URI,
) {
    fun readAll(): List<Pair<String, String>> {
        val items = mutableListOf<Pair<String, String>>()

        // A null cursor leaves the list empty, and use closes the cursor once every row has been
        // copied.
        contentProvider.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) {
                do {
                    items.add(
                        Pair(
                            cursor.getString(cursor.getColumnIndex("name")),
                            cursor.getString(cursor.getColumnIndex("value")),
                        ),
                    )
                } while (cursor.moveToNext())
            }
        }

        return items
    }

    fun clear() {
        // An IllegalArgumentException from delete is caught, so clear just returns without
        // removing anything.
        try {
            contentProvider.delete(uri, null, null)
        } catch (exception: IllegalArgumentException) {
            return
        }
    }

    fun insertAll(items: List<Pair<String, String>>) {
        // Each pair becomes one row; an empty list sends an empty array.
        contentProvider.bulkInsert(
            uri,
            items
                .map {
                    ContentValues().apply {
                        put("name", it.first)
                        put("value", it.second)
                    }
                }.toTypedArray(),
        )
    }
}
