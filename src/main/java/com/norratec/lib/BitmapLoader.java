/*
 * Loads an icon bitmap for a package, trying in turn the shared AdLoader.bitmapCache keyed by
 * image URL, a drawable bundled in the app, and finally a background HTTP download. Cached and
 * bundled results come back from loadImage at once. For a download, loadImage returns null and the
 * result later reaches the caller's ImageLoadCallback through a Handler. downloadBitmap is static
 * and blocking, so it has to run off the main thread, as loadImage's worker thread does.
 */
package com.norratec.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

public final class BitmapLoader {
    private HashMap<String, SoftReference<Bitmap>> bitmapCache;

    public interface ImageLoadCallback {
        void onImageLoaded(Bitmap bitmap, ImageView imageView);
    }

    public BitmapLoader() {
        this.bitmapCache = new HashMap<>();
    }

    public final Bitmap loadImage(final Context context, final String pname, final String url, final ImageView imageView, final ImageLoadCallback callback) {
        Bitmap bitmap = null;
        // An empty image name returns null at once, with no lookup and no callback.
        if (url.equals("")) {
            return null;
        }
        // A cache hit returns the bitmap without invoking the callback.
        if (AdLoader.bitmapCache.get(url) != null && (bitmap = AdLoader.bitmapCache.get(url)) != null) {
            return bitmap;
        }
        // Created on the calling thread, so the callback runs there (in the shown adapters, the UI
        // thread in getView); the worker thread never touches the ImageView itself.
        final Handler handler = new Handler() {
            @Override
            public final void handleMessage(Message message) {
                if (callback != null) {
                    callback.onImageLoaded((Bitmap) message.obj, imageView);
                }
            }
        };
        // A bundled drawable named after the package (dots as underscores) takes precedence over downloading
        String rpname = pname.replace(".", "_");
        int resId = context.getResources().getIdentifier(rpname, "drawable", context.getPackageName());
        if (resId != 0) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
            // The bundled bitmap is cached under the image URL, not the package name, so later
            // calls with that URL hit the cache.
            AdLoader.bitmapCache.put(url, bitmap);
            return bitmap;
        }
        Thread t = new Thread() {
            @Override
            public final void run() {
                Bitmap bmp = BitmapLoader.downloadBitmap(url);
                if (bmp == null) {
                    // After a failed download the cache is read again, in case another load stored
                    // this URL meanwhile; the callback may still receive null.
                    bmp = AdLoader.bitmapCache.get(url);
                } else {
                    AdLoader.bitmapCache.put(url, bmp);
                }
                Message msg = handler.obtainMessage(0, bmp);
                handler.sendMessage(msg);
            }
        };
        t.setPriority(Thread.MAX_PRIORITY);
        t.start();
        // Null here means the image arrives only through the callback.
        return null;
    }

    public static Bitmap downloadBitmap(String url) {
        int curPos = 0;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL imgUrl = new URL(url);
            conn = (HttpURLConnection) imgUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            is = conn.getInputStream();
            int size = conn.getContentLength();
            // A response without a known Content-Length (-1) is rejected, since the loop below
            // bounds reading by that length.
            if (size == -1) {
                return null;
            }
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] data = new byte[512];
            while (true) {
                int readSize = is.read(data);
                if (readSize > 0) {
                    // More bytes than declared also yields null: with a length of 1000, reads of
                    // 512 and 488 fit exactly, but any further byte exceeds the 0 remaining.
                    if (readSize > size - curPos) {
                        return null;
                    }
                    content.write(data, 0, readSize);
                    curPos += readSize;
                } else {
                    // End of stream: decode what was read; BitmapFactory returns null for data it
                    // cannot decode.
                    byte[] bytes = content.toByteArray();
                    return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every return path, including the early null returns, closing the stream and
            // dropping the connection.
            try {
                if (is != null) is.close();
            } catch (IOException e) {
            }
            if (conn != null) conn.disconnect();
        }
    }
}
