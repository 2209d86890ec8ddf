/*
 * Holds the catalog's jokes whose category equals the given one, filtered once in the constructor.
 * Positions index this filtered list, not the catalog, and later catalog changes are not seen.
 */
package app.joke;

import android.app.Activity;

import java.util.ArrayList;

public class CategoryJokes extends JokeSource
{
    private final int category;
    private ArrayList<Joke> jokes;

    private void filterByCategory(Activity activity)
    {
        this.jokes = new ArrayList<>();

        for (Joke joke : JokeCatalog.getInstance(activity).getJokes())
            if (joke.getCategory() == category)
                this.jokes.add(joke);
    }

    public CategoryJokes(Activity activity, int category)
    {
        this.category = category;
        this.filterByCategory(activity);
    }

    @Override
    public int size()
    {
        return jokes.size();
    }

    @Override
    public Joke get(int position)
    {
        // Throws IndexOutOfBoundsException for a position outside 0 to size()-1.
        return jokes.get(position);
    }
}
