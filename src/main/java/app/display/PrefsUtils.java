/*
 * Reads and writes string values in the private preferences file "videospp". A missing key returns
 * the given default; apply updates memory at once and writes to disk in the background.
 */
package app.display;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsUtils {
    public static String getString(String key,String defaultValue,Context context) {
        SharedPreferences sp = context.getSharedPreferences("videospp", Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }
    public static void putString(String key,String value,Context context) {
        SharedPreferences sp = context.getSharedPreferences("videospp", Context.MODE_PRIVATE);
        SharedPreferences.Editor edt = sp.edit();
        edt.putString(key, value);
        edt.apply();
    }
}
