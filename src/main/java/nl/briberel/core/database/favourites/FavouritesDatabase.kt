/*
 * Keeps one process-wide Room database for favourites, created on first use through
 * EncryptedDatabaseProvider and giving access to FavouritesStore. clear drops the cached instance,
 * so the next getDatabase call builds a fresh one.
 */
package nl.briberel.core.database.favourites

import o.a.c.database.EncryptedDatabaseProvider
import app.favourites.db.FavouritesStore
import androidx.room.RoomDatabase

abstract class FavouritesDatabase : RoomDatabase() {

    companion object {
        @Volatile private var instance: FavouritesDatabase? = null
        /**
         * Returns the cached instance if set; otherwise builds "favourites_database", calls fallbackToDestructiveMigration(),
         * then caches build().
         */
        fun getDatabase(): FavouritesDatabase {
            return instance ?: synchronized(this) {
                // Rechecked under the lock so threads that waited don't each build a database.
                instance ?: EncryptedDatabaseProvider<FavouritesDatabase>().buildDatabase(
                "favourites_database",
                FavouritesDatabase::class
            ).let {
                it.fallbackToDestructiveMigration()
                it.build().also { favouritesDb ->
                    instance = favouritesDb
                }
            }
            }
        }

        /**
         * Only forgets the reference; nothing here closes the existing database.
         */
        fun clear() {
            instance = null
        }
    }

    abstract fun favouritesDao(): FavouritesStore
}
