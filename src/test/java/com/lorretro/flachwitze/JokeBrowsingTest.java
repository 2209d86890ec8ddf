/*
 * Robolectric tests that drive MainActivity through its views and check which joke and which "n /
 * total" number are shown: stepping and wrapping, random jumps, the category filters, the
 * favourites list, sharing and copying, reading aloud, and jumping to a typed number. Each test
 * gets a freshly started activity from @Before. Each tap is followed by TestApp.idle() so that
 * work posted by the tap has run before a view is read. Expected texts are looked up in
 * JokeCatalog by position, while the totals such as "12" and "4" fix the catalog's size and its
 * split into categories.
 */
package com.lorretro.flachwitze;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorretro.flachwitze.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import app.joke.JokeCatalog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class JokeBrowsingTest {

    private MainActivity activity;

    /**
     * The position is also the joke's id, as JokeRulesTest checks, so this gives the text expected
     * at a list position of the full catalog.
     */
    private String joke(int position) {
        return JokeCatalog.getInstance(activity).get(position).getText();
    }

    @Before
    public void start() {
        activity = TestApp.start();
    }

    /**
     * Idling after the tap lets handlers that the tap posted finish before the caller asserts on
     * the views.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        TestApp.idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The number label counts within the list being browsed, so the total is 12 for all jokes, 4
     * for a category and the favourites count in favourites.
     */
    private void assertShown(int position, String number) {
        assertEquals(joke(position), text(R.id.text_joke));
        assertEquals(number, text(R.id.joke_number));
    }

    private void openFavourites() {
        TestApp.drawer(activity, 1);
    }

    @Test
    public void nextAndPreviousWrapRandomAlwaysChangesAndTheLastJokeComesBack() {
        // Previous from the first joke wraps to the last, and next from there wraps back to
        // position 0.
        click(R.id.button_prev);
        assertShown(11, "12 / 12");
        click(R.id.button_next);
        assertShown(0, "1 / 12");
        // Each of the 40 random taps must show a different text than before, so random never lands
        // on the joke already shown.
        for (int i = 0; i < 40; i++) {
            String before = text(R.id.text_joke);
            click(R.id.button_rand);
            assertNotEquals(before, text(R.id.text_joke));
        }
        String number = text(R.id.joke_number);
        String shown = text(R.id.text_joke);

        // After a restart the same joke and number must come back, so the position survives the
        // activity being recreated.
        activity.restart();
        activity = TestApp.restarted(activity);
        assertEquals(shown, text(R.id.text_joke));
        assertEquals(number, text(R.id.joke_number));
    }

    @Test
    public void categoryButtonsShowOnlyTheirJokesWithTheButtonHighlighted() {
        int[] buttons = {R.id.category_questions, R.id.category_jokes, R.id.category_sayings};
        // The catalog cycles categories by position, so the button at index first lists positions
        // first, first+3, first+6 and first+9; for example first 1 and k 2 expect position 7 as "3
        // / 4".
        for (int first = 0; first < 3; first++) {
            click(buttons[first]);
            for (int button : buttons) {
                assertEquals(button == buttons[first], activity.findViewById(button).isActivated());
            }
            // frameLayout is the all-jokes choice, and it is not activated while a category is.
            assertFalse(activity.findViewById(R.id.frameLayout).isActivated());
            for (int k = 0; k < 4; k++) {
                assertShown(first + 3 * k, (k + 1) + " / 4");
                click(R.id.button_next);
            }
        }
        // Choosing all jokes again starts from position 0 of the 12.
        click(R.id.frameLayout);
        assertTrue(activity.findViewById(R.id.frameLayout).isActivated());
        assertShown(0, "1 / 12");
    }

    @Test
    public void favouritesToggleListAndFallBackToAllWhenTheLastIsRemoved() {
        // With no favourites yet, opening them only toasts no_favorites_msg and stays on all
        // jokes.
        openFavourites();
        assertEquals(activity.getString(R.string.no_favorites_msg), ShadowToast.getTextOfLatestToast());
        assertShown(0, "1 / 12");

        // The heart's tag holds the drawable id it shows, which lets the test read whether the
        // shown joke is a favourite.
        View heart = activity.findViewById(R.id.image_favorite);
        // Positions 1 and 3 become favourites; moving on to position 4, which is not one, leaves
        // the heart empty.
        click(R.id.button_next);
        click(R.id.image_favorite);
        assertEquals(R.drawable.ic_favorite_filled, heart.getTag());
        click(R.id.button_next);
        click(R.id.button_next);
        click(R.id.image_favorite);
        click(R.id.button_next);
        assertEquals(R.drawable.ic_favorite_empty, heart.getTag());

        openFavourites();
        // The favourites list hides the category row.
        assertEquals(View.GONE, activity.findViewById(R.id.layout_categories).getVisibility());
        assertShown(1, "1 / 2");
        click(R.id.button_next);
        assertShown(3, "2 / 2");
        // Removing the shown favourite leaves only position 1, now "1 / 1".
        click(R.id.image_favorite);
        assertShown(1, "1 / 1");
        // Removing the last favourite falls back to all jokes with the row shown again, at
        // position 4, where all jokes were left before favourites opened.
        click(R.id.image_favorite);

        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_categories).getVisibility());
        assertTrue(activity.findViewById(R.id.frameLayout).isActivated());
        assertShown(4, "5 / 12");
    }

    @Test
    public void shareOffersTheJokeAndALongPressCopiesIt() {
        click(R.id.image_share);
        // Sharing starts a chooser that wraps a send intent carrying the joke as EXTRA_TEXT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(joke(0), send.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.text_joke).performLongClick();
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals(joke(0), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(activity.getString(R.string.joke_copied), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void readButtonSpeaksAndTurnsBackWhenSpeechEndsOrIsStopped() {
        click(R.id.button_next);
        // No idle here, so the label is read while the speech still runs.
        activity.findViewById(R.id.button_read).performClick();
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        assertEquals(joke(1), speech.getLastSpokenText());
        assertEquals(activity.getString(R.string.button_read_stop), text(R.id.button_read));
        // Idling lets the end of the utterance reach the activity, which turns the label back.
        TestApp.idle();
        assertEquals(activity.getString(R.string.button_read), text(R.id.button_read));

        activity.findViewById(R.id.button_read).performClick();
        assertEquals(activity.getString(R.string.button_read_stop), text(R.id.button_read));
        // A tap while speaking stops the engine at once and restores the label.
        activity.findViewById(R.id.button_read).performClick();
        assertTrue(speech.isStopped());
        assertEquals(activity.getString(R.string.button_read), text(R.id.button_read));
    }

    @Test
    public void titleTapJumpsToAClampedNumberAndIgnoresOtherEntries() {
        // Each pair is an entry and the number expected after it: 0 is raised to 1, 99 lowered to
        // 12, and an empty or non-numeric entry keeps the 5 set by the entry before it, so the
        // order matters.
        String[][] entries = {{"0", "1 / 12"}, {"99", "12 / 12"}, {"5", "5 / 12"}, {"", "5 / 12"}, {"fünf", "5 / 12"}};
        for (String[] entry : entries) {
            click(R.id.toolbar);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            ((EditText) dialog.findViewById(R.id.dialog_edittext)).setText(entry[0]);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            TestApp.idle();
            assertEquals(entry[1], text(R.id.joke_number));
        }
    }
}
