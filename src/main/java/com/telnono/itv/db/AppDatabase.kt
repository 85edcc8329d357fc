package com.telnono.itv.db

import android.arch.persistence.room.RoomDatabase
import android.util.Log

import com.telnono.itv.db.dao.CacheDao
import com.telnono.itv.db.dao.ContentDao

/**
 * Application database.
 * @property contentDao [ContentDao] instance.
 * @property cacheDao [CacheDao] instance.
 */
abstract class AppDatabase : RoomDatabase() {

    /**
     * Content [ContentDao].
     */
    abstract val contentDao: ContentDao

    /**
     * Cache entity [CacheDao].
     */
    abstract val cacheDao: CacheDao

    companion object {
        /**
         * Debug function for logging RoomDB.
         */
        fun log(string: String) {
            // Everything logs at debug level under the "RoomDB" tag, so it can be filtered in
            // logcat.
            Log.d("RoomDB", string)
        }
    }
}
