/*
 * Built on the main thread with its target view, and executed by ImageCache.loadDrawable with that
 * cache as the only argument. doInBackground reads the asset through the view's Resources and puts
 * the drawable into the cache. onPostExecute, back on the main thread, is the only place the view
 * is touched.
 */
package com.dalbenix.wallpapers.calligraphy.wallpaper.offline.typography.islamic.backgrounds;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread into the cache, then shows it in the view if the view's tag
 * still names that asset (a recycled view may have moved on to another).
 */
public class ImageLoadTask extends AsyncTask<ImageCache, Void, BitmapDrawable> {
    private final ImageView view;
    private final String asset;
    private final Resources resources;

    public ImageLoadTask(ImageView view, String asset) {
        this.view = view;
        this.asset = asset;
        resources = view.getResources();
    }

    @Override
    protected BitmapDrawable doInBackground(ImageCache... caches) {
        try (InputStream in = resources.getAssets().open(asset)) {
            BitmapDrawable drawable = new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
            // Caches the drawable even when the view has moved on, so the next lookup for this
            // asset is a hit.
            caches[0].put(asset, drawable);
            return drawable;
        } catch (IOException e) {
            // A missing or unreadable asset yields null: nothing is cached and onPostExecute
            // leaves the view as it was.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable != null && asset.equals(view.getTag())) {
            view.setImageDrawable(drawable);
        }
    }
}
