package com.lorretro.flachwitze.api.db;

import android.content.Context;

import androidx.room.h_2;
import androidx.room.i_2;

public abstract class ApiDatabase extends i_2 {

    private static volatile ApiDatabase instance;

    /**
     * Double-checked locking on the volatile field: every caller gets one shared instance, built
     * once from the application context.
     */
    public static ApiDatabase getInstance(final Context context) {
        if (instance == null) {
            synchronized (ApiDatabase.class) {
                if (instance == null) {
                    i_2.a builder = h_2.a(context.getApplicationContext(), ApiDatabase.class, "api_cache");
                    builder.e();
                    instance = (ApiDatabase) builder.d();
                }
            }
        }
        return instance;
    }

    public abstract PostDao postDao();

}
