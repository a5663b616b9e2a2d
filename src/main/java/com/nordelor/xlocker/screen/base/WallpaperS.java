/*
 * Runs a live wallpaper that paints one static picture. When the surface gets a size, the engine
 * reads the chosen background index from the app's default shared preferences, decodes that
 * background, scales it to the surface and draws it. Visibility changes, wallpaper offset changes
 * and surface resizes all redraw through drawFrame, which reads the bitmap field those callbacks
 * share.
 */
package com.nordelor.xlocker.screen.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

public class WallpaperS extends WallpaperService {
    private final Handler handler = new Handler();

    @Override
    public Engine onCreateEngine() {
        return new WallpaperEngine();
    }

    /**
     * 壁纸实现
     */
    final class WallpaperEngine extends Engine {
        private final Paint paint = new Paint();
        /**
         * Wraps drawFrame so it can be posted to the shared handler; every path that stops drawing
         * removes it by this same instance.
         */
        private final Runnable drawRunnable = new Runnable() {

            @Override
            public void run() {
                drawFrame();
            }
        };
        private boolean visible;
        private Bitmap bitmap;

        WallpaperEngine() {
            final Paint paint = this.paint;
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setStrokeWidth(2f);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStyle(Paint.Style.STROKE);
        }

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            setTouchEventsEnabled(true);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            handler.removeCallbacks(drawRunnable);
            // Recycles the scaled picture to free its pixel memory at once; the null and
            // isRecycled checks keep a second destroy from touching it.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }

        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            // Becoming visible redraws at once, since the surface may have been covered or changed
            // while hidden.
            if (visible) {
                drawFrame();
            } else {
                handler.removeCallbacks(drawRunnable);
            }
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Any earlier picture was scaled for the old size, so it is freed before a new one is
            // built for width by height.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
            }
            SharedPreferences sp = getBaseContext()
                    .getSharedPreferences(
                            getBaseContext().getPackageName() + "_preferences",
                            Context.MODE_MULTI_PROCESS);
            // The stored preference counts from 1, so it is shifted to an array index: the default
            // 1 gives index 0, and a stored 3 selects backgroundIds[2]; the settings' default 0
            // draws the first wallpaper.
            int s = Math.max(sp.getInt("key_app_select_photo", 1) - 1, 0);
            bitmap = BitmapFactory.decodeResource(getResources(), LockView.backgroundIds[s]);
            // Stretches the decoded image to exactly fill the surface, ignoring aspect ratio, with
            // filtering off.
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
            drawFrame();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            visible = false;
            handler.removeCallbacks(drawRunnable);

        }

        @Override
        public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep,
                                     float yOffsetStep, int xPixelOffset, int yPixelOffset) {
            // The picture does not move with the offsets; the call only repaints the same frame
            // when the home screen scrolls.
            drawFrame();
        }

        void drawFrame() {
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                // lockCanvas returns null when the surface is not ready, and then nothing is drawn
                // or posted.
                c = holder.lockCanvas();
                if (c != null) {
                    c.save();
                    // Clears to opaque black first, so any area the bitmap does not cover shows
                    // black rather than the previous frame.
                    c.drawColor(Color.BLACK);
                    c.drawBitmap(bitmap, 0, 0, paint);
                    c.restore();
                }
            } finally {
                // Unlocking in finally posts the frame even if drawing throws, so the surface is
                // never left locked.
                if (c != null)
                    holder.unlockCanvasAndPost(c);
            }
        }
    }

}
