package nl.briberel.mqtt.database

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.message.db.MessageStore
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.sqlcipher.database.SupportFactory
import nl.briberel.mqtt.database.model.Message

/**
 * This is the main database for the library
 *
 * Throughout the whole library-lifecycle, there is one instance active that can be fetched.
 * @see [MessagesDatabase.Companion.createDatabase]
 */
@Database(entities = [Message::class], version = 7, exportSchema = false)
abstract class MessagesDatabase : RoomDatabase() {

    /**
     * This is the DAO used for interacting with the database.
     *
     * It simplifies the process of executing SQL-queries by providing typed functions that offer
     * the same functionality.
     */
    abstract fun getMessageDao(): MessageStore

    /**
     * Delete the given messages from the database
     * @param messages List of messages to delete
     */
    suspend fun deleteMessages(messages: List<Message>) = withContext(Dispatchers.IO) {
        getMessageDao().addAll(messages)
    }

    /**
     * Insert a message in the database
     * @param message The message to insert
     */
    suspend fun insertMessage(message: Message) = withContext(Dispatchers.IO) {
        // Each DAO call runs on Dispatchers.IO, so these suspend functions can be called from the
        // main thread, which Room rejects for queries by default.
        getMessageDao().add(message)
    }

    /**
     * Retrieve messages from the database
     * @param limit Max amount of messages
     * @return A list of messages
     */
    suspend fun messages(limit: Int) = withContext(Dispatchers.IO) {
        getMessageDao().fetch(limit)
    }

    /**
     * Delete all entries
     */
    suspend fun clear() = withContext(Dispatchers.IO) {
        getMessageDao().clear()
    }

    companion object {
        /**
         * Current instance of the database
         */
        private var instance: MessagesDatabase? = null

        /**
         * Returns the shared instance, building it with the given key on first use
         */
        fun createDatabase(key: ByteArray, context: Context): MessagesDatabase {
            synchronized(this) {
            // Read the field once into a local so the null check smart-casts and the returned
            // value is non-null.
            var database = instance

            if (database == null) {
                // SupportFactory opens the file through SQLCipher with the key. If the version
                // number rises without a migration, the tables are dropped and rebuilt, losing the
                // stored messages.
                database = Room.databaseBuilder(
                    context,
                    MessagesDatabase::class.java,
                    "messages_database"
                )
                    .openHelperFactory(SupportFactory(key))
                    .fallbackToDestructiveMigration()
                    .build()
                // Cached for later calls, which return this instance and ignore their own key and
                // context.
                instance = database
            }

            return database
            }
        }
    }
}
