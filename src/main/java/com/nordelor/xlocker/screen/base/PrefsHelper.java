/*
 * Reads and writes long and string values in the shared preferences file named apprater, opened in
 * multi-process mode so separate processes of the app see each other's writes.
 */
package com.nordelor.xlocker.screen.base;

import android.content.Context;
import android.content.SharedPreferences;

final public class PrefsHelper {

    public static void putString(Context ctx, String key, String value) {
        SharedPreferences.Editor editor = getEditor(ctx);
        editor.putString(key, value);
        // commit writes synchronously; its success result is ignored.
        editor.commit();
    }


    public static long getLong(Context ctx, String key) {
        SharedPreferences prefs = ctx.getSharedPreferences(
                "apprater", Context.MODE_MULTI_PROCESS);
        // Missing keys yield 0, so callers treat 0 as never set.
        if (prefs.contains(key)) {
            return prefs.getLong(key, 0);
        }
        return 0;
    }

    public static void putLong(Context ctx, String key, long value) {
        SharedPreferences.Editor editor = getEditor(ctx);
        editor.putLong(key, value);
        editor.commit();
    }

    private static SharedPreferences.Editor getEditor(Context ctx) {
        return ctx.getSharedPreferences(
                "apprater", Context.MODE_MULTI_PROCESS).edit();
    }
}
