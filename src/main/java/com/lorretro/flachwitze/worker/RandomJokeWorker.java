/*
 * On each run doWork reads the setting and the joke catalog, picks one joke, builds a tap intent
 * that carries its index to MainActivity, makes sure the channel exists and posts the
 * notification.
 */
package com.lorretro.flachwitze.worker;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.lorretro.flachwitze.R;
import com.lorretro.flachwitze.ui.MainActivity;

import java.util.Random;

import app.joke.JokeCatalog;
import app.prefs.AppPrefs;

/**
 * Runs once a week (scheduled by MainActivity) and, while the weekly joke setting is on, posts a
 * notification with a random joke. Tapping it opens that joke.
 */
public class RandomJokeWorker extends Worker {

    private static final String CHANNEL_ID = "weekly_joke";

    public RandomJokeWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
    }

    @NonNull
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        JokeCatalog catalog = JokeCatalog.getInstance(context);

        // Skipping still returns success, so WorkManager does not retry; the size check also keeps
        // nextInt away from a zero bound, which would throw.
        if (!new AppPrefs(context).isWeeklyJoke() || catalog.size() == 0) {
            return Result.success();
        }

        // The index lies from 0 to size - 1; with 120 jokes, nextInt(120) gives 0 to 119.
        int index = new Random().nextInt(catalog.size());
        String text = catalog.get(index).getText();

        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("joke_index", index);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent and overwrites its
        // extras with the newest index; FLAG_IMMUTABLE is required on recent Android versions.
        PendingIntent tap = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android 8.0; calling this on every run is allowed when the
        // channel already exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.notification_channel_weekly), NotificationManager.IMPORTANCE_DEFAULT));
        }

        // The fixed id 1 makes each new joke replace the previous notification instead of adding a
        // second.
        manager.notify(1, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.article)
                .setContentTitle(context.getString(R.string.notification_weekly_title))
                .setContentText(text)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(text))
                .setContentIntent(tap)
                .setAutoCancel(true)
                .build());

        return Result.success();
    }
}
