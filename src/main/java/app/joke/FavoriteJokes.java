/*
 * Presents the favourite ids from preferences as a joke source. size counts the stored ids, and
 * get passes the id at a position to the catalog as its list position. The id list held here
 * changes only when loadFavorites runs again.
 */
package app.joke;

import com.lorretro.flachwitze.ui.MainActivity;

import java.util.ArrayList;

public class FavoriteJokes extends JokeSource
{
    private final MainActivity activity;

    private ArrayList<Integer> favoriteIds;

    public FavoriteJokes(MainActivity activity)
    {
        this.activity = activity;
        this.loadFavorites();
    }

    @Override
    public int size()
    {
        return favoriteIds.size();
    }

    private int idAt(int position)
    {
        return favoriteIds.get(position);
    }

    @Override
    public Joke get(int position)
    {
        // Throws if the stored id is not a valid position in the catalog's list.
        return JokeCatalog.getInstance(activity).get(idAt(position));
    }

    public void loadFavorites()
    {
        this.favoriteIds= activity.getJokePreferences().getFavorites();
    }

}
