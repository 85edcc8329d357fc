/*
 * Reads and writes Message rows in the `messages` table through Room. The constructor builds one
 * insert, one delete-by-id and one delete-all statement, and the write methods reuse them. Each
 * write runs inside its own transaction, which is committed only if the statement finishes without
 * throwing. fetch returns rows newest-id first, up to a caller-given limit, and turns each row
 * back into a Message. Every method shares the single database handle passed in at construction.
 */
package app.message.db;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

import nl.briberel.mqtt.database.model.Message;

public final class MessageDao implements MessageStore {
    public final RoomDatabase database;
    public final EntityInsertionAdapter<Message> insertAdapter;
    public final EntityDeletionOrUpdateAdapter<Message> deleteAdapter;
    public final SharedSQLiteStatement clearAdapter;

    public MessageDao(RoomDatabase database) {
        this.database = database;
        this.insertAdapter = new EntityInsertionAdapter<Message>(database) {
            @Override
            public String createQuery() {
                // nullif turns an id of 0 into NULL, so the table assigns the key. Any other id is
                // stored as given. Under OR ABORT, a constraint conflict such as a repeated id
                // fails the insert.
                return "INSERT OR ABORT INTO `messages` (`id`,`topicPrefix`,`topic`,`timestamp`,`tan`,`device`,`contentType`,`event`,`item`,`playerTimestamp`,`quality`,`environment`,`trailer`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Message value) {
                // Positions 1 to 13 must follow the column order in the query above. A mismatch
                // would store values in the wrong columns without any error.
                stmt.bindLong(1, value.getId());
                // Each nullable text column gets bindNull instead of a null passed to bindString,
                // which does not accept null.
                if (value.getTopicPrefix() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getTopicPrefix());
                }

                if (value.getTopic() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getTopic());
                }

                stmt.bindLong(4, value.getTimestamp());
                if (value.getTan() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getTan());
                }

                if (value.getDevice() == null) {
                    stmt.bindNull(6);
                } else {
                    stmt.bindString(6, value.getDevice());
                }

                if (value.getContentType() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, value.getContentType());
                }

                if (value.getEvent() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, value.getEvent());
                }

                stmt.bindLong(9, value.getItem());
                stmt.bindLong(10, value.getPlayerTimestamp());
                if (value.getQuality() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, value.getQuality());
                }

                if (value.getEnvironment() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, value.getEnvironment());
                }

                // The boolean is stored as 1 or 0. fetch reads any nonzero value back as true.
                stmt.bindLong(13, (long)(value.getTrailer() ? 1 : 0));
            }
        };
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<Message>(database) {
            @Override
            public String createQuery() {
                // Only the id is bound, so rows are matched by key alone and the other fields of
                // the Message do not matter.
                return "DELETE FROM `messages` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Message value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.clearAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                // There is no WHERE clause, so every row is removed.
                return "DELETE FROM messages";
            }
        };
    }


    @Override
    public void clear() {

        // This is Room's check that the call is not made from inside a suspending transaction. The
        // same check is repeated at the start of every method.
        this.database.assertNotSuspendingTransaction();
        // The statement comes from a shared holder and must go back through release in the finally
        // block so later calls can reuse it.
        SupportSQLiteStatement stmt = this.clearAdapter.acquire();

        this.database.beginTransaction();

        try {
            // The count of deleted rows is returned but not used.
            stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            // endTransaction rolls back unless setTransactionSuccessful was reached, so an
            // exception leaves the table unchanged.
            this.database.endTransaction();
            this.clearAdapter.release(stmt);
        }
    }


    @Override
    public void add(Message message) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // A conflict thrown here skips setTransactionSuccessful, so the transaction rolls
            // back.
            this.insertAdapter.insert(message);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    // Removes the given messages by id
    @Override
    public void addAll(List<Message> messages) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handleMultiple runs the delete once per message, binding each id in turn. An empty
            // list deletes nothing, and any failure rolls back every delete in the batch.
            this.deleteAdapter.handleMultiple(messages);

            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }

    }

    @Override
    public List<Message> fetch(int limit) {
        // The query has one placeholder, which is the limit. For example, with ids 1 to 50 stored
        // and a limit of 20, ids 50 down to 31 come back in that order.
        RoomSQLiteQuery roomQuery = RoomSQLiteQuery.acquire("SELECT * from messages order by id desc limit ?", 1);
        roomQuery.bindLong(1, limit);
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, roomQuery, false, null);

        try {
            // Column indices are looked up once before the loop. A missing column throws here,
            // before any row is read.
            int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            int topicPrefixIndex = CursorUtil.getColumnIndexOrThrow(cursor, "topicPrefix");
            int topicIndex = CursorUtil.getColumnIndexOrThrow(cursor, "topic");
            int timestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "timestamp");
            int tanIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tan");
            int deviceIndex = CursorUtil.getColumnIndexOrThrow(cursor, "device");
            int contentTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "contentType");
            int eventIndex = CursorUtil.getColumnIndexOrThrow(cursor, "event");
            int itemIndex = CursorUtil.getColumnIndexOrThrow(cursor, "item");
            int playerTimestampIndex = CursorUtil.getColumnIndexOrThrow(cursor, "playerTimestamp");
            int qualityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "quality");
            int environmentIndex = CursorUtil.getColumnIndexOrThrow(cursor, "environment");
            int trailerIndex = CursorUtil.getColumnIndexOrThrow(cursor, "trailer");
            // The list is sized to the row count, which is at most the limit.
            List<Message> result = new ArrayList<>(cursor.getCount());

            while (cursor.moveToNext()) {
                int id = cursor.getInt(idIndex);
                String topicPrefix = cursor.getString(topicPrefixIndex);
                String topic = cursor.getString(topicIndex);
                long timestamp = cursor.getLong(timestampIndex);
                String tan = cursor.getString(tanIndex);
                String device = cursor.getString(deviceIndex);
                String contentType = cursor.getString(contentTypeIndex);
                String event = cursor.getString(eventIndex);
                long item = cursor.getLong(itemIndex);
                long playerTimestamp = cursor.getLong(playerTimestampIndex);
                String quality = cursor.getString(qualityIndex);
                String environment = cursor.getString(environmentIndex);
                // Any nonzero stored value becomes true, matching the 1 or 0 written by insert.
                boolean trailer_tmp = cursor.getInt(trailerIndex) != 0;
                Message _item = new Message(id, topicPrefix, topic, timestamp, tan, device, contentType, event, item, playerTimestamp, quality, environment, trailer_tmp);
                result.add(_item);
            }

            return result;
        }
        finally {
            // Both the cursor close and the query release sit in finally, so they also run when
            // reading a row throws.
            cursor.close();

            roomQuery.release();
        }
    }
}
