/*
 * Base class for animated sprites drawn over the screen. The constructor records the display size,
 * picks one of count numbered drawable variants at random, loads it through a shared bitmap cache
 * and then calls the subclass's update to set the starting motion. Subclasses move the sprite each
 * frame in updateMatrix, keeping their state in motion and turning it into a transform for
 * getBitmap's image.
 */
package com.nordelor.xlocker.screen.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.WindowManager;

import com.norratec.lib.WeakLruCache;

import java.util.Random;

public abstract class FloatingSprite {

    private  static Random random = new Random();
    /**
     * Shared by all sprites and keyed by resource id, so sprites that pick the same variant reuse
     * one decoded bitmap.
     */
    private  static WeakLruCache<Integer, Bitmap> bitmapCache = new WeakLruCache<Integer, Bitmap>(16);
    protected Bitmap bitmap;
    protected int width;
    protected int height;
    public String resName;
    public int count;
    public MotionState motion = new MotionState();

    public FloatingSprite(Context context, String resName, int count) {
        width = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        height = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        this.resName = resName;
        this.count = count;
        // Picks a variant from 0 to count - 1; count must be positive, since Random.nextInt throws
        // otherwise. With resName "leaf" and count 3, the resource looked up is leaf0, leaf1 or
        // leaf2.
        int which = random.nextInt(count);
        int resId = context.getResources().getIdentifier(resName + which, "drawable", context.getPackageName());
        Bitmap cache = bitmapCache.get(resId);
        if(cache != null) {
            bitmap = cache;
        }else{
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            bitmapCache.put(resId, bitmap);
        }
        // Runs the subclass's update before the subclass constructor body, so update can rely only
        // on fields set here.
        update();
    }


    public abstract void update();

    public abstract void updateMatrix(Matrix matrix);

    public final Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Mutable per-sprite position, direction and size, read and written by the subclass's update
     * and updateMatrix.
     */
    public final class MotionState {
        public float x;
        public float y;
        public float speed;
        public float spin;
        public float slope;
        public float angle;
        public float scale;
        public float alpha;
        public float radius;
        public int w;
        public int h;
        public int width;
        public int height;
        public float rotation;
        public float scaleX;
        public float scaleY;
        public float swing;
    }

    static {
        // Evicted bitmaps are recycled to release their memory right away rather than waiting for
        // collection.
        bitmapCache.setListener(new WeakLruCache.EvictionListener() {
            @Override
            public void onEvicted(Object object) {
                Bitmap bitmap = (Bitmap) object;
                if(!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        });
    }
}
