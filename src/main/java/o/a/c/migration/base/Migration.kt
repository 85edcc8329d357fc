/*
 * Base class for one-step migrations. migrate checks for and performs the work on a background
 * thread, then calls onFinished and posts the continuation to the main thread. performMigration
 * must invoke its callback, or the chain of migrations never continues.
 */
package o.a.c.migration.base

import app.util.ThreadUtils

abstract class Migration {
    abstract fun needsMigration(): Boolean
    abstract fun performMigration(run: () -> Unit)
    abstract fun onFinished()

    fun migrate(run: () -> Unit) {
        ThreadUtils.runOnBackground {
            if (needsMigration()) {
                val message = "Migrating ${this::class.java.canonicalName}"
                performMigration {
                    val doneMessage = "Done migrating ${this::class.java.canonicalName}"
                    onFinished()
                    ThreadUtils.runOnMainThread(run)
                }
            } else {
                val message = "Skipping migration for ${this::class.java.canonicalName}"
                onFinished()
                ThreadUtils.runOnMainThread(run)
            }
        }
    }
}
