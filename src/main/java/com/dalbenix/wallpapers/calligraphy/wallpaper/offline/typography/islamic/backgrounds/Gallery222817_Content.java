/*
 * Shows the photos bundled as assets in a swipeable pager, one PhotoViewerFragment per page, and
 * lets the user toggle captions, share the current photo or set it as wallpaper. PhotoPagerAdapter
 * builds each page from three parallel string arrays and keeps weak references to live fragments.
 * Through those references, caption toggles and page callbacks push the shared captionsShown flag
 * into every page. Sharing copies the asset into private storage and hands a provider URI to a
 * chooser. Setting wallpaper first checks storage write permission, then exports to the public
 * Pictures folder and offers an attach-data chooser, with WallpaperManager as the direct route. A
 * receiver registered in onCreate and unregistered in onDestroy turns the wallpaperPending flag
 * into a success toast.
 */
package com.dalbenix.wallpapers.calligraphy.wallpaper.offline.typography.islamic.backgrounds;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery222817_Content extends AndromoActivity implements ViewPager.OnPageChangeListener {
    /**
     * Reacts only while wallpaperPending is true, so wallpaper changes made by other apps produce
     * no toast.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * No shown code assigns this after initialization, so a fresh launch starts with captions
     * hidden and the captions menu item removed.
     */
    private boolean captionsAvailable = false;
    /**
     * Static, so every instance of this activity shares one banner setting.
     */
    private static AndromoActivity.AdSettings adSettings = new AndromoActivity.AdSettings();
    int pendingIndex = -1;
    /**
     * True here, so onCreate honours an "index_position" extra in the launching intent.
     */
    private boolean useIntentIndex = true;
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    /**
     * Evaluated once per instance; gates the menu items, the context menu entry and both wallpaper
     * paths.
     */
    private boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
    private boolean canShare = true;
    /**
     * Set just before WallpaperManager.setStream and cleared on failure or by the receiver, so
     * each successful request gives at most one toast.
     */
    private boolean wallpaperPending = false;
    /**
     * The single caption state that every page is brought in line with; persisted under the key
     * "CaptionState".
     */
    private boolean captionsShown = captionsAvailable;
    /**
     * Set to 2 in requestSetWallpaper and read by the rationale dialog callback, while
     * onRequestPermissionsResult compares against the literal 2.
     */
    private int permissionRequestCode;

    /**
     * Assigned in onCreate before the adapter is attached, so each fragment built by getItem
     * receives the shared cache instead of null.
     */
    private ImageCache imageCache = null;

    @Override
    protected final boolean showAdBanner() {
        return adSettings.shouldShow(this, "none");
    }

    /**
     * Maps the two unpinned detail themes to their pinned counterparts and passes any other theme
     * through, so this screen never uses an unpinned variant of those two.
     */
    @Override
    public final int getThemeResId() {
        int overrideThemeResId = super.getThemeResId();
        if (overrideThemeResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (overrideThemeResId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return overrideThemeResId;
    }

    @Override
    public final String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery222817_activity_title);
    }

    @Override
    protected final boolean isDetailView() {
        return true;
    }

    @Override
    protected final String getContentType() {
        return "Photo";
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Order matters here: caption state is settled first so the fragments created by setAdapter
     * start with the right value, and the cache is obtained before the adapter can call getItem.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActivityTitle(R.string.Gallery222817_activity_title);

        if (savedInstanceState != null) {
            // A saved bundle without the key defaults to showing captions, unlike a fresh start,
            // which follows captionsAvailable.
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            //
            // If there are captions set the start state
            //
            captionsShown = captionsAvailable;
        }

        imageCache = ImageCache.getInstance(this);

        //
        // We need to know when the system wallpaper changes
        //
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
 
        // Converts 16dp to pixels with the current display metrics; at a density of 2.0 the gap
        // between pages is 32 px.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));

        pager.setAdapter(pagerAdapter);
        // The activity itself receives the page callbacks that keep captions in sync while
        // swiping.
        pager.setOnPageChangeListener(this);

        //
        // Start at the position passed in the intent, if any
        //
        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            int index = -1;
            if (extras != null) {
                index = extras.getInt("index_position", -1);
            }
            // A value of -1 means no extra was given; jumping without animation opens the pager
            // directly on the chosen photo.
            if (index != -1) {
                pager.setCurrentItem(index, false);
            }
        }

        // Find the Ad Container
        LinearLayout contentAdContainer = findViewById(R.id.contentAdLayout);

        // Add the Ad View into the ad container.
        AdBanner.show(this, contentAdContainer, AdConfig.Placement.CONTENT);

    }

    /**
     * The receiver registered in onCreate must be released here, because a registered receiver
     * outlives the activity otherwise.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    /**
     * Repeats the same banner placement that onCreate performs.
     */
    @Override
    public final void refreshAds() {
        super.refreshAds();

        // Find the Ad Container
        LinearLayout contentAdContainer = findViewById(R.id.contentAdLayout);

        // Add the Ad View into the ad container.
        AdBanner.show(this, contentAdContainer, AdConfig.Placement.CONTENT);
    }

    /**
     * Creates an ACTION_SEND Intent for the given photo
     */
    private Intent createShareIntent(int photoIndex) {
        // Returns null when sharing is off, when the index has no photo path, or when the copy or
        // URI lookup throws, and callers then skip startActivity.
        if (canShare) {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            File shareFile;
            String photoPath = getPhotoPath(photoIndex);
            if (photoPath != "") {
                // The extension starts at the last dot, so "rose.jpg" gives ".jpg".
                String fileExt = photoPath.substring(photoPath.lastIndexOf("."));
                // The current millisecond time plus the extension gives each share its own file in
                // getFilesDir instead of overwriting an earlier one.
                String uniqueFile = System.currentTimeMillis() + fileExt;
                File shareDir = getFilesDir();
                shareFile = new File(shareDir, uniqueFile);
            } else {
                return null;
            }
            Uri fileUri;
            // The asset is copied into a real file so FileProviderWrapper can produce a URI for it
            // under the authority formed from the package name plus ".provider".
            try (InputStream inStream = getAssets().open(photoPath);
                 OutputStream outStream = new FileOutputStream(shareFile)) {
                byte[] byteBuffer = new byte[1024];
                int byteCount = 0;
                // The loop ends when read reports 0 bytes or end of stream (-1).
                while ((byteCount = inStream.read(byteBuffer, 0, 1024)) > 0) {
                    outStream.write(byteBuffer, 0, byteCount);
                }
                outStream.close();
                inStream.close();
                fileUri = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", shareFile);
            } catch (Exception e) {
                return null;
            }
            // Lets the receiving app open the content URI without holding any storage permission
            // of its own.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            return shareIntent;
        } else {
            return null;
        }
    }

    /**
     * Wraps the share intent in a chooser titled share_using; a null intent from createShareIntent
     * makes this return null as well.
     */
    private Intent createShareChooser(int photoIndex) {
        if (canShare) {
            Intent shareIntent = createShareIntent(photoIndex);
            if (shareIntent != null) {
                return Intent.createChooser(shareIntent,
                        getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Out-of-range indexes and blank array entries both yield "", which callers treat as no photo;
     * entry "a.jpg" gives "Gallery222817/gallery_0/a.jpg", the same prefix that getItem builds on
     * its own, so both must change together.
     */
    private String getPhotoPath(int photoIndex) {
        Resources res = getResources();
        String[] photos = res.getStringArray(R.array.Gallery222817_photo_files);
        if (photoIndex >= 0 && photoIndex < photos.length && !"".equals(photos[photoIndex])) {
            return "Gallery222817/gallery_0/" + photos[photoIndex];
        } else {
            return "";
        }
    }

    /**
     * ACTION_WALLPAPER_CHANGED fires for any wallpaper change; resetting the flag after the toast
     * keeps later external changes silent.
     */
    final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Refreshes the caption state of the fragment at the given position.
     */
    private void refreshFragment(int position, boolean show, boolean force) {
        // Out-of-range positions are ignored, which covers position + 1 past the last page.
        // instantiateItem returns the fragment already held for that position, creating it only if
        // none exists.
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (frag != null) {
                // force is true only when the caption toggle refreshes the page on screen; scroll
                // and selection callbacks pass false.
                frag.updateCaptions(show, force);
            }
        }
    }

    /**
     * Not needed, because caption syncing relies on onPageScrolled and onPageSelected alone.
     */
    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * Both page position and page position + 1 are refreshed because both can be on screen while
     * the pager sits between them. force is false, as the caption state itself is unchanged.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        refreshFragment(position, captionsShown, false);
        refreshFragment(position + 1, captionsShown, false);
    }

    @Override
    public final void onPageSelected(int position) {

        // Clears the pager's pendingSelection whenever a page becomes selected, before that page's
        // captions are refreshed.
        pager.pendingSelection = null;
        refreshFragment(position, captionsShown, false);
    }

    /**
     * Disabled features are removed from the inflated menu, while share is added at runtime and
     * always shown as an action with the share icon.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            if (!captionsAvailable) {
                menu.removeItem(R.id.captions);
            }
            if (!canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (canShare) {
            MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.captions:
                // The shared flag flips before any fragment is touched, so fragments created later
                // by getItem also start in the new state.
                captionsShown = !captionsShown;
                int position = pager.getCurrentItem();

                refreshFragment(position, captionsShown, true);

                //
                // Update the other live fragments to the correct caption state
                //
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment fragment = null;
                    WeakReference<Fragment> weakRef = pagerAdapter.fragmentRefs.get(i);
                    if (weakRef != null) {
                        fragment = weakRef.get();
                    }
                    PhotoViewerFragment frag = (PhotoViewerFragment) fragment;
                    if (i != position && frag != null) {
                        frag.updateCaptions(captionsShown, false);
                    }
                }

                return true;
            case R.id.share:
                // Shares whatever page is current when the item is tapped.
                Intent shareChooser = createShareChooser(pager.getCurrentItem());
                if (shareChooser != null) {
                    startActivity(shareChooser);
                }
                return true;
            case R.id.set_as_wallpaper:
                requestSetWallpaper();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Exporting to public Pictures needs WRITE_EXTERNAL_STORAGE. If it is already granted the
     * wallpaper is applied at once. Otherwise the answer arrives later in
     * onRequestPermissionsResult with request code 2, which applies the page current at that time.
     */
    private void requestSetWallpaper() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When the system asks for a rationale, the request waits until the user presses OK;
            // Cancel shares the listener but does nothing, since only BUTTON_POSITIVE requests.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                showRationaleDialog(getString(R.string.file_save_permission_request), new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery222817_Content.this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                        }
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }
        } else {
            applyWallpaper(pager.getCurrentItem());
        }
    }

    /**
     * Both buttons share one listener, which tells them apart by the which argument.
     */
    private void showRationaleDialog(String message, DialogInterface.OnClickListener clickListener) {
        new android.support.v7.app.AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, clickListener)
                .setNegativeButton(android.R.string.cancel, clickListener)
                .create()
                .show();
    }

    /**
     * A denial, or an empty grantResults from a cancelled request, leaves the wallpaper unchanged
     * without any message.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                applyWallpaper(pager.getCurrentItem());
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Entries are told apart by group id (1 wallpaper, 3 share) and all use item id 0, matching
     * the switch on getGroupId in onContextItemSelected.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (canSetWallpaper) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (canShare) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // A value of -1 means no current page, so the choice goes to the base class.
        int pos = pager.getCurrentItem();
        if (pos == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if (canSetWallpaper) {
                    requestSetWallpaper();
                }
                return true;
            case 2:
                return true;
            case 3:
                if (canShare) {
                    Intent shareChooser = createShareChooser(pos);
                    if (shareChooser != null) {
                        startActivity(shareChooser);
                    }
                }
                return true;
        }

        return super.onContextItemSelected(item);
    }

    /**
     * Below GINGERBREAD, and only when WallpaperHelper reports no attach support, the asset stream
     * goes straight to WallpaperManager; every other case goes through attachAsWallpaper.
     */
    private void applyWallpaper(int photoIndex) {
        if (!canSetWallpaper) {
            return;
        }

        // Older Android versions set the wallpaper directly from the asset stream
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperHelper.isAttachSupported()) {
            String resource = getPhotoPath(photoIndex);
            if (resource != "") {
                try {
                    // Set before setStream because the change broadcast can arrive at any point
                    // afterwards, and reset on failure so a later external change does not show
                    // the success toast.
                    wallpaperPending = true;
                    // try-with-resources closes the asset stream even when setStream throws.
                    try (InputStream in = getResources().getAssets().open(resource)) {
                        WallpaperManager.getInstance(this).setStream(in);
                    }
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this,
                            R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG).show();
                }
            } else {
                return;
            }
        } else {
            attachAsWallpaper(photoIndex);
        }
    }

    /**
     * Exports the photo and offers it to a "set as" chooser, falling back to
     * setting the wallpaper directly when no chooser target exists.
     */
    private void attachAsWallpaper(int photoIndex) {
        if (canSetWallpaper) {
            String photo = getPhotoPath(photoIndex);
            if (photo != "") {
                // With wallpaper set to true, the copy is named "wallpaper" plus the photo's
                // extension, numbered when taken; null means the export failed and already showed
                // a toast.
                Uri wallpaper = exportToPictures(photoIndex, canSetWallpaper);
                if (wallpaper == null) {
                    return;
                }
                Uri mediaStoreUri = getMediaStoreUri(this, new File(wallpaper.getPath()));
                if (mediaStoreUri != null) {
                    Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setAsIntent.setDataAndType(mediaStoreUri, "image/*");
                    setAsIntent.putExtra("mimeType", "image/*");
                    setAsIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                            | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
                    // NEW_TASK lets the chooser start as its own task.
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(chooserIntent);
                    } catch (ActivityNotFoundException ex) {
                        // With no app able to handle ACTION_ATTACH_DATA, WallpaperHelper's
                        // fallback is used if present, and otherwise the asset stream is set
                        // directly as in applyWallpaper.
                        if (WallpaperHelper.hasFallback()) {
                            WallpaperHelper.startFallback(this);
                        } else {
                            try {
                                String resource = getPhotoPath(photoIndex);
                                if (resource != "") {
                                    try {
                                        wallpaperPending = true;
                                        try (InputStream in = getResources().getAssets().open(resource)) {
                                            WallpaperManager.getInstance(this).setStream(in);
                                        }
                                    } catch (IOException e) {
                                        wallpaperPending = false;
                                        Toast.makeText(this,
                                                R.string.failed_to_set_wallpaper,
                                                Toast.LENGTH_LONG).show();
                                    }
                                } else {
                                    return;
                                }
                            } catch (NullPointerException npe) {
                            }
                        }
                    }
                }
            }
        } else {
            return;
        }
    }

    /**
     * obtain mediastore uri
     */
    private static Uri getMediaStoreUri(Context context, File imageFile) {
        // The lookup matches the DATA column against the absolute path; a first row with _ID 42
        // gives EXTERNAL_CONTENT_URI with "42" appended. With no match, an existing file is
        // inserted as a new row holding only DATA, and a missing file gives null.
        String filePath = imageFile.getAbsolutePath();
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            // The cursor is closed on each route before returning.
            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
            cursor.close();
            return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
        }
        if (cursor != null) {
            cursor.close();
        }
        if (imageFile.exists()) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DATA, filePath);
            return context.getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    private Uri exportToPictures(int photoIndex, boolean wallpaper) {
        String photo = getPhotoPath(photoIndex);
        if (photo != "") {
            Uri in = Uri.parse(photo);
            if (in != null) {
                // For "Gallery222817/gallery_0/a.png" the last segment is "a.png" and the
                // extension is ".png".
                String file = in.getLastPathSegment();
                String ext = file.substring(file.lastIndexOf("."));

                // In wallpaper mode the base name becomes "wallpaper" and the extension is kept,
                // so "a.png" is written as "wallpaper.png", or "wallpaper1.png" if that name is
                // taken.
                if (wallpaper) {
                    if (file == null || "".equals(file)) {
                        file = "wallpaper";
                        ext = ".jpg";
                    } else {
                        ext = file.substring(file.lastIndexOf("."));
                        file = "wallpaper";
                    }
                } else {
                    if (file == null || "".equals(file)) {
                        file = "image";
                        ext = ".jpg";
                    }
                }
                File outDir;
                // getExternalStoragePublicDirectory exists only from API 8; older devices get the
                // same Pictures/Dalbenix Wallpaper path built by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    outDir = new File(Environment
                            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Dalbenix Wallpaper");
                } else {
                    outDir = new File(Environment
                            .getExternalStorageDirectory()
                            + File.separator
                            + "Pictures"
                            + File.separator + "Dalbenix Wallpaper" );
                }

                // Creates the folder and any missing parents on the first export.
                if (!outDir.exists()) {
                    outDir.mkdirs();
                }
                String dir = outDir.getAbsolutePath();
                File outFile = null;
                Uri out = null;
                if (dir != null) {
                    // Picks a name not yet on disk, so earlier exports are kept rather than
                    // overwritten.
                    String outTmp = uniqueFileUri(dir, file, ext);
                    if (outTmp != null) {
                        Uri tmp = Uri.parse(outTmp);
                        if (tmp != null) {
                            out = tmp;
                            outFile = new File(out.getPath());
                        }
                    }
                }

                if (outFile != null) {
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package and throws otherwise, which lands in the catch below.
                        AssetFileDescriptor afd = getResources().getAssets().openFd(photo);
                        copyStream(afd, outFile);
                        // Asks the media scanner to index the new file so it shows up in
                        // galleries.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, out));
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return null;
                    }
                }
                return out;
            }
        }
        return null;
    }

    /**
     * Returns a file:// URI in the given directory whose file name does not exist yet.
     */
    private static String uniqueFileUri(String insertDir, String filePrefix, String extension) {
        int cnt = 0;
        String candidate = filePrefix + extension;
        File output = new File(insertDir, candidate);
        while (output.exists()) {
            cnt++;
            candidate = filePrefix + cnt + extension;
            output = new File(insertDir, candidate);
        }
        return "file://" + insertDir + File.separator + candidate;
    }

    /**
     * Copies stream from an AssetFileDescriptor into an output file.
     *
     * @param afd the Input AssetFileDescriptor
     * @param outputFile the output file
     * @throws IOException if an I/O error occurs
     */
    private static void copyStream(AssetFileDescriptor afd, File outputFile) throws IOException {
        // Copies in 8 KB chunks until read returns -1; errors are printed and rethrown so
        // exportToPictures can show its failure toast, and the finally block closes both streams.
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));
            byte[] buffer = new byte[8192];
            int count = 0;

            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Saves the flag under "CaptionState", the key that onCreate and onRestoreInstanceState read
     * back, both defaulting to true.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            savedInstanceState.putBoolean("CaptionState", captionsShown);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The caption flag is set before super restores the view state.
        if (savedInstanceState != null) {
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * FragmentStatePagerAdapter destroys fragments far from the current page and keeps only their
     * saved state; fragmentRefs holds weak handles by position so the activity can reach live
     * pages without keeping them in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Reads the photo array on each call, so the page count follows the resource array.
         */
        @Override
        public final int getCount() {
            Resources res = getResources();
            return res.getStringArray(R.array.Gallery222817_photo_files).length;
        }

        /**
         * The titles and captions arrays must have at least as many entries as photos, paired by
         * position, or the lookup below throws for the extra pages.
         */
        @Override
        public final Fragment getItem(int position) {
            Resources res = getResources();
            if (res != null) {
                String[] photos = res.getStringArray(R.array.Gallery222817_photo_files);
                String[] titles = res.getStringArray(R.array.Gallery222817_photo_titles);
                String[] captions = res.getStringArray(R.array.Gallery222817_photo_captions);
                if (photos != null && titles != null && captions != null) {
                    return PhotoViewerFragment.newInstance("Gallery222817/gallery_0/" + 
                            photos[position],
                            titles[position], captions[position], Gallery222817_Content.this.captionsShown, Gallery222817_Content.this.imageCache);
                } else {
                    return null;
                }
            } else {
                return null;
            }
        }

        /**
         * Clears the weak reference but keeps the map entry, so later lookups for that position
         * get a reference whose get() is null.
         */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> weakRef = fragmentRefs.get(position);
            if (weakRef != null) {
                weakRef.clear();
            }
        }

        /**
         * super returns the fragment already held for this position or creates one through
         * getItem; replacing the reference on each call keeps the map pointing at the most recent
         * fragment.
         */
        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment frag = (PhotoViewerFragment) obj;
                WeakReference<Fragment> weakRef = fragmentRefs.get(position);
                if (weakRef != null) {
                    weakRef.clear();
                }
                weakRef = new WeakReference<Fragment>(frag);
                fragmentRefs.put(position, weakRef);
            }
            return obj;
        }
    }

}
