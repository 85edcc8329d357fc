/*
 * Wraps java.io.File to delete, check or rename a path by string; delete and rename discard File's
 * boolean success result.
 */
package app.util

import java.io.File

object FileUtils {

    fun deleteFile(path: String) {
        val file = File(path)
        file.delete()
    }

    fun fileExists(path: String): Boolean {
        val file = File(path)
        return file.exists()
    }

    fun renameFile(oldPath: String, newPath: String) {
        val file = File(oldPath)
        val renamed = File(newPath)
        file.renameTo(renamed)
    }
}
