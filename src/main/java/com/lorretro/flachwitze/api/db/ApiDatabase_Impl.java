/*
 * Builds the SQLite side of ApiDatabase. On open, RoomOpenHelper compares the stored schema
 * version and hash with the ones given here, then creates, migrates or checks the single posts
 * table through the delegate callbacks. onOpen publishes the open handle to mDatabase and starts
 * the invalidation tracker before user callbacks run. clearAllTables and postDao both work on that
 * handle, and postDao hands out one shared PostDaoImpl.
 */
package com.lorretro.flachwitze.api.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class ApiDatabase_Impl extends ApiDatabase {

    private volatile PostDao postDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Only the posts table is tracked, so observers hear about writes to posts and to no other
        // table.
        return new InvalidationTracker(this, "posts");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration _config) {
        // Schema version 3; the two hash strings after the delegate are checked against
        // room_master_table to catch a schema that changed without a version bump.
        RoomOpenHelper _openHelper = new RoomOpenHelper(_config, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase _db) {
                // These columns must match the expected table built in validateMigration below, or opening throws
                // IllegalStateException.
                _db.execSQL("CREATE TABLE IF NOT EXISTS `posts` (`dbIndex` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `id` TEXT, `userId` TEXT, `userUsername` TEXT, `content` TEXT, `createdAt` TEXT, `comments` INTEGER NOT NULL, `likes` INTEGER NOT NULL, `liked` INTEGER NOT NULL, `sortBy` TEXT)");
                // room_master_table holds one row, id 42, whose hash RoomOpenHelper reads on later
                // opens; INSERT OR REPLACE keeps it a single row if creation runs again.
                _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"e593f2969f3b34db490138392506fe25\")");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase _db) {
                // Used by the destructive fallback; createAllTables runs afterwards to rebuild
                // posts empty.
                _db.execSQL("DROP TABLE IF EXISTS `posts`");
            }

            @Override
            protected void onCreate(SupportSQLiteDatabase _db) {
                // onCreate fires only when the file is first created, after createAllTables, so
                // callbacks can seed or adjust the new database.
                if (ApiDatabase_Impl.this.mCallbacks != null) {
                    int _size = ApiDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) ApiDatabase_Impl.this.mCallbacks.get(_i)).onCreate(_db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase _db) {
                // The database reference is stored before internalInitInvalidationTracker and the
                // callbacks run, so they all see this handle.
                ApiDatabase_Impl.this.mDatabase = _db;
                ApiDatabase_Impl.this.internalInitInvalidationTracker(_db);
                if (ApiDatabase_Impl.this.mCallbacks != null) {
                    int _size = ApiDatabase_Impl.this.mCallbacks.size();
                    for (int _i = 0; _i < _size; _i++) {
                        ((RoomDatabase.Callback) ApiDatabase_Impl.this.mCallbacks.get(_i)).onOpen(_db);
                    }
                }
            }

            @Override
            protected void validateMigration(SupportSQLiteDatabase _db) {
                // Each Column is (name, type, notNull, primaryKeyPosition): dbIndex is key
                // position 1 and not null, comments, likes and liked are not null, and the text
                // columns allow NULL, matching the CREATE TABLE above.
                HashMap<String, TableInfo.Column> _columnsPosts = new HashMap<String, TableInfo.Column>(10);
                _columnsPosts.put("dbIndex", new TableInfo.Column("dbIndex", "INTEGER", true, 1));
                _columnsPosts.put("id", new TableInfo.Column("id", "TEXT", false, 0));
                _columnsPosts.put("userId", new TableInfo.Column("userId", "TEXT", false, 0));
                _columnsPosts.put("userUsername", new TableInfo.Column("userUsername", "TEXT", false, 0));
                _columnsPosts.put("content", new TableInfo.Column("content", "TEXT", false, 0));
                _columnsPosts.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0));
                _columnsPosts.put("comments", new TableInfo.Column("comments", "INTEGER", true, 0));
                _columnsPosts.put("likes", new TableInfo.Column("likes", "INTEGER", true, 0));
                _columnsPosts.put("liked", new TableInfo.Column("liked", "INTEGER", true, 0));
                _columnsPosts.put("sortBy", new TableInfo.Column("sortBy", "TEXT", false, 0));
                HashSet<TableInfo.ForeignKey> _foreignKeysPosts = new HashSet<TableInfo.ForeignKey>(0);
                HashSet<TableInfo.Index> _indicesPosts = new HashSet<TableInfo.Index>(0);
                TableInfo _infoPosts = new TableInfo("posts", _columnsPosts, _foreignKeysPosts, _indicesPosts);
                // The live schema is compared whole, so one differing column type, nullability or
                // key position makes the two unequal and opening fails.
                TableInfo _existingPosts = TableInfo.read(_db, "posts");
                if (!_infoPosts.equals(_existingPosts)) {
                    throw new IllegalStateException("Migration didn't properly handle posts(com.lorretro.flachwitze.api.db.pojo.Post).\n Expected:\n" + _infoPosts + "\n Found:\n" + _existingPosts);
                }
            }
        }, "e593f2969f3b34db490138392506fe25", "7005a2a915907a790e1d25e9726d9242");
        // The open helper gets RoomOpenHelper as its callback, so SQLite's create, upgrade and
        // open events reach the delegate above; the factory from the config picks the concrete
        // helper.
        SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(_config.context);
        _sqliteConfigBuilder.name(_config.name);
        _sqliteConfigBuilder.callback(_openHelper);
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
        return _config.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public void clearAllTables() {
        // Rows are deleted but the tables stay; the delete runs in one transaction, so a failure
        // leaves posts untouched.
        beginTransaction();
        try {
            getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `posts`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }

    @Override
    public PostDao postDao() {
        // The volatile field lets this unsynchronized read skip the lock once set, and the second
        // check inside the lock stops two threads from building two PostDaoImpl objects.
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
