/*
 * Exposes the content URI for migration rows, built by appending "migration" to the provider's
 * base URI.
 */
package app.migration

import android.net.Uri
import android.provider.BaseColumns
import nl.briberel.app.migration.MigrationContentProvider

object MigrationContract : BaseColumns {
    val CONTENT_URI: Uri =
        Uri.withAppendedPath(
            MigrationContentProvider.contentUri,
            "migration",
        )
}
