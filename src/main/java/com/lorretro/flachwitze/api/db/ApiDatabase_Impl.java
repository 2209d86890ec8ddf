package com.lorretro.flachwitze.api.db;

import androidx.room.f_2;
import androidx.room.i_2;
import androidx.room.k;

import java.util.HashMap;
import java.util.HashSet;

public final class ApiDatabase_Impl extends ApiDatabase {

    private volatile PostDao postDao;

    @Override
    protected f_2 e() {
        return new f_2(this, "posts");
    }

    @Override
    protected f.o.a.c f(androidx.room.a _config) {
        k _openHelper = new k(_config, new k.a(3) {
            @Override
            public void a(f.o.a.b _db) {
                // These columns must match the expected table built in h below, or opening throws
                // IllegalStateException.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `posts` (`dbIndex` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `userId` TEXT, `userUsername` TEXT, `content` TEXT, `createdAt` TEXT, `comments` INTEGER NOT NULL, `likes` INTEGER NOT NULL, `liked` INTEGER NOT NULL, `sortBy` TEXT)");
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // This string is identical to the first string passed to the helper below; keep
                // the two the same.
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e593f2969f3b34db490138392506fe25\")");
            }

            @Override
            public void b(f.o.a.b _db) {
                // Removes the posts table together with every cached row in it.
                _db.execSQL("DROP TABLE IF EXISTS `posts`");
            }

            @Override
            protected void c(f.o.a.b _db) {
                // The callback list may be null, so it is checked; callbacks run in list order.
                if (ApiDatabase_Impl.this.g != null) {
                    int _size = ApiDatabase_Impl.this.g.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((i_2.b) ApiDatabase_Impl.this.g.get(_i)).a(_db);
                    }
                }
            }

            @Override
            public void d(f.o.a.b _db) {
                // The database reference is stored before m and the callbacks run, so they all see
                // this handle.
                ApiDatabase_Impl.this.a_4 = _db;
                ApiDatabase_Impl.this.m(_db);
                if (ApiDatabase_Impl.this.g != null) {
                    int _size = ApiDatabase_Impl.this.g.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((i_2.b) ApiDatabase_Impl.this.g.get(_i)).b(_db);
                    }
                }
            }

            @Override
            protected void h(f.o.a.b _db) {
                // Expected shape of posts. Only dbIndex is the primary key, at position 1.
                // comments, likes and liked are required, matching NOT NULL in the create
                // statement. There are no foreign keys or indices.
                HashMap<String, androidx.room.r.f_2.a> _columnsPosts = new HashMap<String, androidx.room.r.f_2.a>(10);
                _columnsPosts.put("dbIndex", new androidx.room.r.f_2.a("dbIndex", "INTEGER", true, 1));
                _columnsPosts.put("id", new androidx.room.r.f_2.a("id", "TEXT", false, 0));
                _columnsPosts.put("userId", new androidx.room.r.f_2.a("userId", "TEXT", false, 0));
                _columnsPosts.put("userUsername", new androidx.room.r.f_2.a("userUsername", "TEXT", false, 0));
                _columnsPosts.put("content", new androidx.room.r.f_2.a("content", "TEXT", false, 0));
                _columnsPosts.put("createdAt", new androidx.room.r.f_2.a("createdAt", "TEXT", false, 0));
                _columnsPosts.put("comments", new androidx.room.r.f_2.a("comments", "INTEGER", true, 0));
                _columnsPosts.put("likes", new androidx.room.r.f_2.a("likes", "INTEGER", true, 0));
                _columnsPosts.put("liked", new androidx.room.r.f_2.a("liked", "INTEGER", true, 0));
                _columnsPosts.put("sortBy", new androidx.room.r.f_2.a("sortBy", "TEXT", false, 0));
                HashSet<androidx.room.r.f_2.b> _foreignKeysPosts = new HashSet<androidx.room.r.f_2.b>(0);
                HashSet<androidx.room.r.f_2.d> _indicesPosts = new HashSet<androidx.room.r.f_2.d>(0);
                androidx.room.r.f_2 _infoPosts = new androidx.room.r.f_2("posts", _columnsPosts, _foreignKeysPosts, _indicesPosts);
                androidx.room.r.f_2 _existingPosts = androidx.room.r.f_2.a(_db, "posts");
                // Any difference from the table on disk stops opening, rather than reading rows
                // under the wrong layout.
                if (!_infoPosts.equals(_existingPosts)) {
                    throw new IllegalStateException("Migration didn't properly handle posts(com.lorretro.flachwitze.api.db.pojo.Post).\n Expected:\n" + _infoPosts + "\n Found:\n" + _existingPosts);
                }
            }
        }, "e593f2969f3b34db490138392506fe25", "7005a2a915907a790e1d25e9726d9242");
        f.o.a.c.b.a _sqliteConfigBuilder = f.o.a.c.b.a(_config.b);
        _sqliteConfigBuilder.c(_config.c);
        _sqliteConfigBuilder.b(_openHelper);
        f.o.a.c.b _sqliteConfig = _sqliteConfigBuilder.a();
        return _config.a.a(_sqliteConfig);
    }

    @Override
    public PostDao postDao() {
        // Double-checked creation gives one PostDaoImpl per database; the volatile field lets the
        // unlocked read see a fully built object.
        if (postDao != null) {
            return postDao;
        } else {
            synchronized (this) {
                if (postDao == null) {
                    postDao = new PostDaoImpl(this);
                }
                return postDao;
            }
        }
    }
}
