/*
 * Robolectric tests of the prompts met while browsing, the weekly-joke switch with the worker it
 * controls, the toolbar's options menu, and the shop items of the drawer in two regions. Prompts
 * are found through ShadowAlertDialog.getLatestAlertDialog: a helper taps next until the latest
 * dialog changes, so the test fixes the order of the prompts and answers each one by its title.
 * The region comes from @Config qualifiers, and the purchase test lets one purchase through with
 * BillingClient.letNextPurchaseGoThrough. Started intents are taken one at a time from the
 * activity's shadow.
 */
package com.lorretro.flachwitze;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;
import androidx.work.impl.WorkManagerImpl;

import com.android.billingclient.api.BillingClient;
import com.lorretro.flachwitze.ui.MainActivity;
import com.lorretro.flachwitze.worker.RandomJokeWorker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.UUID;

import app.core.common.util.Links;
import app.prefs.AppPrefs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JokeMenuAndShopTest {

    private MainActivity activity;

    /** Shows further jokes until a new dialog opens; null if none opens within 45 jokes. */
    private AlertDialog dialogAfterJokes() {
        // The comparison is by identity, so any newly created dialog counts as a new one, whatever
        // its title.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        // A null result after 45 jokes is what the prompt test uses to prove that no further
        // dialog comes.
        for (int i = 0; i < 45; i++) {
            activity.findViewById(R.id.button_next).performClick();
            TestApp.idle();
            if (ShadowAlertDialog.getLatestAlertDialog() != before) {
                return ShadowAlertDialog.getLatestAlertDialog();
            }
        }
        return null;
    }

    private static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    /**
     * The title is checked before the tap, so a prompt that comes out of order fails here rather
     * than at a later step.
     */
    private void answer(AlertDialog dialog, int titleRes, int button) {
        assertEquals(activity.getString(titleRes), title(dialog));
        dialog.getButton(button).performClick();
        TestApp.idle();
    }

    private Intent started() {
        // Each call removes the intent it returns, so every check reads the intent started by the
        // step just before it.
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * Depth-first, this returns the first CompoundButton in the tree or null; in the drawer the
     * first one found is taken as the weekly switch.
     */
    private static CompoundButton findSwitch(View view) {
        if (view instanceof CompoundButton) {
            return (CompoundButton) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            CompoundButton found = findSwitch(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Builds the worker through WorkManager's factory, with WorkManager's executors, and runs it. */
    private static void runWeeklyWorker() {
        WorkManagerImpl workManager = WorkManagerImpl.getInstance();
        // Empty input, no tags, run attempt 0, and null for the progress and foreground updaters;
        // only the executors and the worker factory come from WorkManager.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), Data.EMPTY, Collections.emptyList(),
                new WorkerParameters.RuntimeExtras(), 0, workManager.getConfiguration().getExecutor(),
                workManager.getWorkTaskExecutor(), workManager.getConfiguration().getWorkerFactory(), null, null);
        // The factory falls back to building the class by name when no custom factory creates it.
        Worker worker = (Worker) params.getWorkerFactory().createWorkerWithDefaultFallback(
                RuntimeEnvironment.getApplication(), RandomJokeWorker.class.getName(), params);
        // doWork runs on the test thread and must report success whether or not it posted
        // anything.
        assertEquals(ListenableWorker.Result.success(), worker.doWork());
    }

    @Test
    public void adPastTenJokesThenEachPromptUntilItIsAnswered() {
        // The fifth earlier start: the sixth qualifies for every prompt.
        new AppPrefs(RuntimeEnvironment.getApplication()).setOpened(5);
        activity = TestApp.start();
        // The first dialog is the ad, and it appears on "11 / 12", after ten next taps from the
        // first joke.
        AlertDialog ad = dialogAfterJokes();
        assertEquals("Anzeige", shadowOf(ad).getMessage().toString());
        assertEquals("11 / 12", ((TextView) activity.findViewById(R.id.joke_number)).getText().toString());

        answer(dialogAfterJokes(), R.string.dialog_recommend_to_friend_title, DialogInterface.BUTTON_NEGATIVE);
        // A positive answer to the pre-rate prompt opens the rate dialog at once, with no further
        // jokes.
        answer(dialogAfterJokes(), R.string.dialog_pre_rate_title, DialogInterface.BUTTON_POSITIVE);
        answer(ShadowAlertDialog.getLatestAlertDialog(), R.string.dialog_rate_title, DialogInterface.BUTTON_POSITIVE);
        // Agreeing to rate opens the app's store page.
        assertEquals(Links.appStoreUri(activity.getPackageName()), started().getData());
        answer(dialogAfterJokes(), R.string.dialog_app_recommendation_title, DialogInterface.BUTTON_NEGATIVE);
        // Once every prompt is answered, 45 more jokes bring no dialog at all, the ad included.
        assertNull(dialogAfterJokes());
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void weeklySwitchDecidesWhetherTheWorkerPostsAJokeThatItsTapOpens() {
        activity = TestApp.start();
        CompoundButton weekly = findSwitch(activity.getDrawerController().getSlider());
        // The weekly switch starts on, so this first tap turns it off.
        weekly.performClick();
        assertFalse(activity.getJokePreferences().isWeeklyJoke());
        NotificationManager notifications = activity.getSystemService(NotificationManager.class);
        runWeeklyWorker();
        // With the switch off, the worker posts no notification.
        assertEquals(0, shadowOf(notifications).size());

        weekly.performClick();
        assertTrue(activity.getJokePreferences().isWeeklyJoke());
        runWeeklyWorker();
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        String text = notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString();

        // Starting the activity from the notification's saved content intent must show the very
        // joke that the notification's text carried.
        MainActivity opened = TestApp.start(shadowOf(notification.contentIntent).getSavedIntent());
        assertEquals(text, ((TextView) opened.findViewById(R.id.text_joke)).getText().toString());
    }

    @Test
    public void optionsMenuRatesRecommendsShowsAboutAndLicencesAndMoreApps() {
        activity = TestApp.start();
        // The more image opens the toolbar's overflow menu, whose items are then run by id.
        activity.findViewById(R.id.image_more).performClick();
        TestApp.idle();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertTrue(toolbar.isOverflowMenuShowing());
        Menu menu = toolbar.getMenu();

        menu.performIdentifierAction(R.id.rate, 0);
        assertEquals(Links.appStoreUri(activity.getPackageName()), started().getData());
        menu.performIdentifierAction(R.id.app_recommendation, 0);
        assertEquals(activity.getString(R.string.dialog_app_recommendation_title), title(ShadowAlertDialog.getLatestAlertDialog()));

        menu.performIdentifierAction(R.id.about, 0);
        Dialog about = ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        // The licences button closes the about dialog and opens an alert whose message lists the
        // libraries used.
        about.findViewById(R.id.button_licenses).performClick();
        TestApp.idle();
        assertFalse(about.isShowing());
        AlertDialog licences = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.licenses), title(licences));
        assertTrue(shadowOf(licences).getMessage().toString().contains("Verwendete Bibliotheken"));

        menu.performIdentifierAction(R.id.more, 0);
        assertEquals(Links.DEVELOPER_MARKET_URI, started().getData());
    }

    @Test
    @Config(qualifiers = "de-rAT")
    public void shopOutsideGermanyOnlyTellsItIsUnavailable() {
        activity = TestApp.start();
        for (long item : new long[]{5, 6}) {
            // Resetting the toasts ensures that each item's check reads the toast that this item
            // caused.
            ShadowToast.reset();
            // Outside Germany both shop items, 5 and 6, only toast that the expansion is
            // unavailable.
            TestApp.drawer(activity, item);
            assertEquals(activity.getString(R.string.msg_err_expansion_unavailable), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    @Config(qualifiers = "de-rDE")
    public void shopInGermanyFailsUnpaidAndAPaidPurchaseRemovesAdsAfterTheRestart() {
        activity = TestApp.start();
        // Without a purchase let through, item 6 toasts msg_err_remove_ads and the cache flag
        // stays off.
        TestApp.drawer(activity, 6);
        assertEquals(activity.getString(R.string.msg_err_remove_ads), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.getJokePreferences().isCache());

        BillingClient.letNextPurchaseGoThrough();
        TestApp.drawer(activity, 5);
        assertEquals(activity.getString(R.string.msg_removed_ads), ShadowToast.getTextOfLatestToast());
        // After the restart the ad view is gone and both shop items are disabled.
        activity = TestApp.restarted(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.ad_view).getVisibility());
        assertFalse(activity.getDrawerController().getDrawerItem(5).isEnabled());
        assertFalse(activity.getDrawerController().getDrawerItem(6).isEnabled());
    }
}
