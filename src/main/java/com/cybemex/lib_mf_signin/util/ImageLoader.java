package com.cybemex.lib_mf_signin.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.a.a.a.l;
import com.a.a.m;

public final class ImageLoader {

    private static ImageLoader instance;
    private static Context context;
    private m requestQueue;

    public com.a.a.a.h imageCache;

    private ImageLoader(Context context) {
        ImageLoader.context = context;
        if (requestQueue == null) {
            requestQueue = l.a(ImageLoader.context.getApplicationContext());
        }
        this.requestQueue = requestQueue;
        imageCache = new com.a.a.a.h(this.requestQueue, new com.a.a.a.h.b_2() {
            private final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(20);
            @Override
            public final Bitmap a(String url) {
                return cache.get(url);
            }

            @Override
            public final void a(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });

    }

    public static synchronized ImageLoader getInstance(Context context) {
        if (instance == null) {
            instance = new ImageLoader(context);
        }
        return instance;
    }
}
