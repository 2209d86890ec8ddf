package com.lorretro.flachwitze;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.WorkManagerInitializer;

import com.lorretro.flachwitze.ui.MainActivity;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts MainActivity as the start does, and waits for the background calls that answer through
 * runOnUiThread.
 */
final class TestApp {

    private TestApp() {
    }

    static MainActivity start(Intent intent) {
        // The system creates the provider once a process; WorkManager stays set up between tests.
        if (WorkManagerImpl.getInstance() == null) {
            Robolectric.setupContentProvider(WorkManagerInitializer.class, "com.lorretro.flachwitze.workmanager-init");
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    static MainActivity start() {
        return start(null);
    }

    /** Picks a drawer item as a tap does: MainActivity.onItemClick handles it. */
    static void drawer(MainActivity activity, long identifier) {
        activity.getDrawerController().setSelection(identifier, true);
        idle();
    }

    /** The shown TextViews under root, depth first. */
    static List<TextView> shownTexts(View root) {
        List<TextView> found = new ArrayList<>();
        if (root instanceof TextView && root.isShown()) {
            found.add((TextView) root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            found.addAll(shownTexts(((ViewGroup) root).getChildAt(i)));
        }
        return found;
    }

    /** Room refuses queries on the main thread, which runs the tests. */
    static <T> T inBackground(Callable<T> work) throws Exception {
        return Executors.newSingleThreadExecutor().submit(work).get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Follows MainActivity.restart(): the activity finished and started itself anew (after login
     * from a Timer thread, which finishes the activity before it starts the next).
     */
    static MainActivity restarted(MainActivity old) {
        await(() -> shadowOf(old).peekNextStartedActivity() != null);
        Intent next = shadowOf(old).getNextStartedActivity();
        return start(next);
    }
}
