/*
 * Common contract for indexed joke lists, whose positions run from 0 to size()-1.
 */
package app.joke;

public abstract class JokeSource
{
    public abstract int size();

    public abstract Joke get(int position);
}
