/*
 * Builds one pager page: newInstance stores path, title, caption and caption flag in the arguments
 * and hands over the shared cache directly. onCreateView draws the photo from the cache or through
 * an ImageLoadTask, then applies the caption state. updateCaptions may be called before or after
 * the view exists.
 */
package com.dalbenix.wallpapers.calligraphy.wallpaper.offline.typography.islamic.backgrounds;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo pager: the photo, with its title and caption shown or hidden as the
 * caption state says. A long press on the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Plain fields are not kept when the system recreates the fragment, which is why onCreateView
     * refills them.
     */
    private ImageCache imageCache;
    private boolean captionsShown;
    private TextView titleView;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean showCaptions, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        args.putString("title", title);
        args.putString("caption", caption);
        args.putBoolean("showCaptions", showCaptions);
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        fragment.captionsShown = showCaptions;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        Bundle args = getArguments();
        String path = args.getString("path");
        // A fragment restored by the pager was not built by newInstance and has no cache yet.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
            // A restored page takes the caption flag it was created with, not any later value set
            // through updateCaptions.
            captionsShown = args.getBoolean("showCaptions");
        }

        ImageView photo = view.findViewById(R.id.photo);
        // The tag must be set before the task starts, because onPostExecute shows the image only
        // while the tag equals this path.
        photo.setTag(path);
        BitmapDrawable cached = imageCache.loadDrawable(path, new ImageLoadTask(photo, path));
        if (cached != null) {
            photo.setImageDrawable(cached);
        }
        registerForContextMenu(photo);

        titleView = view.findViewById(R.id.title);
        titleView.setText(args.getString("title"));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString("caption"));
        // Forced because captionsShown already equals the value. Unforced, the call would return
        // early and leave the new views at their layout visibility.
        updateCaptions(captionsShown, true);
        return view;
    }

    /** Shows or hides the title and caption; unless forced, only when the state changes. */
    public void updateCaptions(boolean show, boolean force) {
        if (!force && show == captionsShown) {
            return;
        }
        captionsShown = show;
        // Before onCreateView the views are null, so only the flag is stored. The forced call in
        // onCreateView applies it later.
        if (titleView != null) {
            int visibility = show ? View.VISIBLE : View.GONE;
            titleView.setVisibility(visibility);
            captionView.setVisibility(visibility);
        }
    }
}
