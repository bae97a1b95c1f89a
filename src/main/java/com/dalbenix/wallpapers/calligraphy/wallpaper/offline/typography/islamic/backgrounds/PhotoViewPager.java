/*
 * A ViewPager that only adds a field for a selection waiting to be applied.
 */
package com.dalbenix.wallpapers.calligraphy.wallpaper.offline.typography.islamic.backgrounds;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo pager. pendingSelection holds a page selection not yet shown; selecting a page clears
 * it.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * Boxed so that null can mean nothing is pending. It is package-private so code in this
     * package can set it.
     */
    Integer pendingSelection;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
