/*
 * Runs the listed migrations in order. Each one starts only after the previous one calls back, and
 * run is called once, after the last migration finishes.
 */
package o.a.c.migration

import o.a.c.migration.base.Migration

object MigrationRunner {
    private val migrations: List<() -> Migration> = listOf(
        { KeyRotationMigration() },
    )

    @JvmStatic
    fun run(run: () -> Unit) = runAt(0, run)

    private fun runAt(index: Int, run: () -> Unit) {
        migrations[index]().migrate {
            if (index == migrations.size - 1) {
                run()
            } else runAt(index + 1, run)
        }
    }
}
