/*
 * Lazily created singleton holding the jokes read from the bundled asset id.txt. The asset is a
 * Java-serialized list of strings, each passed through decode. Entries containing '#' are split
 * into an integer first field and text. List positions skip entries without '#', while each Joke
 * still receives its original entry index i. Any failure while reading is printed, and the jokes
 * added so far are kept.
 */
package app.joke;

import android.content.Context;

import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

public class JokeCatalog extends JokeSource
{
    private static JokeCatalog instance;
    private ArrayList<Joke> jokes;

    // Shifts every character of an asset entry back by one
    private static String decode(String id)
    {
        StringBuilder decoded = new StringBuilder();

        int length = id.length();
        for (int i = 0; i < length; i++)
            decoded.append((char) ((id.charAt(i) - 1)));

        return decoded.toString();
    }

    public static JokeCatalog getInstance(Context context)
    {
        // Not synchronized. The first context passed decides where the assets come from, and later
        // contexts are ignored.
        if (instance == null)
            instance = new JokeCatalog(context);

        return instance;
    }

    private JokeCatalog(Context context)
    {
        this.load(context);
    }

    private void load(Context context)
    {
        this.jokes = new ArrayList<>();
        InputStream is = null;

        try
        {
            is = context.getAssets().open("id.txt");
            ObjectInputStream ois = new ObjectInputStream(is);

            // Unchecked cast. A different serialized type throws ClassCastException, which the
            // catch below swallows.
            List<String> entries = (List<String>) ois.readObject();
            ois.close();

            // Every entry is decoded before any is parsed, so the '#' test below runs on decoded
            // text.
            for (int i = 0; i < entries.size(); i++)
                entries.set(i, decode(entries.get(i)));

            for (int i = 0; i < entries.size(); i++)
            {
                String entry = entries.get(i);

                if (entry.contains("#"))
                {
                    // Only the first two pieces are used. For example, a decoded entry "2#abc#d"
                    // yields 2 and "abc", and the rest is dropped.
                    String[] sEntry = entry.split("#");
                    // Throws NumberFormatException if the first field is not an integer, which
                    // ends loading at that entry.
                    jokes.add(new Joke(Integer.parseInt(sEntry[0]), i, sEntry[1]));
                }
            }

            is.close();
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    @Override
    public int size()
    {
        return this.jokes.size();
    }

    @Override
    public Joke get(int position)
    {
        return this.jokes.get(position);
    }

    public ArrayList<Joke> getJokes()
    {
        return jokes;
    }
}
