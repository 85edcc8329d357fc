/*
 * Stand-in for SQLCipher's SQLiteDatabaseHook (net.zetetic:android-database-sqlcipher). SQLCipher's native
 * library is built for Android devices only and cannot load on the JVM that hosts the app here
 * (Robolectric), so the app's encrypted databases open through the framework's SQLite instead.
 */
package net.sqlcipher.database;

public interface SQLiteDatabaseHook {
    void preKey(SQLiteDatabase database);

    void postKey(SQLiteDatabase database);
}
