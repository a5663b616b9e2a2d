/*
 * Downloads one image on its own thread through BitmapLoader.downloadBitmap and stores it in
 * AdLoader.bitmapCache under its URL only when decoding succeeded.
 */
package com.norratec.lib;

import android.graphics.Bitmap;

final class ImageDownloadThread extends Thread {
    private final String url;
    final BitmapLoader loader;

    ImageDownloadThread(BitmapLoader loader, String url) {
        this.loader = loader;
        this.url = url;
    }

    @Override
    public final void run() {
        Bitmap bmp = BitmapLoader.downloadBitmap(this.url);
        if (bmp != null) {
            AdLoader.bitmapCache.put(this.url, bmp);
        }
    }
}
