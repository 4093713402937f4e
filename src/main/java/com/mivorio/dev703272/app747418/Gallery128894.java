/*
 * Shows a scrolling grid of photo thumbnails taken from bundled assets, and lets the user open a
 * photo, share it, or set it as wallpaper. onCreate sizes the cells from the display and builds
 * the layout manager and PhotoAdapter. Each ThumbnailHolder forwards taps to onItemClick, and
 * sends long-press menu choices to onContextItemSelected with the adapter position stored as the
 * item id. The wallpaper action may first ask for storage write permission, and
 * onRequestPermissionsResult resumes it using selectedPosition. setAsWallpaper either streams the
 * asset to WallpaperManager or copies it to the public pictures folder and offers a chooser, while
 * WallpaperReceiver reads the shared wallpaperPending flag.
 */
package com.mivorio.dev703272.app747418;

import android.Manifest;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery128894 extends MivorioActivity implements ItemClickListener {

    /**
     * Static, so every instance of this screen shares one helper, which isParentReachable queries.
     */
    private static MivorioActivity.NavigationHelper parentChecker = new MivorioActivity.NavigationHelper();

    /**
     * -1 means the theme has not been resolved yet; onCreate fills it from ThemeHelper only while
     * it is still -1.
     */
    int themeId = -1;
    /*package*/ PhotoAdapter adapter;
    /**
     * Static and computed once when the class loads; it controls both the wallpaper menu entry and
     * setAsWallpaper.
     */
    private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();
    /**
     * Holders read this flag and wallpaperEnabled to decide whether to attach a context menu at
     * all.
     */
    private static boolean shareEnabled = true;
    /**
     * Holds the chosen position across the asynchronous permission request, so
     * onRequestPermissionsResult can finish the wallpaper action for the right photo.
     */
    private int selectedPosition;
    private int pendingIndex = -1;

    /**
     * Set to 2 before the rationale dialog, which passes it to requestPermissions;
     * onRequestPermissionsResult handles only code 2.
     */
    int requestCode;
    /**
     * True while a direct WallpaperManager set is waiting for the system's wallpaper-changed
     * broadcast; WallpaperReceiver reads it and clears it.
     */
    private boolean wallpaperPending = false;
    /**
     * Registered in onCreate and unregistered in onDestroy, so those two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    private int thumbnailSize = 0;
    private int spanCount = 0;
    protected RecyclerView recyclerView;
    private static final int LINEAR_VERTICAL_LAYOUT = 0;
    private static final int GRID_LAYOUT = 1;
    /**
     * Fixed to grid here; the switch in onCreate and the spacing decoration both depend on it.
     */
    private int layoutMode = GRID_LAYOUT;
    protected RecyclerView.LayoutManager layoutManager;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any wallpaper action can run, so the broadcast that follows a direct
        // set is always seen.
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);
        if (themeId == -1) {
            themeId = ThemeHelper.getThemeId(this);
        }
        // Set title
        setToolbarTitle(R.string.Gallery128894_activity_title);
        // Set up the recycler view

        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        // If the layout has no recycler, adapter stays null and only the ad is loaded.
        if (recyclerView != null) {
            // Get the device width
            Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Set the thumbnail size to 1/3 of the smallest side
            thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            // Integer division, e.g. 1080/360 = 3 columns.
            spanCount = display.getWidth()/thumbnailSize;
            // Rounds the column count up when the division left a remainder, e.g. width 1000 with
            // size 333 gives 3, and since 3 < 3.003 it becomes 4.
            if (spanCount < (double)display.getWidth()/thumbnailSize) spanCount++;
            // Recomputes the cell size so the columns fill the width, e.g. 1000/4 = 250, or 1080/3
            // = 360 when nothing was rounded.
            thumbnailSize = display.getWidth()/spanCount;
            // Tells RecyclerView that adapter changes never resize the list itself, which lets it
            // skip a relayout.
            recyclerView.setHasFixedSize(true);
            // Pick the layout manager for the layout mode
            switch (layoutMode) {
                case LINEAR_VERTICAL_LAYOUT:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case GRID_LAYOUT:
                    layoutManager = new GridLayoutManager(this, spanCount);
                    break;
                // Any unknown mode falls back to a vertical list.
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }

            recyclerView.setLayoutManager(layoutManager);
            // The activity passes itself as the click listener, so taps end in onItemClick.
            adapter = new PhotoAdapter(this, thumbnailSize, this);
            if (layoutMode == GRID_LAYOUT) {
                // Spacing is added only in grid mode, with 4.0F passed to GridSpacingDecoration.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }
        // The ad is loaded whether or not the recycler exists, and onDelayedAdLoad loads it again
        // into the same layout.
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }
    @Override
    protected void setContentView() {
        // Supplies the layout that holds the recycler and the contentAdLayout that onCreate looks
        // up.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Binds file names from a string array resource to square thumbnails loaded through
     * ImageCache, with one ThumbnailHolder per cell.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter{

        private ImageCache imageCache = null;
        private final LayoutInflater inflater;
        String[] photoFiles;
        Resources resources;
        /**
         * Thumbnails use this index array, while sharing and wallpaper use the separate
         * Gallery128894_photo_files array looked up by the same position.
         */
        int photoFilesArrayId = R.array.Gallery128894_photo_index_files;
        private int thumbnailSize;
        private ItemClickListener listener;

        /**
         * Makes the thumbnail square at the computed size and passes taps and long-press menus
         * back to the activity.
         */
        public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener{

            private ItemClickListener listener;
            ImageView thumbnail = null;

            public ThumbnailHolder(View itemView, int thumbnailSize, ItemClickListener listener) {
                super(itemView);
                this.listener = listener;

                itemView.setOnClickListener(this);
                // With both actions disabled no context menu listener is attached, so a long press
                // shows nothing.
                if (wallpaperEnabled || shareEnabled) itemView.setOnCreateContextMenuListener(this);

                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null){
                    // Both width and height are thumbnailSize, matching the cell width computed in
                    // onCreate.
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
                    thumbnail.setLayoutParams(layoutParams);
                }
            }

            @Override
            public final void onClick(View view) {
                if (listener!= null) {
                    // May be RecyclerView.NO_POSITION while the layout is changing; the value is
                    // passed on unchanged.
                    int position = getAdapterPosition();
                    listener.onItemClick(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes the menu item id and the group id encodes the action (1 for
                // wallpaper, 3 for share); onContextItemSelected reads both back.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (wallpaperEnabled){
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled){
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }

        }

        public PhotoAdapter(Context context, int thumbnailSize, ItemClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageCache = ImageCache.getInstance(context);
            resources = context.getResources();
            // Read once in the constructor, so getItemCount stays fixed for this adapter's life.
            photoFiles= resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailHolder thumbnailHolder = (ThumbnailHolder) holder;
            if (thumbnailHolder != null && thumbnailHolder.thumbnail != null) {

                // Thumbnails are read from a fixed asset folder followed by the file name from the
                // array.
                String photoFile = "Gallery128894/gallery_747418_703272_128894/" + photoFiles[position];
                // The callback receives the same view and path as the tag below, so a late load
                // can be matched to the cell it was meant for.
                ImageLoadCallback imageLoadCallback = new ImageLoadCallback(thumbnailHolder.thumbnail, photoFile);
                // Tag is used for recycling
                thumbnailHolder.thumbnail.setTag(photoFile);
                BitmapDrawable photoPic = imageCache.loadDrawable(photoFile, imageLoadCallback);
                // A non-null result means the cache already held the image; the tag is cleared
                // because nothing is pending for this view.
                if (photoPic != null) {
                    // Image has already been loaded
                    thumbnailHolder.thumbnail.setImageDrawable(photoPic);
                    thumbnailHolder.thumbnail.setTag(null);
                }

            }

        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v;
            // Inflates with attachToRoot false, because RecyclerView attaches item views itself.
            v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(v, thumbnailSize, listener);
        }
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout contentAdLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, contentAdLayout);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery128894_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // Parent screen class names come from a resource array.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public final void onItemClick(int index) {
        try {
            // The detail screen is found by name at run time; if the class is absent the catch
            // below makes the tap do nothing.
            Class detailClass = Class.forName("com.mivorio.dev703272.app747418.Gallery128894_Content");
            Intent intent = new Intent(this, detailClass);
            // CLEAR_TOP closes any screens above an existing instance of the detail screen instead
            // of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", index);
            ActivityLauncher.launch(this, intent);
        } catch (ClassNotFoundException e) {
            // No Content Activity, so do nothing.
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        // The item id carries the adapter position set in onCreateContextMenu.
        int index = menuItem.getItemId();
        // A menu built while the position was unknown is handed to the base class.
        if (index == RecyclerView.NO_POSITION) return super.onContextItemSelected(menuItem);
        switch(menuItem.getGroupId()){
            case 1:
                // Set as wallpaper
                if (!wallpaperEnabled) return true;
                // Matches the literal 2 that onRequestPermissionsResult checks for.
                requestCode = 2;
                selectedPosition = index;
                // When permission is already granted the wallpaper is set at once; otherwise the
                // request completes later in onRequestPermissionsResult.
                if (ContextCompat.checkSelfPermission(this,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    // Should we show an explanation?
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Explain to the user why we need to write files
                        String message = getString(R.string.file_save_permission_request);
                        // Only the positive button requests permission; Cancel closes the dialog
                        // and the wallpaper is not set.
                        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                            @Override
                            public final void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case AlertDialog.BUTTON_POSITIVE:
                                        // Request the permission
                                        ActivityCompat.requestPermissions(Gallery128894.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                requestCode);
                                        break;
                                }
                            }
                        };

                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage(message)
                                .setPositiveButton(android.R.string.ok, dialogClickListener)
                                .setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();
                    } else {
                        // No explanation needed, we can request the permission.
                        ActivityCompat.requestPermissions(this,
                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                2);
                    }
                } else {
                    setAsWallpaper(selectedPosition);
                }
                return true;
            // Holders never add group 2, but it is still consumed here.
            case 2:
                // Nothing to do for this group
                return true;
            case 3:
                if (!shareEnabled) return true;
                Intent shareIntent = null;
                if (shareEnabled) {
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");
                    // An empty result means the full-size array has no entry at that position, and
                    // nothing is shared.
                    String photoFile = getPhotoPath(index);
                    if (photoFile == ""){
                        return true;
                    }
                    // The stream is a content URI built by appending the asset path to the app's
                    // provider authority.
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev703272.app747418.provider.FileAssetProvider/" + photoFile));
                    // Wrapping the intent in a chooser makes the user pick the target app each
                    // time.
                    shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                }
                if (shareIntent != null) {
                    startActivity(shareIntent);
                    return true;
                }
                return true;

        }
        return super.onContextItemSelected(menuItem);
    }

    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static helper, passing "material".
        return parentChecker.isParentReachable(this, "material");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        // Other request codes are left to the base class.
        if (permsRequestCode != 2) {
            super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
            return;
        }
        // An empty result array, as from a cancelled request, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            setAsWallpaper(selectedPosition);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Reads the full-size file array, so index must lie within it; a non-empty entry gets the same
     * asset folder prefix used for thumbnails.
     */
    private String getPhotoPath(int index){
        String photoFile = "";
        String[] photoFiles= getResources().getStringArray(R.array.Gallery128894_photo_files);
        if (!"".equals(photoFiles[index])) {
            photoFile = "Gallery128894/gallery_747418_703272_128894/" + photoFiles[index];
        }
        return photoFile;
    }

    private Uri copyAssetToPictures(int index, boolean wallpaper){
        String file = "image";
        String extension;
        String photoFile = getPhotoPath(index);
        if (photoFile == "") {
            // No file
            return null;
        }
        File destination = null;
        Uri contentUri = null;
        // find the next free file to copy it to
        Uri uri = Uri.parse(photoFile);
        if (uri == null) return null;
        // Create the pictures directory if needed
        String uriString = null;
        File path;
        String pictures;
        // Get name and extension
        String lastPathSegment = uri.getLastPathSegment();
        // The extension keeps its dot, e.g. "beach.jpg" gives ".jpg".
        extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
        // Wallpaper copies are named "wallpaper" plus the extension, so repeated sets produce
        // wallpaper.jpg, wallpaper1.jpg and so on.
        if (wallpaper){
            file = "wallpaper";
            if (lastPathSegment == null || "".equals(lastPathSegment)) {
                // No file so just use default
                extension = ".jpg";
            } else {
                extension = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
            }
        } else {
            if (lastPathSegment == null || "".equals(lastPathSegment)) {
                // No file so just use default
                extension = ".jpg";
            } else {
                file = lastPathSegment;
            }
        }
        // FROYO and later use the public Pictures directory; older builds build the same path
        // under the external storage root.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO){
            String picsDir = "" + File.separator + "Kitchen Decorating Ideas";
            path = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), picsDir);
        } else {
            String picsDir = "" + File.separator + "Pictures" + File.separator + "Kitchen Decorating Ideas";
            path = new File(Environment.getExternalStorageDirectory() + picsDir);
        }
        // Creates the folder and any missing parents on first use.
        if(!path.exists()) {
            path.mkdirs();
        }
        pictures = path.getAbsolutePath();
        if (pictures != null)
        {
            // Picks the first free name in the folder without creating the file.
            uriString = buildUniquePath(pictures, file, extension);
        }
        if (uriString != null){
            contentUri = Uri.parse(uriString);
            if (contentUri != null){
                destination = new File(contentUri.getPath());
            }
        }
        if (destination != null) {
            try {
                // openFd throws IOException for assets it cannot open as a descriptor, which goes
                // to the catch below.
                AssetFileDescriptor afd = getResources().getAssets().openFd(photoFile);
                copyStream(afd, destination);
                // Broadcast that a file has been added.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
            } catch (IOException ioe) {
                ioe.printStackTrace();
                // A failed copy leaves no partial file and returns no URI.
                destination.delete();
                return null;
            }
        }
        return contentUri;
    }

    private static String buildUniquePath(String directory, String filename, String extension) {
        String fullFilename = filename + extension;

        File file = new File(directory, fullFilename);
        int n = 0;
        while (file.exists()) {
            fullFilename = filename + (++n) + extension;

            file = new File(directory, fullFilename);
        }

        String fileUri = "file://" + directory + File.separator + fullFilename;

        return fileUri;
    }

    /**
     * Copies through an 8 KB buffer and closes both streams in finally; closing the output flushes
     * its buffer, so a close failure is rethrown as well.
     */
    private static void copyStream(AssetFileDescriptor file, File outFile) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buffer = new byte[8192];
            input = new BufferedInputStream(file.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(outFile));
            // read returns -1 at end of stream, and only the bytes actually read are written.
            for (int read; (read = input.read(buffer)) != -1;) {
                output.write(buffer, 0, read);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Sets the photo at index as wallpaper, either by streaming it straight to WallpaperManager or
     * through an attach-data chooser on a MediaStore copy.
     */
    private void setAsWallpaper(int index) {
        if (!wallpaperEnabled) return;
        // Older platforms set the wallpaper directly unless the chooser is preferred
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.prefersChooser()) {
            String photoFile = getPhotoPath(index);
            if (photoFile == "") {
                // No file
                return;
            }
            try {
                // Set before setStream so the wallpaper-changed broadcast it triggers produces the
                // success toast; the catch clears it again.
                wallpaperPending = true;
                InputStream inputStream = getResources().getAssets().open(photoFile);
                try {
                    WallpaperManager.getInstance(this).setStream(inputStream);
                } finally {
                    inputStream.close();
                }
                getActivityTitleForAnalytics();
            } catch (IOException e) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
            return;
        }
        if (wallpaperEnabled) {
            String photoFile = getPhotoPath(index);
            if (photoFile == "") {
                // No file
                return;
            }
            // wallpaperEnabled is true here, so the copy is named "wallpaper".
            Uri contentUri = copyAssetToPictures(index, wallpaperEnabled);
            if (contentUri == null) {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            Uri newImageUri = null;
            File file = new File(contentUri.getPath());
            String absolutePath = file.getAbsolutePath();
            // Looks for an existing MediaStore row whose data path matches the copy and reuses its
            // id.
            Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ", new String[] { absolutePath }, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                newImageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else {
                // A row is only inserted for a file that really exists.
                if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, absolutePath);
                    // With no matching row, a new row is inserted pointing at the copied file.
                    newImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            if (newImageUri != null) {
                // ACTION_ATTACH_DATA lets the user pick which app uses the image, and the grant
                // flags let that app read the content URI.
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(newImageUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // NEW_TASK is added to the chooser.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();

                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    // No app available to set the wallpaper, so show the fallback dialog or set it directly.
                    if (WallpaperSupport.hasFallback()) {
                        WallpaperSupport.showFallback(this);
                        return;
                    }
                    try {
                        if (photoFile == "") {
                            // No file
                            return;
                        }
                        try {
                            // As in the direct path above, the flag lets WallpaperReceiver show
                            // the success toast.
                            wallpaperPending = true;
                            InputStream inputStream = getResources().getAssets().open(photoFile);
                            try {
                                WallpaperManager.getInstance(this).setStream(inputStream);
                            } finally {
                                inputStream.close();
                            }
                            getActivityTitleForAnalytics();
                        } catch (IOException ex) {
                            wallpaperPending = false;
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    } catch(NullPointerException npe){}
                }
            }
        }

    }
    /**
     * Shows the success toast only while a direct set is pending, then clears the flag, so each
     * direct set produces one toast and wallpaper changes made elsewhere produce none.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery128894.this.wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

}
