/*
 * Typed accessors over PrefsStore for app state: launch count, last joke position, favourite ids,
 * logged-in account fields and several flags. Each getter supplies its own default when the key is
 * absent, and each setter writes through PrefsStore at once. Favourites are kept as one '#'-joined
 * string that setFavorites builds and getFavorites parses back.
 */
package app.prefs;

import android.content.Context;

import java.util.ArrayList;

public class AppPrefs
{

    private final PrefsStore store;

    public AppPrefs(Context context)
    {
        this.store = new PrefsStore(context);
    }

    public int getOpened()
    {
        return store.getInt("opened", 0);
    }

    public int getLastJokeIndex()
    {
        return store.getInt("joke", 0);
    }

    public ArrayList<Integer> getFavorites()
    {
        ArrayList<Integer> list = new ArrayList<>();

        // For example, "3#17" splits into ["3","17"]. An absent key gives [""], whose parse below
        // fails, so an empty list is returned.
        String[] listStr = store.getString("favorites", "").split("#");
        // Only a stored value made solely of '#' characters splits into zero elements.
        if (listStr.length < 1)
            return list;

        try
        {
            for (String id : listStr)
                list.add(Integer.parseInt(id));
        }
        catch(NumberFormatException e)
        {
            // Parsing stops at the first bad id, and ids parsed before it stay in the returned
            // list.
            e.printStackTrace();
        }

        return list;
    }

    public String getEmail()
    {
        // The account getters return these placeholders, not null, when the key is absent.
        return store.getString("email", "-/-");
    }

    public String getUserId()
    {
        return store.getString("user_id", "-1");
    }

    public String getUsername()
    {
        return store.getString("username", "-/-");
    }

    public void setOpened(int opened)
    {
        store.putInt("opened", opened);
    }

    public void setLastJokeIndex(int index)
    {
        store.putInt("joke", index);
    }

    public void setFavorites(ArrayList<Integer> favorites)
    {
        StringBuilder favList = new StringBuilder();
        // For example, [3, 17] becomes "3#17" once the trailing '#' is removed. An empty list
        // stores an empty string.
        for (int id : favorites)
            favList.append(id).append("#");

        if (favList.length() > 0)
            favList.deleteCharAt(favList.length()-1);

        store.putString("favorites", favList.toString());
    }

    public void setEmail(String email)
    {
        store.putString("email", email);
    }

    public void setUserId(String userId)
    {
        store.putString("user_id", userId);
    }

    public void setUsername(String username)
    {
        store.putString("username", username);
    }

    public boolean isCache() {
        return store.getBoolean("cache", false);
    }

    public void setCache(boolean state) {
        store.putBoolean("cache", state);
    }

    public boolean isAppRecommendation() {
        return store.getBoolean("app_recommendation", false);
    }

    public void setAppRecommendation(boolean state) {
        store.putBoolean("app_recommendation", state);
    }

    public void setOpenInstagramAccount(boolean state)
    {
        store.putBoolean("openInstagramAccount", state);
    }

    public boolean isLoggedIn() {
        return store.getBoolean("logged_in", false);
    }

    public void setLoggedIn(boolean state) {
        store.putBoolean("logged_in", state);
    }

    public boolean isRate() {
        return store.getBoolean("rate", false);
    }

    public void setRate(boolean state) {
        store.putBoolean("rate", state);
    }

    public boolean isRecommendToFriend() {
        return store.getBoolean("recommend_to_friend", false);
    }

    public void setRecommendToFriend(boolean state) {
        store.putBoolean("recommend_to_friend", state);
    }

    public boolean isWeeklyJoke() {
        // Defaults to true, unlike the other flags. The key is spelled "weely_joke" and must keep
        // that spelling to read values already stored.
        return store.getBoolean("weely_joke", true);
    }

    public void setWeeklyJoke(boolean state) {
        store.putBoolean("weely_joke", state);
    }

    /**
     * Removes only the account fields. The logged_in flag is left as it is and changes only
     * through setLoggedIn.
     */
    public void clearUser()
    {
        store.remove("email");
        store.remove("username");
        store.remove("user_id");
    }
}
