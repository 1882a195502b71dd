/*
 * Static helpers that read and write typed values in a single SharedPreferences file named
 * "shared_pref_1", opened again with MODE_MULTI_PROCESS on each call. Every read passes a fallback
 * that is returned when the key is absent. Every write opens its own editor and calls apply, so
 * the new value is visible to later reads in this process at once while the disk write finishes in
 * the background.
 */
package mobi.rennovik.weather.widget.samsung.d;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefs {

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences("shared_pref_1", Context.MODE_MULTI_PROCESS);
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return context.getSharedPreferences("shared_pref_1", Context.MODE_MULTI_PROCESS).edit();
    }

    //=================================public get====================================================================//

    public static final String readString(Context context, String key) {
        // Returns null when the key is missing; readStringWithDefault lets the caller choose
        // another fallback.
        return getPrefs(context).getString(key, null);
    }

    public static final String readStringWithDefault(Context context, String key,
            String defaultValue) {
        return getPrefs(context).getString(key, defaultValue);
    }

    public static final int readInt(Context context, String key, final int defaultValue) {
        // As with the other typed getters, a key stored under a different type makes
        // SharedPreferences throw ClassCastException instead of returning the default.
        return getPrefs(context).getInt(key, defaultValue);
    }

    public static final long readLong(Context context, String key, final long defaultValue) {
        return getPrefs(context).getLong(key, defaultValue);
    }

    public static final boolean readBoolean(Context context, String key,
            final boolean defaultValue) {
        return getPrefs(context).getBoolean(key, defaultValue);
    }

    //=================================public set====================================================================//

    public static final void writeString(Context context, String key, String data) {
        // Passing null as data to putString removes the key, so a later readString returns null.
        getEditor(context).putString(key, data).apply();
    }

    public static final void writeInt(Context context, String key, int data) {
        getEditor(context).putInt(key, data).apply();
    }

    public static final void writeLong(Context context, String key, long data) {
        getEditor(context).putLong(key, data).apply();
    }

    public static final void writeBoolean(Context context, String key, boolean data) {
        getEditor(context).putBoolean(key, data).apply();
    }
}
