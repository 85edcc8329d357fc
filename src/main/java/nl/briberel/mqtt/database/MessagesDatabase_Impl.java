package nl.briberel.mqtt.database;

import app.message.db.MessageDao;
import app.message.db.MessageStore;
import f.y.i_2;
import f.y.n_2;
import f.y.u.f_2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class MessagesDatabase_Impl extends MessagesDatabase {
  public volatile MessageStore _messageDao;

  @Override
  public f.a0.a.c g(f.y.c configuration) {
    // The hash string given here must stay identical to the one written into room_master_table in
    // the create step below; change both or neither.
    final n_2 _openCallback = new n_2(configuration, new n_2.a(2) {
          @Override
          public void a(final f.a0.a.b _db) {
            // Every column here must match the expected map built in g(). Any difference makes g()
            // report false with the Expected and Found descriptions.
            _db.execSQL("CREATE TABLE IF NOT EXISTS `messages` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `topicPrefix` TEXT NOT NULL, `topic` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `tan` TEXT NOT NULL, `device` TEXT NOT NULL, `contentType` TEXT NOT NULL, `event` TEXT NOT NULL, `item` INTEGER NOT NULL, `playerTimestamp` INTEGER NOT NULL, `quality` TEXT NOT NULL, `environment` TEXT NOT NULL, `trailer` INTEGER NOT NULL)");
            _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
            // INSERT OR REPLACE on the fixed id 42 keeps a single row, so running this again
            // overwrites the hash instead of adding a second row.
            _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c28cb37b0c588ee2ae9288f32c28ce15')");
          }

          @Override
          public void b(final f.a0.a.b _db) {
            // The messages table is dropped before the h callbacks run. Their loop is skipped when
            // h is null.
            _db.execSQL("DROP TABLE IF EXISTS `messages`");
            if (h != null) {
              for (int _i = 0, _size = h.size(); _i < _size; _i++) {
                h.get(_i).b(_db);
              }
            }
          }

          @Override
          public void c(final f.a0.a.b _db) {
            if (h != null) {
              for (int _i = 0, _size = h.size(); _i < _size; _i++) {
                h.get(_i).a(_db);
              }
            }
          }

          @Override
          public void d(final f.a0.a.b _db) {
            // a_4 is assigned before q(_db) and the h callbacks run, so both run with it already
            // set.
            a_4 = _db;
            q(_db);
            if (h != null) {
              for (int _i = 0, _size = h.size(); _i < _size; _i++) {
                h.get(_i).c(_db);
              }
            }
          }

          @Override
          public void e(final f.a0.a.b _db) {
          }

          @Override
          public void f(final f.a0.a.b _db) {
            f.y.u.c.a(_db);
          }

          @Override
          public n_2.b g(final f.a0.a.b _db) {
            // 13 entries, one per column in the CREATE TABLE above. Only id passes 1 as the fourth
            // argument, which lines up with it being the PRIMARY KEY.
            final HashMap<String, f_2.a> _columnsMessages = new HashMap<String, f_2.a>(13);
            _columnsMessages.put("id", new f_2.a("id", "INTEGER", true, 1, null, 1));
            _columnsMessages.put("topicPrefix", new f_2.a("topicPrefix", "TEXT", true, 0, null, 1));
            _columnsMessages.put("topic", new f_2.a("topic", "TEXT", true, 0, null, 1));
            _columnsMessages.put("timestamp", new f_2.a("timestamp", "INTEGER", true, 0, null, 1));
            _columnsMessages.put("tan", new f_2.a("tan", "TEXT", true, 0, null, 1));
            _columnsMessages.put("device", new f_2.a("device", "TEXT", true, 0, null, 1));
            _columnsMessages.put("contentType", new f_2.a("contentType", "TEXT", true, 0, null, 1));
            _columnsMessages.put("event", new f_2.a("event", "TEXT", true, 0, null, 1));
            _columnsMessages.put("item", new f_2.a("item", "INTEGER", true, 0, null, 1));
            _columnsMessages.put("playerTimestamp", new f_2.a("playerTimestamp", "INTEGER", true, 0, null, 1));
            _columnsMessages.put("quality", new f_2.a("quality", "TEXT", true, 0, null, 1));
            _columnsMessages.put("environment", new f_2.a("environment", "TEXT", true, 0, null, 1));
            _columnsMessages.put("trailer", new f_2.a("trailer", "INTEGER", true, 0, null, 1));
            final HashSet<f_2.b> _foreignKeysMessages = new HashSet<f_2.b>(0);
            final HashSet<f_2.d> _indicesMessages = new HashSet<f_2.d>(0);
            final f_2 _infoMessages = new f_2("messages", _columnsMessages, _foreignKeysMessages, _indicesMessages);
            final f_2 _existingMessages = f_2.a(_db, "messages");
            // Any difference between the expected and found layout returns false with both
            // descriptions. Nothing in the database is changed here.
            if (! _infoMessages.equals(_existingMessages)) {
              return new n_2.b(false, "messages(nl.briberel.mqtt.database.model.Message).\n"
                      + " Expected:\n" + _infoMessages + "\n"
                      + " Found:\n" + _existingMessages);
            }
            return new n_2.b(true, null);
          }
        }, "c28cb37b0c588ee2ae9288f32c28ce15", "0a097a06303e8ce0bbd441ac4903dde9");
    final f.a0.a.c.b.a _sqliteConfig = f.a0.a.c.b.a(configuration.b);
    _sqliteConfig.c(configuration.c);
    _sqliteConfig.b(_openCallback);
    final f.a0.a.c _helper = configuration.a.create(_sqliteConfig.a());
    return _helper;
  }

  @Override
  public i_2 f() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // No shadow tables and no views; messages is the only table listed.
    return new i_2(this, _shadowTablesMap, _viewTables, "messages");
  }

  @Override
  public MessageStore getMessageDao() {
    // Double-checked locking. Because the field is volatile, the unsynchronized read cannot see a
    // half-built MessageDao, and at most one is created per instance.
    if (_messageDao != null) {
      return _messageDao;
    } else {
      synchronized(this) {
        if(_messageDao == null) {
          _messageDao = new MessageDao(this);
        }
        return _messageDao;
      }
    }
  }
}
