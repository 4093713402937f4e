/*
 * Shows a swipeable full-screen photo gallery built from three parallel string-array resources
 * (file names, titles, captions) that point at bundled asset files, with options to toggle
 * captions, share the current photo or set it as wallpaper. onCreate connects a PhotoPagerAdapter
 * to the PhotoViewPager, jumps to the index passed in the launching intent and registers
 * WallpaperReceiver, which onDestroy unregisters. Caption visibility is one activity-wide flag
 * that survives recreation through the saved state and reaches page fragments through
 * updateFragmentState and the adapter's weak fragment map. Setting wallpaper first checks the
 * storage permission, then either streams the asset into WallpaperManager or copies it to public
 * Pictures storage and passes a MediaStore URI to a chooser. wallpaperPending links a direct
 * wallpaper request to the success toast shown when the change broadcast arrives.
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
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev703272.app747418.ads.AdPlacement;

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

// Gallery / Photo Viewer
public class Gallery128892_Content extends MivorioActivity implements ViewPager.OnPageChangeListener  {
    PhotoViewPager viewPager;
    PhotoPagerAdapter pagerAdapter;
    int startPosition = -1;
	/**
	 * When true, onCreate reads "index_position" from the launching intent to choose the first
	 * page shown.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Computed once, when the activity is constructed. When false, the wallpaper entries are left
	 * out of both menus and setAsWallpaper returns at once.
	 */
	private boolean wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();
	/**
	 * Controls whether the share action and the share context entry are added, and
	 * createShareIntent returns null while it is false.
	 */
	private boolean shareEnabled = true;
	/**
	 * When false, the captions toggle is removed from the options menu. It also gives
	 * captionsVisible its starting value.
	 */
	private boolean captionsEnabled = true;
    /**
     * Final, so the same instance registered in onCreate is the one unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Set just before a direct WallpaperManager write and cleared by a failure or by the
     * receiver's toast, so the success toast only appears after a request made here.
     */
    private boolean wallpaperPending = false;
    /**
     * One caption state shared by every page. Field initialisers run in declaration order, so this
     * copies the value captionsEnabled already holds.
     */
    private boolean captionsVisible = captionsEnabled;
    /**
     * Cache instance handed to every PhotoViewerFragment that getItem creates.
     */
    private ImageCache photoStore = null;
    /**
     * Request code used for the storage permission. It is always 2, matching the case handled in
     * onRequestPermissionsResult.
     */
    private int permissionRequestCode;

    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery128892_activity_title);

        // On recreation the saved "CaptionState" wins, defaulting to true if the key is missing.
        // On a first launch the configured captionsEnabled value is used.
        captionsVisible = (savedInstanceState != null) ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;

        // get reference to cache
        photoStore = ImageCache.getInstance(this);

        // receiver for wallpaper notification
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy. Unregistering a receiver that was never
        // registered throws IllegalArgumentException, so both calls must stay together.
        registerReceiver(wallpaperReceiver, filter);

        // Create an adapter for the ViewPager that returns a fragment to represent a photo for each item in a list.
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

        // Pager to contain photo viewers
        viewPager = (PhotoViewPager) findViewById(R.id.pager);

        // Set pixel-based margin
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        // Converts 16 dp to pixels for the gap between pages, for example 32 px on a display with
        // density 2.0.
        viewPager.setPageMargin(pageMargin);

        // Connect the adapter to the view pager
        viewPager.setAdapter(pagerAdapter);
        // The activity listens for page changes so it can push the current caption state to pages
        // as they come into view.
        viewPager.setOnPageChangeListener(this);

        // set position
        if (useIntentIndex) {
            Intent contentIntent = getIntent();
            Bundle extras = contentIntent.getExtras();
            int imageIndex = -1;
            if (extras != null) {
                // -1 means no index was supplied; in that case the pager stays on its default
                // first page.
                imageIndex = extras.getInt("index_position", -1);
            }
            if (imageIndex != -1) {
                // smoothScroll is false, so the pager jumps straight to the requested photo
                // without animating through the pages before it.
                viewPager.setCurrentItem(imageIndex, false);
            }
        }

        LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // Fills the contentAdLayout container using the CONTENT ad placement.
        AdLoader.loadAd(this, layout, AdPlacement.CONTENT);

    }

    protected void onStart()
    {
        super.onStart();
    }

    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        // restore field values once live object is recreated
        if (savedInstanceState != null) {
            // Reads the same key and default as onCreate, so the flag agrees whichever restore
            // path runs.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);

    }

    protected void onResume()
    {
        super.onResume();
    }


    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);

        if (savedInstanceState != null) {
            // Writes the key that onCreate and onRestoreInstanceState read back.
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }


    protected void onPause()
    {
      super.onPause();

    }

    protected void onStop()
    {
        super.onStop();
    }

    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Acknowledge changes of the current page in the viewPager by updating fragments
    //////////////////////////////////////////////////////////////////////////////////
    @Override
    public void onPageScrollStateChanged(int i) {}

    /**
     * While dragging, both page i and page i + 1 can be partly on screen, so both get the caption
     * state without animation. updateFragmentState ignores i + 1 when i is the last page.
     */
    @Override
    public void onPageScrolled(int i, float f, int positionOffsetPixels) {
        updateFragmentState(i, captionsVisible, false);
        updateFragmentState(i + 1, captionsVisible, false);
    }

    @Override
    public void onPageSelected(int i) {
        // when we finish the current "page"
        viewPager.touchListener = null;
        updateFragmentState(i, captionsVisible, false);
    }

    /**
     * Applies caption visibility to one page. The bounds check against getCount makes indices such
     * as -1, or i + 1 on the last page, do nothing. instantiateItem returns the fragment already
     * held for that position or creates one through getItem, and it also refreshes the adapter's
     * weak reference for that position.
     */
    private void updateFragmentState(final int index, boolean showCaptions, boolean animate) {

        // apply the caption visibility to the fragment at the given page
        if (index >= 0 && index < pagerAdapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, index);
            if (fragment != null) {
                fragment.setCaptionsVisible(showCaptions, animate);
            }
        }
    }

    //////////////////////////////////////////
    // End Acknowledge changes of the current page and adjacent pages.
    //////////////////////////////////////////

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery128892_activity_title);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Swaps each of the two unpinned detail styles for its pinned counterpart. Any other style
     * from the base class is returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {

        // use the pinned variant of an unpinned detail theme
        int pinnedOverrideResId = super.getDetailOverridesResId();
        if (pinnedOverrideResId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (pinnedOverrideResId == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        else {
            return pinnedOverrideResId;
        }
    }

    protected boolean isParentReachable() {
        // Delegates to the shared static navigationHelper, passing the "material" key.
        return navigationHelper.isParentReachable(this, "material");
    }

    ///////////////////////////////////////////////////////////////////////////
    // Option properties
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // Captions and wallpaper entries come from the XML menu and are removed when their
            // feature is off.
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareEnabled) {
            // The share item is added in code with the R.id.share id, which onOptionsItemSelected
            // switches on. SHOW_AS_ACTION_ALWAYS keeps it in the toolbar as an icon.
            MenuItem shareItem =  menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (shareItem != null) {
                    shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    shareItem.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        // Super runs last, so the base class can add its own items and decide whether the menu is
        // shown.
        return super.onCreateOptionsMenu(menu);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Context menu
    ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // The entries are told apart only by group id (1 for wallpaper, 3 for share). Every item
        // id is 0, which is why onContextItemSelected switches on getGroupId rather than the item
        // id.
        if (wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {

        int currentPosition = viewPager.getCurrentItem();
        // A position of -1 falls through to the base class without acting.
        if (currentPosition == -1) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if (wallpaperEnabled) {
                    setWallpaperWithPermission();
                }
                return true;
            case 2:
                return true;
            case 3:
                if (shareEnabled) {
                    Intent shareIntent = createShareIntent(currentPosition);
                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                return true;
        }

        return super.onContextItemSelected(item);

    }

    ///////////////////////////////////////////////////////////////////////
    // Options Properties
    ///////////////////////////////////////////////////////////////////////
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.captions:
                // Flips the shared flag. The current page animates the change, and every other
                // live fragment reached through the weak map is updated silently. Pages created
                // later pick up the new value because getItem passes captionsVisible.
                captionsVisible = !captionsVisible;
                int index = viewPager.getCurrentItem();
                updateFragmentState(index, captionsVisible, true);
                for (int iPhoto = 0; iPhoto < pagerAdapter.getCount(); iPhoto++) {
                    Fragment fragment = null;
                    // A reference can be missing, cleared by destroyItem, or emptied by garbage
                    // collection, so both the reference and its referent are checked.
                    WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(iPhoto);
                    if (fragmentRef != null) {
                        fragment = fragmentRef.get();
                    }
                    PhotoViewerFragment pageFragment = (PhotoViewerFragment) fragment;
                    if (iPhoto != index && pageFragment != null) {
                        pageFragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
                return true;
            case R.id.set_as_wallpaper:
                setWallpaperWithPermission();
                return true;
            case R.id.share:
                    // Shares whichever page is currently on screen.
                    Intent newIntent = createShareIntent(viewPager.getCurrentItem());
                    startActivity(newIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * Storage permission is needed because the wallpaper path may write a copy into public
     * Pictures. If the permission is granted, the wallpaper is set at once. Otherwise, when a
     * rationale is due, a dialog is shown whose OK button sends the request, and Cancel does
     * nothing; without a rationale the request is sent directly. Either way the answer arrives in
     * onRequestPermissionsResult.
     */
    private void setWallpaperWithPermission() {
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        switch (i) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery128892_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }

                    }
                };
                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, clickListener)
                        .setNegativeButton(android.R.string.cancel, clickListener)
                        .create()
                        .show();
            }
            else {
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        2);
            }
        }
        else {
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }
    /**
     * Handles the storage request (code 2). An empty result array means the prompt was dismissed,
     * and only a grant in the first slot goes on to set the current page as wallpaper. Any other
     * code is passed to the base class.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {

        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    setAsWallpaper(viewPager.getCurrentItem());

                }
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /////////////////////////////////////////////////////////////////////
    // Helper Methods
    /////////////////////////////////////////////////////////////////////
    private static void copyAssetToFile(AssetFileDescriptor assetFile, File targetFile) throws IOException {
        // Copies an asset into a file through an 8 KB buffer until read returns -1, and closes
        // both streams in finally. IOExceptions are printed and rethrown so copyImageToGallery can
        // delete the partial file.
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buffer = new byte[8192];
            int length;
            input = new BufferedInputStream(assetFile.createInputStream());
            output = new BufferedOutputStream(new FileOutputStream(targetFile));
            while ((length = input.read(buffer)) != -1) {
                output.write(buffer, 0, length);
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
     * Builds an ACTION_SEND intent of type image/jpeg whose EXTRA_STREAM is a content URI made by
     * appending the asset path to the app's file-asset provider authority, then wraps it in a
     * chooser. It returns null when sharing is off or the position has no photo path.
     */
    private Intent createShareIntent(int position) {
        if (!shareEnabled) {
            return null;
        }

        Intent newIntent = null;

        if (shareEnabled) {
            newIntent = new Intent(Intent.ACTION_SEND);
            newIntent.setType("image/jpeg");
            String fileName = getPhotoPath(position);
            // An empty path from getPhotoPath means there is nothing to share, so no intent is
            // built.
            if (fileName != "") {
                Uri fileUri = Uri.parse("content://com.mivorio.dev703272.app747418.provider.FileAssetProvider/" + fileName);
                newIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
            } else {
                newIntent = null;
            }
        }

        if (newIntent != null) {
            String chooserTitle = getString(R.string.share_using);
            newIntent = Intent.createChooser(newIntent, chooserTitle);
        }
        return newIntent;

    }

    private Uri copyImageToGallery(int position, boolean isWallpaper) {

        String fileName = getPhotoPath(position);
        File newFile = null;
        Uri newUri = null;

        if (fileName != "") {
            Uri fileUri = Uri.parse(fileName);
            if (fileUri != null) {
                String sourceFileName = fileUri.getLastPathSegment();
                String destFileName;

                // The extension keeps its leading dot, for example ".png" from "photo3.png".
                String extension = sourceFileName.substring(sourceFileName.lastIndexOf("."));

                if (isWallpaper) {
                    if (sourceFileName == null || "".equals(sourceFileName)) {
                        sourceFileName = "wallpaper";
                        extension = ".jpg";
                    } else {
                        // As a worked example, "photo3.png" becomes base "wallpaper" with ".png",
                        // which buildUniqueFileUri may turn into "wallpaper1.png" if
                        // "wallpaper.png" already exists.
                        extension = sourceFileName.substring(sourceFileName.lastIndexOf("."));
                        sourceFileName = "wallpaper";

                    }
                }

                else {
                    if (sourceFileName == null || "".equals(sourceFileName)) {
                        sourceFileName = "image";
                        extension = ".jpg";
                    }
                }

                File dir;
                // Builds from FROYO (API 8) on use the public Pictures directory API. Earlier
                // builds put the same path together by hand from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    dir = new File(
                            Environment
                                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                            File.separator + "Kitchen Decorating Ideas"
                    );
                }
                else {
                    dir = new File(
                            Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                                    + File.separator + "Kitchen Decorating Ideas"
                    );
                }

                if (!dir.exists()) {
                    // The folder is created on demand, including any missing parent folders.
                    dir.mkdirs();
                }

                String dirPath = dir.getAbsolutePath();

                if (dirPath != null) {
                    destFileName = buildUniqueFileUri(dirPath, sourceFileName, extension);
                }
                else {
                    destFileName = null;
                }

                if (destFileName != null) {
                    newUri = Uri.parse(destFileName);
                    if (newUri != null) {
                        newFile = new File(newUri.getPath());
                    }
                }

                if (newFile != null) {
                    try {
                        copyAssetToFile(getResources().getAssets().openFd(fileName), newFile);
                        // The scan broadcast lets MediaStore and gallery apps see the new file.
                        // setAsWallpaper then looks for that file's MediaStore row.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newUri);
                        sendBroadcast(mediaScanIntent);
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        // A failed copy leaves no partial file and returns no URI.
                        newFile.delete();
                        return null;
                    }
                }
            }
        }
        return newUri;
    }

    // find a unique name file.jpg, file1.jpg, file2.jpg, etc
    private static String buildUniqueFileUri(String dirPath, String baseName, String extension) {

        String finalName = baseName + extension;

        File newFile = new File(dirPath, finalName);
        int counter = 0;

        while (newFile.exists() == true) {
            counter++;
            finalName = baseName + counter + extension;
            newFile = new File(dirPath, finalName);
        }

        return "file://" + dirPath + File.separator + finalName;

    }

    /**
     * Uses one of two strategies. Below GINGERBREAD (API 9), unless WallpaperSupport prefers a
     * chooser, the asset is streamed straight into WallpaperManager. Otherwise the photo is copied
     * into the gallery, given a MediaStore content URI, and offered through an ATTACH_DATA chooser
     * so the user picks the app that applies it.
     */
    private void setAsWallpaper(int position) {

        if (!wallpaperEnabled) {
            return;
        }

        String filePath;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.prefersChooser()) {

            // set the wallpaper directly from the asset
            filePath = getPhotoPath(position);
            if (!(filePath == "")) {
                try {
                    // Raised before the write so the WALLPAPER_CHANGED broadcast triggers the
                    // success toast. It is lowered on IOException, so a later unrelated change
                    // shows no toast.
                    wallpaperPending = true;
                    InputStream in = getResources().getAssets().open(filePath);
                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                    try {
                        wallpaperManager.setStream(in);
                    } finally {
                        in.close();
                    }
                    getActivityTitleForAnalytics();
                } catch (IOException ioException) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }

        } else {


            if (!wallpaperEnabled) {
                return;
            }

            filePath = getPhotoPath(position);

            if (filePath == "") {
                return;
            }

            // wallpaperEnabled is always true at this point because the method returned earlier
            // otherwise, so the copy is named "wallpaper".
            Uri newUri = copyImageToGallery(position, wallpaperEnabled);
            if (newUri == null) {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }
            Uri uriToImage;
            File newFile = new File(newUri.getPath());
            String absoluteFilename = newFile.getAbsolutePath();

            // Looks for a MediaStore row whose DATA column equals the copy's absolute path, since
            // the scan broadcast may already have indexed it.
            Cursor cursor = getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] { MediaStore.Images.ImageColumns._ID },
                    MediaStore.Images.ImageColumns.DATA + "=? ",
                    new String[] { absoluteFilename }, null);

            if (cursor != null && cursor.moveToFirst()) {

                int idColumnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID);
                int id = cursor.getInt(idColumnIndex);
                // Turns the row id into a content URI, for example id 42 gives
                // EXTERNAL_CONTENT_URI + "/42".
                uriToImage = Uri.withAppendedPath(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        String.valueOf(id));

            } else if (newFile.exists()) {

                // Use insert method
                ContentValues data = new ContentValues();
                // If the file exists but is not indexed yet, a row is inserted with just its path,
                // which gives a new content URI. If neither case applies, the URI stays null and
                // no chooser is launched.
                data.put(MediaStore.Images.Media.DATA, absoluteFilename);
                uriToImage = getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, data);

            }
            else {
                uriToImage = null;
            }

            if (cursor != null) {
                cursor.close();
            }
            if (uriToImage != null) {
                int flags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;

                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(uriToImage, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(flags);

                Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                // Adds NEW_TASK to the chooser so the chosen app starts in its own task.
                chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivityTitleForAnalytics();

                try {
                    startActivity(chooser);
                } catch (ActivityNotFoundException e) {
                    // When no app can handle ATTACH_DATA, a WallpaperSupport fallback is
                    // preferred. Without one, the same direct WallpaperManager stream used on old
                    // builds is tried.
                    if (WallpaperSupport.hasFallback()) {
                        WallpaperSupport.showFallback(this);
                    } else {
                        try {
                            filePath = getPhotoPath(position);
                            if (!(filePath == "")) {
                                try {
                                    wallpaperPending = true;
                                    InputStream in = getResources().getAssets().open(filePath);
                                    WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
                                    try {
                                        wallpaperManager.setStream(in);
                                    } finally {
                                        in.close();
                                    }
                                    getActivityTitleForAnalytics();
                                } catch (IOException ioException) {
                                    wallpaperPending = false;
                                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                }
                            }
                        } catch (NullPointerException exx) {
                            // ignored
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps a pager position to an asset-relative path inside the gallery's two-level asset folder,
     * for example entry "p.jpg" becomes "Gallery128892/gallery_747418_703272_128892/p.jpg". It
     * returns "" for an out-of-range position or a blank entry, and every caller treats "" as
     * nothing to act on.
     */
    private String getPhotoPath(int position) {
        Resources res = getResources();
        String[] photoPaths = res.getStringArray(R.array.Gallery128892_photo_files);
        String photoPath = "";
        if (position >= 0 && position < photoPaths.length) {
            if (!"".equals(photoPaths[position])) {
                photoPath = "Gallery128892" + File.separator + "gallery_747418_703272_128892" + File.separator + photoPaths[position];
            }
        }
        return photoPath;
    }

    // Shows a confirmation once a wallpaper set by this activity has been applied
    private final class WallpaperReceiver extends BroadcastReceiver {

        /**
         * WALLPAPER_CHANGED fires for any wallpaper change, so the toast depends on
         * wallpaperPending. Clearing the flag limits it to one toast per request.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Creates one PhotoViewerFragment per entry in the photo-files array. It also keeps a weak
     * reference to each live fragment by position, so the caption toggle can reach pages without
     * keeping removed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by pager position. destroyItem clears entries but does not remove them, so the map
         * holds at most one key per position.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds the page from the three arrays at the same index. getCount uses only the files
         * array, so the titles and captions arrays must be at least as long. The caption state is
         * taken once, at creation.
         */
        @Override
        public Fragment getItem(int i) {

            Resources res = Gallery128892_Content.this.getResources();
            if (res != null) {
                String[] fileNames = res.getStringArray(R.array.Gallery128892_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery128892_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery128892_photo_captions);

                if (fileNames != null && photoTitles != null && photoCaptions != null) {

                    String photoFileName = "Gallery128892" + File.separator + "gallery_747418_703272_128892" + File.separator + fileNames[i];

                    return PhotoViewerFragment.newInstance(
                            photoFileName,
                            photoTitles[i],
                            photoCaptions[i],
                            captionsVisible,
                            photoStore
                    );
                }
            }
            return null;
        }

        /**
         * The files array is read from resources on each call, and its length is the page count.
         */
        @Override
        public int getCount() {

            Resources res = Gallery128892_Content.this.getResources();
            String[] fileNames = res.getStringArray(R.array.Gallery128892_photo_files);
            return fileNames.length;
        }

        /**
         * super returns either the fragment the FragmentManager already holds for this position or
         * a new one from getItem. Any older reference is cleared and replaced, so the map points
         * at the latest instance.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object object = super.instantiateItem(container, position);
            if (object != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) object;
                WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
            }
            return object;
        }

        /**
         * Clearing the reference makes the caption loop skip this position until the page is built
         * again.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }


        }
    }

    /**
     * Static, so one helper is shared by every instance of this activity; isParentReachable is its
     * only use here.
     */
    private static NavigationHelper navigationHelper = new NavigationHelper();

}
