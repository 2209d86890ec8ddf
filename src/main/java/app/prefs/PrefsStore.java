/*
 * Package-private wrapper over the single private SharedPreferences file that AppPrefs uses for
 * all its keys. Each put or remove opens its own editor and calls apply. The new value is visible
 * to reads at once, while the disk write happens in the background.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

class PrefsStore
{

    private final SharedPreferences prefs;

    public PrefsStore(Context context)
    {
        // Every key shares this one named file in private mode.
        prefs = context.getSharedPreferences("com.lorretro.flachwitze", Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key, boolean defValue)
    {
        return this.prefs.getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue)
    {
        return this.prefs.getInt(key, defValue);
    }

    public String getString(String key, String defValue)
    {
        return this.prefs.getString(key, defValue);
    }

    public void remove(String key)
    {
        this.prefs.edit().remove(key).apply();
    }

    public void putBoolean(String key, boolean value)
    {
        this.prefs.edit().putBoolean(key, value).apply();
    }

    public void putInt(String key, int value)
    {
        this.prefs.edit().putInt(key, value).apply();
    }

    public void putString(String key, String value)
    {
        prefs.edit().putString(key, value).apply();
    }

}
