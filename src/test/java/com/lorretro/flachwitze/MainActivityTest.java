/*
 * Robolectric tests of MainActivity's first screen: the opening joke and its number, the next
 * button, and the drawer opened from the toolbar. Each test starts a new activity in @Before and
 * idles the main Looper's shadow itself, so posted work and animation time advance only when a
 * test asks for it. The drawer test draws the window frame by frame so that its slide-in runs, and
 * then looks for the item labels among all the texts found in the slider's views.
 */
package com.lorretro.flachwitze;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.lorretro.flachwitze.ui.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void start() {
        activity = TestApp.start();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Depth-first; buttons count too, since they are TextViews, and a view group that is also a
     * TextView has both its own text and its children's collected.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    @Test
    public void startsOnTheFirstJokeWithItsNumber() {
        // The start shows catalog position 0 with the count of all 12 jokes.
        assertEquals("Warum nimmt die Schnecke nie den Aufzug? Sie hat ihr Haus doch schon dabei.", text(R.id.text_joke));
        assertEquals("1 / 12", text(R.id.joke_number));
    }

    @Test
    public void nextShowsTheNextJoke() {
        activity.findViewById(R.id.button_next).performClick();
        // Idling runs the work that the click posted before the texts are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Ein Mann steht mit einem Eimer Farbe im Regen. Fragt ein Passant: Was machen Sie da? Sagt der Mann: Ich warte auf den Regenbogen.", text(R.id.text_joke));
        assertEquals("2 / 12", text(R.id.joke_number));
    }

    @Test
    @Config(qualifiers = "h1000dp")
    public void menuButtonOpensTheDrawerWithItsItems() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Every ImageButton in the toolbar is tapped, which covers the navigation button that
        // opens the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        // The drawer slides in while frames are drawn.
        View screen = activity.getWindow().getDecorView();
        // The bitmap is sized to the decor view so that the whole window is drawn on each frame.
        Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
        // 40 frames of 20 ms give the slide-in 800 ms of main-looper time.
        for (int frame = 0; frame < 40; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            screen.draw(canvas);
        }

        assertTrue(activity.getDrawerController().isDrawerOpen());
        List<String> texts = new ArrayList<>();
        collectTexts(activity.getDrawerController().getSlider(), texts);
        // Each of the seven labels must appear among the collected texts; a failure message lists
        // every text that was found.
        for (int item : new int[]{R.string.drawer_all, R.string.drawer_favorites, R.string.drawer_home,
                R.string.drawer_register, R.string.drawer_login, R.string.drawer_remove_ads, R.string.drawer_weekly_joke}) {
            assertTrue(activity.getString(item) + " in " + texts, texts.contains(activity.getString(item)));
        }
    }
}
