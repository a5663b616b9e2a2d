/*
 * Stand-in for the Umeng analytics SDK (not rebuilt). Analytics calls record nothing. Online
 * parameters come from a JSON object in the file named by the system property umeng.params instead
 * of Umeng's server: updateOnlineConfig loads and stores it, and the listener set with
 * setOnlineConfigureListener then gets it on the main looper; getConfigParams reads one stored value.
 */
package com.umeng.analytics;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONObject;

public final class MobclickAgent {
    private static JSONObject params = new JSONObject();
    private static JSONObject loaded;

    /** Session pause. */
    public static void onPause(Context context) {
    }

    /** Session resume. */
    public static void onResume(Context context) {
    }

    /** Event. */
    public static void onEvent(Context context, String event) {
    }

    /** Loads the online parameters; with no file set or readable, nothing is loaded. */
    public static void updateOnlineConfig(Context context) {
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
    public static void setOnlineConfigureListener(final UmengOnlineConfigureListener listener) {
        final JSONObject json = loaded;
        if (json != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onDataReceived(json);
                }
            });
        }
    }

    /** A stored value, "" when there is none. */
    public static String getConfigParams(Context context, String key) {
        return params.optString(key, "");
    }
}
