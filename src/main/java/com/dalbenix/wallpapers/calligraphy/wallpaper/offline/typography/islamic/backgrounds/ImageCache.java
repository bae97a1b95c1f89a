/*
 * A process-wide LRU of BitmapDrawables keyed by asset path, created lazily by getInstance and
 * filled through put. loadDrawable answers a hit at once. On a miss it hands the work to the
 * caller's ImageLoadTask, which decodes off the main thread and puts the result back here.
 */
package com.dalbenix.wallpapers.calligraphy.wallpaper.offline.typography.islamic.backgrounds;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Images decoded from assets, kept in memory by asset path and shared by every screen, up to an
 * eighth of the app's memory class.
 */
public class ImageCache {
    private static ImageCache instance;

    private final LruCache<String, BitmapDrawable> drawables;

    private ImageCache(int maxBytes) {
        drawables = new LruCache<String, BitmapDrawable>(maxBytes) {
            @Override
            protected int sizeOf(String asset, BitmapDrawable drawable) {
                // Weighs entries in bytes, so the limit is a byte budget. A 64 by 64 bitmap at 4
                // bytes per pixel counts 16,384.
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Memory class is in MB: a class of 64 gives 64 * 1024 * 1024 / 8 = 8,388,608 bytes.
            // The context is read only on this first call.
            instance = new ImageCache(activityManager.getMemoryClass() * 1024 * 1024 / 8);
        }
        return instance;
    }

    /** Returns the cached drawable for the asset, or null after starting the task to load it. */
    public BitmapDrawable loadDrawable(String asset, ImageLoadTask task) {
        BitmapDrawable drawable = drawables.get(asset);
        if (drawable == null) {
            task.execute(this);
        }
        return drawable;
    }

    void put(String asset, BitmapDrawable drawable) {
        drawables.put(asset, drawable);
    }
}
