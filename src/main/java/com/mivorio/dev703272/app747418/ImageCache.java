/*
 * Decodes asset images into drawables on one background thread and keeps them in an LRU cache
 * bounded in kilobytes. A caller passes loadDrawable a path and a callback: a hit returns the
 * drawable at once, while a miss returns null and the callback later runs on the main thread with
 * the decoded result. One instance is shared for the application context.
 */
package com.mivorio.dev703272.app747418;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The app's photos and thumbnails, decoded from the assets off the main thread and kept in a
 * memory-bounded cache.
 */
public final class ImageCache {
    /**
     * Replaced whenever getInstance sees a different application context.
     */
    private static ImageCache instance;

    private final Context appContext;
    private final LruCache<String, BitmapDrawable> cache;
    /**
     * A single thread, so decodes run one at a time in the order they were submitted.
     */
    private final Executor decoder = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageCache(Context appContext) {
        this.appContext = appContext;
        // An eighth of the heap, counted in kilobytes.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                // Counted in KB to match the budget: a 1000x1000 ARGB_8888 bitmap is 4,000,000
                // bytes, which counts as 3906.
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    /** One cache for the app. */
    public static synchronized ImageCache getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.appContext != appContext) {
            instance = new ImageCache(appContext);
        }
        return instance;
    }

    /**
     * Returns the cached drawable at once. Otherwise returns null, and the callback gets the
     * drawable on the main thread once it is decoded.
     */
    public BitmapDrawable loadDrawable(final String assetPath, final ImageLoadCallback callback) {
        BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        // If the same path misses twice before the first decode finishes, each miss schedules its
        // own decode.
        decoder.execute(new Runnable() {
            @Override
            public void run() {
                final BitmapDrawable drawable = decode(assetPath);
                // A failed decode is not cached, and the callback is never called.
                if (drawable == null) {
                    return;
                }
                cache.put(assetPath, drawable);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onImageLoaded(drawable);
                    }
                });
            }
        });
        return null;
    }

    private BitmapDrawable decode(String assetPath) {
        Resources resources = appContext.getResources();
        try {
            InputStream in = resources.getAssets().open(assetPath);
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null for data it cannot decode; the finally block closes
                // the stream either way.
                return bitmap != null ? new BitmapDrawable(resources, bitmap) : null;
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
