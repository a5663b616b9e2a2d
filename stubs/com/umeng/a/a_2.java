/*
 * Stand-in for the Umeng analytics SDK (not rebuilt). Analytics calls record nothing. Online
 * parameters come from a JSON object in the file named by the system property umeng.params instead
 * of Umeng's server: c loads and stores it, and the listener set with a then gets it on the main
 * looper; b reads one stored value.
 */
package com.umeng.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

public final class a_2 {
    private static JSONObject params = new JSONObject();
    private static JSONObject loaded;

    /** Session pause. */
    public static void a(Context context) {
    }

    /** Session resume. */
    public static void b(Context context) {
    }

    /** Event. */
    public static void a(Context context, String event) {
    }

    /** Loads the online parameters; with no file set or readable, nothing is loaded. */
    public static void c(Context context) {
        String path = System.getProperty("umeng.params");
        loaded = null;
        if (path == null) {
            return;
        }
        try {
            loaded = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
            params = loaded;
        } catch (Exception e) {
            loaded = null;
        }
    }

    /** Hands the last loaded parameters to the listener, after the caller's current task. */
    public static void a(final com.umeng.a.b.a listener) {
        final JSONObject json = loaded;
        if (json != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.a(json);
                }
            });
        }
    }

    /** A stored value, "" when there is none. */
    public static String b(Context context, String key) {
        return params.optString(key, "");
    }
}
