/*
 * Robolectric tests of rules below the UI: how AppPrefs stores the favourites, how JokeCatalog
 * numbers and sorts its twelve entries into categories, and how CategoryJokes filters them. The
 * favourites test reads and writes the SharedPreferences file "com.lorretro.flachwitze" directly,
 * so that the stored text itself is checked and a damaged entry can be planted.
 */
package com.lorretro.flachwitze;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.joke.CategoryJokes;
import app.joke.JokeCatalog;
import app.prefs.AppPrefs;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class JokeRulesTest {

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Null means the key was never written.
     */
    private String storedFavourites() {
        return app.getSharedPreferences("com.lorretro.flachwitze", Context.MODE_PRIVATE).getString("favorites", null);
    }

    @Test
    public void favouritesAreKeptAsIdsJoinedByHashes() {
        AppPrefs prefs = new AppPrefs(app);
        assertEquals(Collections.emptyList(), prefs.getFavorites());

        // The ids keep the order they are given in, with no sorting, both stored and read back.
        prefs.setFavorites(new ArrayList<>(Arrays.asList(7, 0, 11)));
        assertEquals("7#0#11", storedFavourites());
        assertEquals(Arrays.asList(7, 0, 11), prefs.getFavorites());

        // An empty list is stored as an empty string and reads back as empty, the same result as
        // an unset key.
        prefs.setFavorites(new ArrayList<>());
        assertEquals("", storedFavourites());
        assertEquals(Collections.emptyList(), prefs.getFavorites());

        // A damaged entry ends the list: the ids before it are kept.
        app.getSharedPreferences("com.lorretro.flachwitze", Context.MODE_PRIVATE).edit().putString("favorites", "3#x#5").commit();
        assertEquals(Collections.singletonList(3), prefs.getFavorites());
    }

    @Test
    public void catalogDecodesEveryEntryWithItsPositionAsIdAndItsCategory() {
        JokeCatalog catalog = JokeCatalog.getInstance(app);
        assertEquals(12, catalog.size());
        // Categories repeat 0, 3, 4 by position modulo 3; for example position 5 gives 5 % 3 = 2,
        // category 4.
        int[] categories = {0, 3, 4};
        for (int i = 0; i < 12; i++) {
            assertEquals(i, catalog.get(i).getId());
            assertEquals(categories[i % 3], catalog.get(i).getCategory());
        }
        assertEquals("Was ist ein Ofen im Urlaub? Ein Backpacker.", catalog.get(3).getText());
        assertEquals("Montag ist nur der Beweis, dass das Wochenende zu kurz war.", catalog.get(11).getText());
    }

    @Test
    public void categoryJokesKeepOnlyTheirCategoryInCatalogOrder() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        // Each row is a category followed by the ids expected in it; category 1 has no jokes, so
        // its row holds only the category.
        int[][] expected = {{0, 0, 3, 6, 9}, {3, 1, 4, 7, 10}, {4, 2, 5, 8, 11}, {1}};
        for (int[] entry : expected) {
            CategoryJokes jokes = new CategoryJokes(activity, entry[0]);
            List<Integer> ids = new ArrayList<>();
            for (int i = 0; i < jokes.size(); i++) {
                assertEquals(entry[0], jokes.get(i).getCategory());
                ids.add(jokes.get(i).getId());
            }
            List<Integer> wanted = new ArrayList<>();
            for (int i = 1; i < entry.length; i++) {
                wanted.add(entry[i]);
            }
            assertEquals(wanted, ids);
        }
    }
}
