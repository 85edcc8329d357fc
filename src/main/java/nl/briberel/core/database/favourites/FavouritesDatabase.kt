package nl.briberel.core.database.favourites

import o.a.c.database.EncryptedDatabaseProvider
import app.favourites.db.FavouritesStore
import f.y.l_2

abstract class FavouritesDatabase : l_2() {

    companion object {
        private var instance: FavouritesDatabase? = null
        /**
         * Returns the cached instance if set; otherwise builds "favourites_database", calls e(),
         * then caches d().
         */
        fun getDatabase(): FavouritesDatabase {
            return instance ?: EncryptedDatabaseProvider<FavouritesDatabase>().buildDatabase(
                "favourites_database",
                FavouritesDatabase::class
            ).let {
                it.e()
                it.d().also { favouritesDb ->
                    instance = favouritesDb
                }
            }
        }

        /**
         * The next getDatabase() call will build a new instance.
         */
        fun clear() {
            instance = null
        }
    }

    abstract fun favouritesDao(): FavouritesStore
}
