package nl.briberel.core.database.favourites;

import f.y.i_2;
import f.y.l_2;
import f.y.n_2;
import f.y.u.f_2;

import app.favourites.db.FavouriteDaoImpl;
import app.favourites.db.FavouritesStore;

import java.util.HashMap;
import java.util.HashSet;

public final class FavouritesDatabase_Impl extends FavouritesDatabase {
    public volatile FavouritesStore favouriteDao;

    @Override
    public i_2 f() {
        return new i_2(this, new HashMap(0), new HashMap(0), "favourites");
    }

    @Override
    public f.a0.a.c g(f.y.c configuration) {
        n_2 openHelper = new n_2(configuration, new n_2.a(1) {
            @Override
            public void a(f.a0.a.b database) {
                // The identity hash stored in row 42 is the same string passed as the first hash
                // argument to n_2 below. Change both together whenever the schema changes.
                database.execSQL("CREATE TABLE IF NOT EXISTS `favourites` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                database.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'c581af2a063e1cac85bf4aedeb40b3bd')");
            }

            @Override
            public void b(f.a0.a.b database) {
                // The table is dropped first, then each callback in h gets the database. A null h
                // means no callbacks run.
                database.execSQL("DROP TABLE IF EXISTS `favourites`");
                if (FavouritesDatabase_Impl.this.h != null) {
                    int size = FavouritesDatabase_Impl.this.h.size();
                    for (int i = 0; i < size; i++) {
                        ((l_2.b) FavouritesDatabase_Impl.this.h.get(i)).b(database);
                    }
                }
            }

            @Override
            public void c(f.a0.a.b database) {
                if (FavouritesDatabase_Impl.this.h != null) {
                    int size = FavouritesDatabase_Impl.this.h.size();
                    for (int i = 0; i < size; i++) {
                        ((l_2.b) FavouritesDatabase_Impl.this.h.get(i)).a(database);
                    }
                }
            }

            @Override
            public void d(f.a0.a.b database) {
                // The database is stored in a_4 before q and the callbacks run, so all of them see
                // the opened database.
                FavouritesDatabase_Impl.this.a_4 = database;
                FavouritesDatabase_Impl.this.q(database);
                if (FavouritesDatabase_Impl.this.h != null) {
                    int size = FavouritesDatabase_Impl.this.h.size();
                    for (int i = 0; i < size; i++) {
                        ((l_2.b) FavouritesDatabase_Impl.this.h.get(i)).c(database);
                    }
                }
            }

            @Override
            public void e(f.a0.a.b database) {
            }

            @Override
            public void f(f.a0.a.b database) {
                f.y.u.c.a(database);
            }

            @Override
            public n_2.b g(f.a0.a.b database) {
                HashMap columns = new HashMap(1);
                // This must describe the same column as the CREATE statement. Here id is the only
                // column, and it is the primary key. Any drift makes equals below return false.
                columns.put("id", new f_2.a("id", "INTEGER", true, 1, null, 1));
                f_2 expected = new f_2("favourites", columns, new HashSet(0), new HashSet(0));
                f_2 found = f_2.a(database, "favourites");
                // A match returns true with no message. Otherwise the message prints both expected
                // and found so the mismatch can be read.
                if (expected.equals(found)) {
                    return new n_2.b(true, null);
                }
                return new n_2.b(false, "favourites(nl.briberel.core.database.favourites.model.FavouriteItem).\n Expected:\n" + expected + "\n Found:\n" + found);
            }
        }, "c581af2a063e1cac85bf4aedeb40b3bd", "12f23aa685781b3acd16956ecd3244e7");
        f.a0.a.c.b.a builder = f.a0.a.c.b.a(configuration.b);
        builder.c(configuration.c);
        builder.b(openHelper);
        return configuration.a.create(builder.a());
    }

    @Override
    public FavouritesStore favouritesDao() {
        FavouritesStore favouritesStore;
        // This is double-checked lazy creation. The volatile field is read without locking first.
        // The lock on this only guards the first creation, so this method builds at most one
        // FavouriteDaoImpl per database instance.
        if (this.favouriteDao != null) {
            return this.favouriteDao;
        }
        synchronized (this) {
            if (this.favouriteDao == null) {
                this.favouriteDao = new FavouriteDaoImpl(this);
            }
            favouritesStore = this.favouriteDao;
        }
        return favouritesStore;
    }
}
