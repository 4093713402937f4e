/*
 * Shows a swipeable gallery of photos that ship as app assets, driven by resource arrays of file
 * names, titles and captions. PhotoPagerAdapter creates a PhotoViewerFragment for each page and
 * keeps weak references to them, so page changes and the caption toggle can reach fragments that
 * are still alive. The context menu and options menu lead to sharing, which opens a chooser for a
 * content URI under the app's asset provider, or to setting a wallpaper. Setting a wallpaper first
 * asks for write-storage permission, then copies the asset into the public Pictures folder,
 * registers it with MediaStore and opens an "attach data" chooser, with direct WallpaperManager
 * paths as fallbacks. Caption visibility survives recreation through the "CaptionState" bundle
 * key, and a receiver lives from onCreate to onDestroy.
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
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.Media;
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

/**
 * Acts as its own ViewPager listener, so scrolling and page selection push the current caption
 * state onto the pages coming into view.
 */
public class Gallery128862_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

  /**
   * Shared by every instance of this activity; it is only consulted by isParentReachable.
   */
  private static NavigationHelper navigationHelper = new NavigationHelper();

  PhotoPagerAdapter pagerAdapter;
  PhotoViewPager pager;
  int position = -1;
  /**
   * When true, onCreate jumps to the page index passed in the launching intent.
   */
  private boolean restoreIndex = true;
  /**
   * Computed once per instance from DeviceCheck; it gates the wallpaper menu entries and every
   * path in setAsWallpaper.
   */
  private boolean wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();
  private boolean shareEnabled = true;
  private boolean captionsEnabled = true;
  /**
   * Set to 2 before each permission request so the result is routed to case 2 of
   * onRequestPermissionsResult.
   */
  private int permissionRequestCode;

  // fields for wallpaper setting
  private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
  /**
   * Raised only just before a direct WallpaperManager set; WallpaperSetReceiver shows the success
   * toast and clears it, and an IOException clears it too.
   */
  private boolean wallpaperPending = false;
  // field to use to maintain state of whether captions are turned on or off
  private boolean captionsVisible = captionsEnabled;
  /**
   * Obtained in onCreate and handed to every fragment the adapter creates, so all pages share one
   * cache.
   */
  private ImageCache imageCache = null;

  /**
   * helper to copy photo to location specified in the public Pictures directory
   * requires WRITE_EXTERNAL permission
   */
  private Uri copyPhotoToPictures(int index, boolean isWallpaper) {
    final Uri photoUri;
    File saveFile = null;
    // An index outside the array or a blank entry gives an empty path, and the method then returns
    // null without touching storage.
    String photoPath = getPhotoPath(index);
    if (photoPath != "") {
      photoUri = Uri.parse(photoPath);
    } else {
      photoUri = null;
    }
    if (photoUri != null) {
      String saveFileName = photoUri.getLastPathSegment();
      // The extension runs from the last dot, so "sink.jpg" gives ".jpg".
      String extension = saveFileName.substring(saveFileName.lastIndexOf("."));
      // For wallpapers the base name becomes "wallpaper" and the original extension is kept, so
      // repeated sets produce wallpaper.jpg, wallpaper1.jpg and so on.
      if (isWallpaper) {
        if (saveFileName != null && !"".equals(saveFileName)) {
          extension = saveFileName.substring(saveFileName.lastIndexOf("."));
          saveFileName = "wallpaper";
        } else {
          saveFileName = "wallpaper";
          extension = ".jpg";
        }
      } else {
        if (saveFileName == null || "".equals(saveFileName)) {
          saveFileName = "image";
          extension = ".jpg";
        }
      }
      File saveDir;
      // From API 8 the public Pictures directory is asked for; older releases build the same
      // location by hand under the external storage root.
      if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator+"Kitchen Decorating Ideas");
      } else {
        saveDir = new File(Environment.getExternalStorageDirectory()+File.separator+"Pictures"+File.separator+"Kitchen Decorating Ideas");
      }
      // The folder is created on first use so the copy has somewhere to go.
      if (!saveDir.exists()) {
        saveDir.mkdirs();
      }
      String path = saveDir.getAbsolutePath();

      // try to create a unique file name
      if (path != null) {
        path = uniqueFileUri(path, saveFileName, extension);
      }
      final Uri saveUri;
      if (path != null) {
        saveUri = Uri.parse(path);
        if (saveUri != null) {
          saveFile = new File(saveUri.getPath());
        }
      } else {
        saveUri = null;
      }
      if (saveFile != null) {
        try {
          // copy the image asset to the filesystem with the new name
          AssetFileDescriptor assetFd = getResources().getAssets().openFd(photoPath);
          copyAssetToFile(assetFd, saveFile);
          // scan the folder so the photo is visible in gallery
          this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, saveUri));
          return saveUri;
        } catch (IOException e) {
          e.printStackTrace();
          // a failed copy leaves no partial file and returns no URI
          saveFile.delete();
          return null;
        }
      }
      // Only reached when no target file could be built, in which case saveUri is returned without
      // any copy having been made.
      return saveUri;
    } else {
      return null;
    }
  }

  private static String uniqueFileUri(String path, String fileName, String extension) {
    int counter = 0;
    String saveFileName = fileName + extension;
    File saveFile = new File(path, saveFileName);
    while (saveFile.exists()) {
      counter += 1;
      saveFileName = fileName + counter + extension;
      saveFile = new File(path, saveFileName);
    }
    return "file://" + path + File.separator + saveFileName;
  }

  /**
   * Has three outcomes. With permission already granted it sets the wallpaper right away; when a
   * rationale is due, it shows a dialog whose OK button requests permission; otherwise it requests
   * permission at once. Granted requests come back through onRequestPermissionsResult.
   */
  private void setWallpaperWithPermission() {
    permissionRequestCode = 2;
    // check for write permissions
    if (ContextCompat.checkSelfPermission(this,
        Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
      // Should we show an explanation?
      if (ActivityCompat.shouldShowRequestPermissionRationale(this,
          Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
        // Show an explanation to the user *asynchronously* -- don't block
        // this thread waiting for the user's response! After the user
        // sees the explanation, try again to request the permission.
        String message = getString(R.string.file_save_permission_request);
        // One listener serves both dialog buttons; only the positive button acts, so Cancel simply
        // dismisses the dialog.
        DialogInterface.OnClickListener permissionListener = new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
              ActivityCompat.requestPermissions(
                  Gallery128862_Content.this,
                  new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                  permissionRequestCode);
              break;
            }
          }
        };

        new AlertDialog.Builder(this)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, permissionListener)
            .setNegativeButton(android.R.string.cancel, permissionListener)
            .create().show();
      } else {

        // No explanation needed, we can request the permission.
        ActivityCompat.requestPermissions(this,
            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
            permissionRequestCode);
      }
    } else {
      // Uses whichever page is showing when the call is made.
      setAsWallpaper(pager.getCurrentItem());
    }
  }

  // builds the share intent for the photo, or null when sharing is not possible
  private Intent getShareIntent(int index, boolean enabled) {
    // The MIME type is always image/jpeg, and the stream URI is the provider authority followed by
    // the asset-relative photo path.
    Intent returnValue;
    if (enabled) {
      returnValue = new Intent(Intent.ACTION_SEND);
      returnValue.setType("image/jpeg");
      String photoPath = getPhotoPath(index);
      if (photoPath != "") {
        returnValue.putExtra(Intent.EXTRA_STREAM,
            Uri.parse("content://com.mivorio.dev703272.app747418.provider.FileAssetProvider/" + photoPath));
      } else {
        returnValue = null;
      }
    } else {
      returnValue = null;
    }
    return returnValue;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  protected void onPause() {
    super.onPause();
  }

  @Override
  protected void onStop() {
    super.onStop();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode,
      String permissions[], int[] grantResults) {
    switch (requestCode) {
    // Matches permissionRequestCode; an empty result array means the request was cancelled, and
    // nothing happens then.
    case 2: {
      // If request is cancelled, the result arrays are empty.
      if (grantResults.length > 0
          && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        setAsWallpaper(pager.getCurrentItem());
      }
      break;
    }
    default:
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override
  protected void onStart() {
    super.onStart();
  }

  @Override
  protected void onResume() {
    super.onResume();
  }

  @Override
  public void onPageScrollStateChanged(int i) {
  }

  @Override
  public void onPageScrolled(int i, float f, int positionOffsetPixels) {
    // While dragging, page i and the page to its right can both be on screen, so both get the
    // caption state. An i + 1 past the last page is dropped by the bounds check in
    // updatePhotoFragment.
    updatePhotoFragment(i, captionsVisible, false);
    updatePhotoFragment(i + 1, captionsVisible, false);
  }

  @Override
  public void onPageSelected(int i) {
    // reset the pager's touch listener for the newly selected page
    pager.touchListener = null;
    updatePhotoFragment(i, captionsVisible, false);
  }

  /**
   * Uses instantiateItem, which returns the adapter's existing fragment for the index or builds
   * one through getItem and records it in fragmentRefs. Indexes outside 0 to count-1 are ignored.
   */
  private void updatePhotoFragment(int index, boolean captionsVisible,
      boolean animate) {
    if (index >= 0 && index < pagerAdapter.getCount()) {
      PhotoViewerFragment toUpdate = (PhotoViewerFragment) pagerAdapter
          .instantiateItem(pager, index);
      if (toUpdate != null) {
        toUpdate.setCaptionsVisible(captionsVisible, animate);
      }
    }
  }
  
  /**
   * Copies in 8 KB chunks until read returns -1. Failures are logged and rethrown so
   * copyPhotoToPictures can delete the partial file. The input stream is closed before the output
   * stream.
   */
  private static void copyAssetToFile(AssetFileDescriptor assetFd, File targetFile) throws IOException {
    InputStream in = null;
    OutputStream out = null;
    try {
      in = new BufferedInputStream(assetFd.createInputStream());
      out = new BufferedOutputStream(new FileOutputStream(targetFile));
      byte[] buf = new byte[8192];
      int len;
      while ((len = in.read(buf)) != -1) {
        out.write(buf, 0, len);
      }   
    } catch (IOException e) {
      e.printStackTrace();
      throw e;
    } finally {
      try {
        if (in != null) {
          in.close();
        }   
        if (out != null) {
          out.close();
        }   
      } catch (IOException e) {
        e.printStackTrace();
        throw e;
      }   
    }   
  }   
  
  /**
   * Returns null when sharing is off or the index has no photo; otherwise the send intent is
   * wrapped in a chooser titled with share_using.
   */
  private Intent createShareIntent(int position) {
    if (shareEnabled) {
      Intent shareIntent = getShareIntent(position, shareEnabled);
      if(shareIntent != null) {
          return Intent.createChooser(shareIntent, getString(R.string.share_using));
      }
    }
    return null;
  }

  /**
   * Reads the file-name array on every call. For example, index 0 with the entry "a.jpg" yields
   * "Gallery128862/gallery_747418_703272_128862/a.jpg", and a bad index or blank entry yields "".
   */
  private String getPhotoPath(int index) {
    String returnValue;
    Resources res = getResources();
    String[] photoFiles = res.getStringArray(R.array.Gallery128862_photo_files);
    if(index >= 0 && index < photoFiles.length && !"".equals(photoFiles[index])) {
      returnValue = "Gallery128862/gallery_747418_703272_128862/" + photoFiles[index];
    } else {
      returnValue = "";
    }
    return returnValue;
  }  

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    if (wallpaperEnabled) {
      // Entries are told apart by group ID (1 for wallpaper, 3 for share) because their item IDs
      // are all Menu.NONE; onContextItemSelected switches on the group.
      menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
    }
    if (shareEnabled) {
      menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
    }
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    // Selection is handled per group; group 2 has no entry here and is consumed without action,
    // and unknown groups go to the superclass.
    final int viewpagerIndex = pager.getCurrentItem();
    if (viewpagerIndex != -1) {
      switch (item.getGroupId()) {
      case 1:
        if(wallpaperEnabled) {
          setWallpaperWithPermission();
        }
        break;
      case 2:
        break;
      case 3:
        if(shareEnabled) {
          Intent shareIntent = createShareIntent(viewpagerIndex);
          if (shareIntent != null) {
            startActivity(shareIntent);
          }
        }
        break;
      default:
        return super.onContextItemSelected(item);

      }
    } else {
      return super.onContextItemSelected(item);
    }
    return true;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setToolbarTitle(R.string.Gallery128862_activity_title);
    // restore the caption state
    captionsVisible = savedInstanceState != null ? savedInstanceState.getBoolean("CaptionState", true) : captionsEnabled;
    imageCache = ImageCache.getInstance(this);
    // register for broadcast events for wallpaper set
    IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    // Paired with unregisterReceiver in onDestroy; both must stay in these two callbacks so each
    // registration is released exactly once.
    this.registerReceiver(this.wallpaperChangedReceiver, filter);

    pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
    pager = (PhotoViewPager) findViewById(R.id.pager);
    // set page margin so there is a gap between photos
    pager.setPageMargin((int) TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 16, getResources()
            .getDisplayMetrics()));
    pager.setAdapter(pagerAdapter);
    pager.setOnPageChangeListener(this);
    // go to the photo passed in the intent
    if (restoreIndex) {
      int index;
      Bundle extras = getIntent().getExtras();
      if (extras != null) {
        // -1 is the "no index" marker, which leaves the pager on its first page.
        index = extras.getInt("index_position", -1);
      } else {
        index = -1;
      }
      if (index != -1) {
        pager.setCurrentItem(index, false);
      }
    }
    
    // onDelayedAdLoad repeats this call into the same layout.
    AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
  }

  /**
   * On Gingerbread and later, or when WallpaperSupport prefers a chooser, the photo is copied to
   * Pictures, matched to or inserted into MediaStore, and offered through an ACTION_ATTACH_DATA
   * chooser. Other releases stream the asset straight into WallpaperManager.
   */
  private void setAsWallpaper(int index) {
    if (!wallpaperEnabled) {
      return;
    }
    // check build version
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.prefersChooser()) {
      // required to be wallpaper-enabled
      if(!wallpaperEnabled) {
        return;
      }
      // wallpaperEnabled is true at this point, so the copy is always named wallpaper plus a
      // counter.
      Uri wallpaperUri = copyPhotoToPictures(index, wallpaperEnabled);
      // A null URI means the copy failed; the user sees a toast and the rest of the method is
      // skipped.
      if (wallpaperUri == null) {
        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
      }
      if (wallpaperUri != null) {
        File wallpaperFile = new File(wallpaperUri.getPath());
        String filePath = wallpaperFile.getAbsolutePath();
        // Looks for an existing MediaStore row whose DATA column equals the copied file's absolute
        // path, such as ".../wallpaper2.jpg". The scan started during the copy may not have
        // finished yet, so a row is inserted when none is found and the file exists.
        Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI,
            new String[] { BaseColumns._ID }, MediaStore.MediaColumns.DATA + "=? ",
            new String[] { filePath }, null);
        Uri uri = null;
        if (cursor != null && cursor.moveToFirst()) {
          int id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
          uri = Uri.withAppendedPath(Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
        } else if (wallpaperFile.exists()) {
          ContentValues values = new ContentValues();
          values.put(MediaStore.Images.Media.DATA, filePath);
          uri = getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
        }
        if (cursor != null) {
          cursor.close();
        }
        if (uri != null) {
          Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
          setAsIntent.setDataAndType(uri, "image/*");
          setAsIntent.putExtra("mimeType", "image/*");
          // The grants let the chosen app read the MediaStore URI it is given.
          setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
          Intent chooserIntent = Intent.createChooser(setAsIntent,
              getString(R.string.set_as_chooser_title));
          // Lets the chooser start even when the calling context is not treated as an activity.
          chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          getActivityTitleForAnalytics();
          try {
            startActivity(chooserIntent);
          } catch (ActivityNotFoundException ex) {
            // no activity handles the chooser, fall back to setting the wallpaper directly
            if(WallpaperSupport.hasFallback()) {
              WallpaperSupport.showFallback(this);
            } else {
              try {
                String resourcePath = getPhotoPath(index);
                if(resourcePath != "") {
                  // set wallpaper asynchronously with callback
                  wallpaperPending = true;
                  InputStream imageIs = getResources().getAssets().open(resourcePath);
                    try {
                      WallpaperManager.getInstance(this).setStream(imageIs);
                    } finally {
                      imageIs.close();
                    }
                  getActivityTitleForAnalytics();
                }
              } catch(IOException innerEx) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show(); 
              } catch(NullPointerException npe) {
              }
            }
          }
        }
      }
    } else {
      // older versions set the wallpaper directly from the asset
      if(wallpaperEnabled) {
        String resourcePath = getPhotoPath(index);
        if(resourcePath != "") {
          try {
            // set wallpaper asynchronously with callback
            wallpaperPending = true;
            InputStream imageIs = getResources().getAssets().open(resourcePath);
              WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
            try {
              wallpaperManager.setStream(imageIs);
            } finally {
              imageIs.close();
            }
            getActivityTitleForAnalytics();
          } catch(IOException ex) {
            wallpaperPending = false;
            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show(); 
          }
        }
      }
    }
  }

  /** See if the toolbar is enabled by this content activity. */
  @Override
  protected boolean isToolbarEnabled()  {
    return true;
  }

  @Override
  protected String getActivityTypeForAnalytics()  {
    return "Photo";
  }

  @Override
  protected String getActivityTitleForAnalytics()  {
    return getString(R.string.Gallery128862_activity_title);
  }

  /** See if this is a detail activity to use detail overrides. */
  @Override
  protected boolean isDetailActivity()  {
    return true;
  }

  /** See if this activity should handle a custom window color, status bar color, etc. */
  @Override
  protected boolean getHandleCustomWindowColor()  {
    return false;
  }

  /** See if the set parent can be reached or not depending on the theme type. */
  @Override
  protected boolean isParentReachable()  {
    // Passes the theme type "material" to the shared helper.
    return navigationHelper.isParentReachable(this, "material");
  }

  /** Get the detail overrides style, using the pinned variant of unpinned styles. */
  @Override
  protected int getDetailOverridesResId()  {
    // Only the two unpinned variants are remapped; any other style ID from the superclass is
    // returned unchanged.
    int resourceId = super.getDetailOverridesResId();
    switch(resourceId)  {
      case R.style.DetailOverrides_UnpinnedWithBackgroundImage:
        resourceId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        break;
      case R.style.DetailOverrides_UnpinnedNoImage:
        resourceId = R.style.DetailOverrides_PinnedNoImage;
        break;
    }
    return resourceId;
  }

  /** Generate set of parent classes based on first level of navigation. */
  @Override
  public String[] getParentClassNamesArray()  {
    // The parent candidates are the activity class names listed for the first level of navigation.
    return getResources().getStringArray(R.array.activity_000_classes);
  }

  @Override
  protected void setContentView()  {
    setContentView(R.layout.photo_main);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuInflater menuInflater = getMenuInflater();
    // The inflated menu has disabled features removed afterwards, and the share item is added in
    // code with the R.id.share ID that onOptionsItemSelected expects.
    menuInflater.inflate(R.menu.photo_viewer_options_menu, menu);
    if (menu != null) {
      if(!captionsEnabled) {
        menu.removeItem(R.id.captions);
      }
      if(!wallpaperEnabled) {
        menu.removeItem(R.id.set_as_wallpaper);
      }
    }
    if(shareEnabled) {
      MenuItem shareItem =  menu.add(0, R.id.share, 0, R.string.options_menu_share);
      if(shareItem != null) {
        shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (shareItem != null) {
          shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
          shareItem.setIcon(R.drawable.ic_share_black_24dp);
        }
      }
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case R.id.share:
      startActivity(createShareIntent(pager.getCurrentItem()));
      return true;
    case R.id.captions:
      // The visible page animates its change; every other live fragment switches without
      // animation.
      captionsVisible = !captionsVisible;
      int currentItem = pager.getCurrentItem();
      // Only the current page animates.
      updatePhotoFragment(currentItem, captionsVisible, true);
      // update the other pages that are still held by the adapter
      for (int i = 0; i < pagerAdapter.getCount(); i++) {
        Fragment fragment = null;
        // Fragments the adapter has released have no entry or an empty reference and are skipped.
        // They pick up the new state later, because getItem passes captionsVisible when they are
        // rebuilt.
        WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
        if (fragmentRef != null) {
          fragment = fragmentRef.get();
        }
        PhotoViewerFragment toUpdate = (PhotoViewerFragment) fragment;
        if (i != currentItem && toUpdate != null) {
          toUpdate.setCaptionsVisible(captionsVisible, false);
        }
      }
      break;
      
    case R.id.set_as_wallpaper:
      setWallpaperWithPermission();
      break;
      
    default:
      return super.onOptionsItemSelected(item);
    }

    return true;
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    if (savedInstanceState != null) {
      // Written under the same key that onCreate and onRestoreInstanceState read back with a
      // default of true.
      savedInstanceState.putBoolean("CaptionState", captionsVisible);
    }
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    if (savedInstanceState != null) {
      // preserve state of captions
      captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    }
    super.onRestoreInstanceState(savedInstanceState);
  }
  
  @Override
  public void onDestroy() {
    super.onDestroy();
    // unregister receiver for wallpaper changed event
    this.unregisterReceiver(this.wallpaperChangedReceiver);
  }

  /**
   * FragmentStatePagerAdapter destroys pages far from the current one and keeps only their saved
   * state. fragmentRefs maps each position to a weak reference to the last fragment instantiated
   * there, so caption updates can reach live pages without keeping destroyed ones in memory.
   */
  public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

    public PhotoPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      Resources res = getResources();
      String[] photoFiles = res.getStringArray(R.array.Gallery128862_photo_files);
      return photoFiles.length;
    }

    @Override
    public Fragment getItem(int i) {
      Fragment returnFragment = null;
      Resources res = getResources();
      if (res != null) {
        String[] photoFiles = res.getStringArray(R.array.Gallery128862_photo_files);
        String[] photoTitles = res.getStringArray(R.array.Gallery128862_photo_titles);
        String[] photoCaptions = res.getStringArray(R.array.Gallery128862_photo_captions);
        if (photoFiles != null && photoTitles != null && photoCaptions != null) {
          // Each fragment is given the full asset path, its title and caption, the current caption
          // state and the shared cache.
          returnFragment = PhotoViewerFragment.newInstance(
              "Gallery128862/gallery_747418_703272_128862/" + photoFiles[i], 
              photoTitles[i], 
              photoCaptions[i], 
              captionsVisible,
              imageCache);
        }
      }
      return returnFragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);
      // Clears the reference but keeps the map entry, so later lookups for this position find an
      // empty reference instead of a stale fragment.
      WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
      if (fragmentRef != null) {
        fragmentRef.clear();
      }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      // The superclass returns either the fragment it already holds for this position or a new one
      // from getItem; in both cases the old weak reference is cleared and replaced.
      Object returnValue = super.instantiateItem(container, position);
      if (returnValue != null) {
        PhotoViewerFragment fragment = (PhotoViewerFragment) returnValue;
        WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
        if (fragmentRef != null) {
          fragmentRef.clear();
        }
        fragmentRefs.put(position, new WeakReference<Fragment>(fragment));
      }
      return returnValue;
    }
  }
  
  /**
   * ACTION_WALLPAPER_CHANGED fires for any wallpaper change. The toast appears only when this
   * activity raised wallpaperPending, so changes made through the chooser path bring no toast.
   */
  private final class WallpaperSetReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
      //wallpaper was broadcast changed and there was pending request
      if(wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }

  @Override
  public void onDelayedAdLoad() {
    // Reloads the content ad into the same layout used in onCreate once the superclass has handled
    // the delayed load.
    super.onDelayedAdLoad();
    AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
  }
}
