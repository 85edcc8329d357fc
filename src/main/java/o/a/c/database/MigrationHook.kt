package o.a.c.database

import net.sqlcipher.database.SQLiteDatabase
import net.sqlcipher.database.SQLiteDatabaseHook

class MigrationHook : SQLiteDatabaseHook {
    override fun preKey(database: SQLiteDatabase?) {
    }

    /**
     * Runs after the key is applied, since migrating the file needs the key to read it.
     */
    override fun postKey(database: SQLiteDatabase?) {
        // Upgrade databases created with an older SQLCipher format
        database?.rawExecSQL("PRAGMA cipher_migrate")
    }
}
