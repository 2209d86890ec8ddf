/*
 * Keeps one Room database named api_cache per process, built lazily under double-checked locking
 * from the application context so no Activity is held; Room finds ApiDatabase_Impl to supply the
 * table setup and postDao.
 */
package com.lorretro.flachwitze.api.db;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class ApiDatabase extends RoomDatabase {

    private static volatile ApiDatabase instance;

    public static ApiDatabase getInstance(final Context context) {
        if (instance == null) {
            synchronized (ApiDatabase.class) {
                if (instance == null) {
                    RoomDatabase.Builder<ApiDatabase> builder = Room.databaseBuilder(context.getApplicationContext(), ApiDatabase.class, "api_cache");
                    // When the stored schema version has no migration path, Room drops and
                    // recreates the tables, so cached posts are lost instead of opening failing.
                    builder.fallbackToDestructiveMigration();
                    instance = builder.build();
                }
            }
        }
        return instance;
    }

    public abstract PostDao postDao();

}
