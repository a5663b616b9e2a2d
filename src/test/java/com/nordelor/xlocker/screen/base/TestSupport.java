package com.nordelor.xlocker.screen.base;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.ImageView;

import com.norratec.lib.OnlineUpdateDetector;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the tests. */
public final class TestSupport {
    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The default preferences file that the settings write and the lock screen reads. */
    public static SharedPreferences settings() {
        return context().getSharedPreferences(context().getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS);
    }

    /** Runs queued main-looper tasks one at a time, as a running animation never lets it idle. */
    public static void step(int tasks) {
        for (int i = 0; i < tasks; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /**
     * Removes the windows a test left shown, so that their views detach and the process-wide
     * monitors let go of this test's context before the next test's.
     */
    public static void closeWindows() {
        WindowManagerGlobal global = WindowManagerGlobal.getInstance();
        for (String name : global.getViewRootNames()) {
            global.removeView(global.getRootView(name), true);
        }
    }

    public static int windowCount() {
        return WindowManagerGlobal.getInstance().getViewRootNames().length;
    }

    /** A horizontal drag of dx pixels across the view. */
    public static void drag(View view, float dx) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, 20 + dx / 2, 200, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, 20 + dx, 200, 0));
    }

    /** The colour of the picture a drawable resource holds. */
    public static int colorOf(int drawableId) {
        return BitmapFactory.decodeResource(context().getResources(), drawableId).getPixel(0, 0);
    }

    /** The colour an image view shows. */
    public static int colorOf(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        return bitmap.getPixel(0, 0);
    }

    /** Feeds the online parameters through the Umeng stand-in's file and starts a fresh load. */
    public static void onlineParams(JSONObject params) throws Exception {
        File file = File.createTempFile("umeng", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), params.toString().getBytes("UTF-8"));
        System.setProperty("umeng.params", file.getPath());
        OnlineUpdateDetector.clearCallbacks();
    }

    /** Moves the default time zone so that it is now 22:xx, inside the ads' evening window. */
    public static void eveningNow() {
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        int offset = (22 - utcHour + 24) % 24;
        TimeZone.setDefault(TimeZone.getTimeZone(offset > 12 ? "GMT-" + (24 - offset) + ":00" : "GMT+" + offset + ":00"));
    }
}
