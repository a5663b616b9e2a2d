/*
 * load keeps the drawable for the most recent URI and decodes again only when given a different
 * URI or when the last decode for that URI failed. loadDrawable picks a decoder by URI scheme and
 * returns null on failure.
 */
package com.nordelor.xlocker.screen.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;

/**
 * Lets you load a Drawable from a URI and maintain a current copy of the
 * Drawable.
 */
public final class UriDrawableLoader {

    private Drawable drawable;

    /**
     * Compared against each new URI; it is set before decoding, so a failed decode is retried on
     * the next call with the same URI.
     */
    private Uri lastUri = null;

    private static Drawable loadDrawable(Uri uri, Context context) {

        Drawable result = null;

        if (uri != null) {
            String scheme = uri.getScheme();

            // content and file URIs go through the content resolver; anything else is treated as a
            // plain file-system path.
            if ("content".equals(scheme) || "file".equals(scheme)) {
                try {
                    InputStream is = context.getContentResolver()
                            .openInputStream(uri);
                    result = Drawable.createFromStream(is, null);
                } catch (Exception e) {
                    // Open or decode errors are logged and leave result null rather than
                    // propagating.
                    Log.w("UriToDrawable", "Unable to open content: " + uri, e);
                }
            } else {
                result = Drawable.createFromPath(uri.toString());
            }

            if (result == null) {
                Log.i("UriToDrawable", "resolveUri failed on bad bitmap uri: "
                        + uri);
            }
        }
        return result;
    }

    public final Drawable load(Uri uri, Context context) {
        // A null URI changes nothing and returns whatever drawable was loaded last, possibly null.
        if (uri != null) {
            if (uri.equals(lastUri)) {
                if (drawable != null) {
                    return drawable;
                }
            } else {
                lastUri = uri;
            }
            drawable = loadDrawable(uri, context);
        }
        return drawable;
    }

}
