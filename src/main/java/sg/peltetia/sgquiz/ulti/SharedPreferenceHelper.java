/*
 * Gives typed read and write access to the private SHARED_PRE preferences file. Getters read
 * straight from SharedPreferences and return the given default when the key is absent. Putters and
 * removeValue go through one editor made in the constructor and commit right away.
 */
package sg.peltetia.sgquiz.ulti;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferenceHelper {
    private SharedPreferences sharedPreferences;
    /**
     * One editor is reused for all writes; because every write commits at once, no staged change
     * is left to leak into a later commit.
     */
    private SharedPreferences.Editor editor;

    public SharedPreferenceHelper(Context context) {
        this.sharedPreferences = context.getSharedPreferences(Constants.SHARED_PRE, Context.MODE_PRIVATE);
        this.editor = sharedPreferences.edit();
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        // commit() writes synchronously and returns whether it succeeded; that result is dropped
        // here.
        editor.commit();
    }

    public String getString(String key, String defValue) {
        return this.sharedPreferences.getString(key, defValue);
    }

    /**
     * As with the other getters, SharedPreferences throws ClassCastException if the key holds a
     * value of another type.
     */
    public int getInt(String key, int devalue) {
        return  this.sharedPreferences.getInt(key, devalue);
    }


    public void putBool(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public boolean getBool(String key, boolean defValue) {
        return this.sharedPreferences.getBoolean(key, defValue);
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value);
        editor.commit();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public long getLong(String key, long defValue) {
        return this.sharedPreferences.getLong(key, defValue);
    }

    /**
     * After removal, the getters return the caller's default for this key.
     */
    public void removeValue(String key) {
        editor.remove(key);
        editor.commit();
    }

}
