/*
 * Provides a lazily created singleton that owns a Volley request queue. It also owns a Volley
 * image loader backed by an in-memory LRU cache of bitmaps keyed by URL. The first getInstance
 * call fixes the application context, and later calls ignore their argument.
 */
package com.cybemex.lib_mf_signin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public final class ImageLoader {

    private static ImageLoader instance;
    private static Context context;
    private RequestQueue requestQueue;

    public com.android.volley.toolbox.ImageLoader imageCache;

    private ImageLoader(Context context) {
        ImageLoader.context = context.getApplicationContext();
        // The field is still null inside the constructor, so this branch always builds the queue.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(ImageLoader.context.getApplicationContext());
        }
        this.requestQueue = requestQueue;
        imageCache = new com.android.volley.toolbox.ImageLoader(this.requestQueue, new com.android.volley.toolbox.ImageLoader.ImageCache() {
            // sizeOf is not overridden, so LruCache counts entries. At most 20 bitmaps are held,
            // whatever their size.
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
            @Override
            public final Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public final void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });

    }

    /**
     * This is synchronized so that two threads racing on the first call cannot build two
     * instances.
     */
    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }
}
