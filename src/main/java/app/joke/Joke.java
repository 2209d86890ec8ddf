/*
 * Holds one joke as three values fixed in the constructor; the class has no setters, so an
 * instance never changes after creation.
 */
package app.joke;

public class Joke
{
    private final int category;
    private final int id;
    private final String text;

    public Joke(int category, int id, String text)
    {
        this.category = category;
        this.id = id;
        this.text = text;
    }

    public int getCategory()
    {
        return category;
    }

    public int getId()
    {
        return id;
    }

    public String getText()
    {
        return text;
    }
}
