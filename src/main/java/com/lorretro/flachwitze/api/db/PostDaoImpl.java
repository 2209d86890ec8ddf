/*
 * Runs the PostDao queries on a RoomDatabase. Writes go through one insertion adapter and two
 * reusable delete statements built in the constructor, and the read maps each cursor row back into
 * a Post. Posts are stored with INSERT OR REPLACE keyed on dbIndex, and the sortBy value creation
 * selects the rows that getCreationPosts reads and deleteCreationPosts removes.
 */
package com.lorretro.flachwitze.api.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import com.lorretro.flachwitze.api.db.pojo.Post;

import androidx.sqlite.db.SupportSQLiteStatement;

/**
 * Each write calls beginTransaction(), then setTransactionSuccessful() only after its statement
 * succeeds, and always calls endTransaction() in finally. If the statement throws, the commit is skipped.
 */
public final class PostDaoImpl implements PostDao {
    private final RoomDatabase database;

    /**
     * Compiles the insert once and binds each Post into it; its column order must match the bind
     * positions below.
     */
    private final EntityInsertionAdapter insertionAdapter;

    /**
     * Each SharedSQLiteStatement hands out one compiled statement that must be released after use
     * so the next caller can reuse it.
     */
    private final SharedSQLiteStatement deleteAllAdapter;

    private final SharedSQLiteStatement deleteCreationAdapter;

    public PostDaoImpl(RoomDatabase database) {
        this.database = database;
        this.insertionAdapter = new EntityInsertionAdapter<Post>(database) {
            @Override
            public String createQuery() {
                // nullif(?, 0) turns a dbIndex of 0 into NULL so AUTOINCREMENT assigns a fresh
                // key, while any other dbIndex replaces the row with that key. Example: a Post
                // built with dbIndex 0 becomes a new row, and one read back with dbIndex 7
                // overwrites row 7. id has no unique constraint, so the same server post inserted
                // twice with dbIndex 0 gives two rows.
                return "INSERT OR REPLACE INTO `posts`(`dbIndex`,`id`,`userId`,`userUsername`,`content`,`createdAt`,`comments`,`likes`,`liked`,`sortBy`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement statement, Post entity) {
                // Positions are 1-based and follow the column list; dbIndex is always bound as a
                // number so nullif can see the 0.
                statement.bindLong(1, entity.getDbIndex());
                // Null strings go through bindNull, since bindString does not accept null.
                if (entity.getId() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, entity.getId());
                }
                if (entity.getUserId() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, entity.getUserId());
                }
                if (entity.getUserUsername() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, entity.getUserUsername());
                }
                if (entity.getContent() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, entity.getContent());
                }
                if (entity.getCreatedAt() == null) {
                    statement.bindNull(6);
                } else {
                    statement.bindString(6, entity.getCreatedAt());
                }
                // The three counters are primitives, so they never bind NULL and always satisfy
                // the NOT NULL columns.
                statement.bindLong(7, entity.getComments());
                statement.bindLong(8, entity.getLikes());
                statement.bindLong(9, entity.getLiked());
                if (entity.getSortBy() == null) {
                    statement.bindNull(10);
                } else {
                    statement.bindString(10, entity.getSortBy());
                }
            }
        };
        this.deleteAllAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM posts";
            }
        };
        this.deleteCreationAdapter = new SharedSQLiteStatement(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM posts WHERE sortBy = 'creation'";
            }
        };
    }

    @Override
    public void insertPosts(Post[] posts) {
        this.database.beginTransaction();
        try {
            // All rows go in one transaction, so if any row fails none are kept; an empty array
            // commits nothing.
            this.insertionAdapter.insert(posts);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    @Override
    public void deleteAll() {
        // Acquired before the transaction and released in finally after endTransaction, so the
        // shared statement is returned even when the delete throws.
        final SupportSQLiteStatement _stmt = this.deleteAllAdapter.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteAllAdapter.release(_stmt);
        }
    }

    @Override
    public Post[] getCreationPosts() {
        // No arguments to bind; createdAt is compared as text, so newest-first order holds only
        // when the strings share a sortable format.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM posts WHERE sortBy = 'creation' ORDER BY createdAt DESC", 0);
        Cursor _cursor = this.database.query(_statement);
        try {
            // Each lookup throws IllegalArgumentException if a column is missing from SELECT *,
            // which the schema check at open rules out.
            int _cursorIndexOfDbIndex = _cursor.getColumnIndexOrThrow("dbIndex");
            int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            int _cursorIndexOfUserId = _cursor.getColumnIndexOrThrow("userId");
            int _cursorIndexOfUserUsername = _cursor.getColumnIndexOrThrow("userUsername");
            int _cursorIndexOfContent = _cursor.getColumnIndexOrThrow("content");
            int _cursorIndexOfCreatedAt = _cursor.getColumnIndexOrThrow("createdAt");
            int _cursorIndexOfComments = _cursor.getColumnIndexOrThrow("comments");
            int _cursorIndexOfLikes = _cursor.getColumnIndexOrThrow("likes");
            int _cursorIndexOfLiked = _cursor.getColumnIndexOrThrow("liked");
            int _cursorIndexOfSortBy = _cursor.getColumnIndexOrThrow("sortBy");
            // The array is sized from the row count and filled in cursor order; with no rows the
            // result is an empty array, never null.
            Post[] _result = new Post[_cursor.getCount()];
            int _index = 0;
            while (_cursor.moveToNext()) {
                final int _tmpDbIndex;
                // dbIndex is NOT NULL, so getInt reads a real key; text columns come back null
                // where NULL was stored.
                _tmpDbIndex = _cursor.getInt(_cursorIndexOfDbIndex);
                final String _tmpId;
                _tmpId = _cursor.getString(_cursorIndexOfId);
                final String _tmpUserId;
                _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
                final String _tmpUserUsername;
                _tmpUserUsername = _cursor.getString(_cursorIndexOfUserUsername);
                final String _tmpContent;
                _tmpContent = _cursor.getString(_cursorIndexOfContent);
                final String _tmpCreatedAt;
                _tmpCreatedAt = _cursor.getString(_cursorIndexOfCreatedAt);
                final int _tmpComments;
                _tmpComments = _cursor.getInt(_cursorIndexOfComments);
                final int _tmpLikes;
                _tmpLikes = _cursor.getInt(_cursorIndexOfLikes);
                final int _tmpLiked;
                _tmpLiked = _cursor.getInt(_cursorIndexOfLiked);
                final String _tmpSortBy;
                _tmpSortBy = _cursor.getString(_cursorIndexOfSortBy);
                // The constructor takes its arguments in column order, the same order the insert
                // binds.
                _result[_index] = new Post(_tmpDbIndex, _tmpId, _tmpUserId, _tmpUserUsername, _tmpContent, _tmpCreatedAt, _tmpComments, _tmpLikes, _tmpLiked, _tmpSortBy);
                _index++;
            }
            return _result;
        } finally {
            // The cursor is closed and the query released on every path, including an exception
            // during mapping.
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public void deleteCreationPosts() {
        // Only rows whose sortBy equals creation are deleted; rows with NULL or any other sortBy
        // stay, since NULL = 'creation' is not true in SQL.
        final SupportSQLiteStatement _stmt = this.deleteCreationAdapter.acquire();
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteCreationAdapter.release(_stmt);
        }
    }
}
