/*
 * Shows one gallery's photos from the app's assets in a swipeable pager and lets the user share
 * the current photo or make it the wallpaper. The pager adapter builds a PhotoViewerFragment for
 * each page from three parallel string arrays (files, titles, captions) and tracks the live pages
 * so the captions toggle can reach all of them. Setting a wallpaper first asks for storage
 * permission, then copies the asset to public Pictures storage, registers it with the MediaStore
 * and offers the system "set as" chooser. The direct WallpaperManager path runs only when that
 * chooser cannot be started and no wallpaper picker exists. The captions flag is saved across
 * recreation and pushed to each page.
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
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.BaseColumns;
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
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mivorio.dev703272.app747418.ads.AdPlacement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/** Gallery 128897's photo viewer: the same screen as the other galleries' viewers. */
public class Gallery128897_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

  /**
   * Asset folder prefix: every asset path, share URI and page is formed by appending a file name
   * from the photo files array.
   */
  private static final String PHOTO_FOLDER = "Gallery128897/gallery_747418_703272_128897/";
  /**
   * Request code that ties the result in onRequestPermissionsResult back to a wallpaper request.
   */
  private static final int WALLPAPER_PERMISSION_REQUEST = 2;
  private static NavigationHelper navigationHelper = new NavigationHelper();

  PhotoPagerAdapter pagerAdapter;
  PhotoViewPager pager;
  /**
   * Evaluated once, when the activity is constructed; when false, the wallpaper entries are left
   * out of both menus.
   */
  private boolean wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();
  private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
  /**
   * Set only just before the direct WallpaperManager call, so the receiver shows its toast for
   * that path alone.
   */
  private boolean wallpaperPending = false;
  /**
   * Read by getItem whenever a page is created, and restored from saved state in onCreate.
   */
  private boolean captionsVisible = true;
  private ImageCache imageCache = null;

  /**
   * Re-read from the resources on every call; its length is the page count.
   */
  private String[] getPhotoFiles() {
    return getResources().getStringArray(R.array.Gallery128897_photo_files);
  }

  /** Copies the photo to Pictures/Kitchen Decorating Ideas as wallpaper[N].ext; null on failure. */
  private File copyPhotoToPictures(int index) {
    String photoPath = PHOTO_FOLDER + getPhotoFiles()[index];
    // Keeps the dot, so "x.jpg" gives ".jpg" and the saved file keeps the asset's type.
    String extension = photoPath.substring(photoPath.lastIndexOf("."));
    File saveDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
        "Kitchen Decorating Ideas");
    saveDir.mkdirs();
    File saveFile = new File(saveDir, "wallpaper" + extension);
    // Finds the first free name: if wallpaper.jpg and wallpaper1.jpg already exist, the loop
    // settles on wallpaper2.jpg.
    for (int counter = 1; saveFile.exists(); counter++) {
      saveFile = new File(saveDir, "wallpaper" + counter + extension);
    }
    // Both streams close when the block ends, whether the copy succeeds or fails.
    try (InputStream in = getAssets().open(photoPath); OutputStream out = new FileOutputStream(saveFile)) {
      byte[] buf = new byte[8192];
      int len;
      while ((len = in.read(buf)) != -1) {
        out.write(buf, 0, len);
      }
    } catch (IOException e) {
      e.printStackTrace();
      // A partial copy is removed so that a broken file is not left in Pictures.
      saveFile.delete();
      return null;
    }
    // scan the file so the photo is visible in gallery
    sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(saveFile)));
    return saveFile;
  }

  /**
   * Entry point from both menus. If the permission is already granted, the current photo is set at
   * once. If the system says a rationale should be shown, a dialog explains it and only OK goes on
   * to the request. Otherwise the request is made directly.
   */
  private void setWallpaperWithPermission() {
    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        == PackageManager.PERMISSION_GRANTED) {
      setAsWallpaper(pager.getCurrentItem());
    } else if (ActivityCompat.shouldShowRequestPermissionRationale(this,
        Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
      DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          // Cancel just closes the dialog, so nothing is set.
          if (which == DialogInterface.BUTTON_POSITIVE) {
            requestWritePermission();
          }
        }
      };
      new AlertDialog.Builder(this)
          .setMessage(getString(R.string.file_save_permission_request))
          .setPositiveButton(android.R.string.ok, listener)
          .setNegativeButton(android.R.string.cancel, listener)
          .create().show();
    } else {
      requestWritePermission();
    }
  }

  private void requestWritePermission() {
    ActivityCompat.requestPermissions(this,
        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, WALLPAPER_PERMISSION_REQUEST);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
    // Other request codes go to the base class. A grant sets the photo that is current when the
    // result arrives; a denial or an empty result array does nothing.
    if (requestCode != WALLPAPER_PERMISSION_REQUEST) {
      super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    } else if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      setAsWallpaper(pager.getCurrentItem());
    }
  }

  /**
   * Shares the asset through a content URI made of the FileAssetProvider authority followed by the
   * asset path, wrapped in a chooser titled share_using.
   */
  private Intent createShareIntent(int index) {
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    shareIntent.setType("image/jpeg");
    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
        "content://com.mivorio.dev703272.app747418.provider.FileAssetProvider/" + PHOTO_FOLDER + getPhotoFiles()[index]));
    return Intent.createChooser(shareIntent, getString(R.string.share_using));
  }

  @Override
  public void onPageScrollStateChanged(int i) {
  }

  @Override
  public void onPageScrolled(int i, float f, int positionOffsetPixels) {
    // page i and page i + 1 can both be visible while scrolling
    updatePhotoFragment(i, false);
    updatePhotoFragment(i + 1, false);
  }

  @Override
  public void onPageSelected(int i) {
    // Any touch listener stored on the pager is dropped once a new page is selected.
    pager.touchListener = null;
    updatePhotoFragment(i, false);
  }

  private void updatePhotoFragment(int index, boolean animate) {
    // Guards both ends, since onPageScrolled asks for i + 1, which is past the last page when the
    // final photo is showing. instantiateItem returns the page the adapter already holds or
    // creates one, and the override below records it in fragmentRefs.
    if (index >= 0 && index < pagerAdapter.getCount()) {
      ((PhotoViewerFragment) pagerAdapter.instantiateItem(pager, index)).setCaptionsVisible(captionsVisible, animate);
    }
  }

  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
    if (wallpaperEnabled) {
      // Context items are told apart by group id, 1 for wallpaper and 3 for share, matching the
      // switch in onContextItemSelected; the item id stays Menu.NONE.
      menu.add(1, Menu.NONE, Menu.NONE, R.string.photo_context_menu_wallpaper);
    }
    menu.add(3, Menu.NONE, Menu.NONE, R.string.photo_context_menu_share);
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    switch (item.getGroupId()) {
    case 1:
      setWallpaperWithPermission();
      return true;
    case 3:
      startActivity(createShareIntent(pager.getCurrentItem()));
      return true;
    default:
      // Items from any other group go to the base handling.
      return super.onContextItemSelected(item);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // MivorioActivity's onCreate sets the photo_main layout, so findViewById below can find the
    // pager.
    super.onCreate(savedInstanceState);
    setToolbarTitle(R.string.Gallery128897_activity_title);
    if (savedInstanceState != null) {
      // The key matches onSaveInstanceState; without saved state, captions start visible.
      captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
    }
    // Obtained before the adapter exists, because getItem passes it to every new page.
    imageCache = ImageCache.getInstance(this);
    // unregistered in onDestroy
    registerReceiver(wallpaperChangedReceiver, new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED));

    pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
    pager = (PhotoViewPager) findViewById(R.id.pager);
    // a gap between photos
    pager.setPageMargin((int) TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
    pager.setAdapter(pagerAdapter);
    pager.setOnPageChangeListener(this);
    // go to the photo passed in the intent
    int index = getIntent().getIntExtra("index_position", -1);
    // -1 means the intent carried no position, and the pager stays on its first page; false jumps
    // there without the scroll animation.
    if (index != -1) {
      pager.setCurrentItem(index, false);
    }
    AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
  }

  private void setAsWallpaper(int index) {
    // Three steps: copy the asset to a public file, find or create its MediaStore image row, then
    // offer that row's URI to the "set as" chooser.
    File wallpaperFile = copyPhotoToPictures(index);
    if (wallpaperFile == null) {
      Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
      return;
    }
    String filePath = wallpaperFile.getAbsolutePath();
    // Looks for an existing row whose DATA column equals the copied file's absolute path.
    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
        new String[] { BaseColumns._ID }, MediaStore.MediaColumns.DATA + "=? ",
        new String[] { filePath }, null);
    Uri uri;
    if (cursor != null && cursor.moveToFirst()) {
      uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
          String.valueOf(cursor.getInt(cursor.getColumnIndex(BaseColumns._ID))));
    } else {
      // No row was found, for example when the scan broadcast sent after the copy has not been
      // handled yet, so one is inserted with just the file path.
      ContentValues values = new ContentValues();
      values.put(MediaStore.Images.Media.DATA, filePath);
      uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }
    // Closed on both branches, after the id has been read.
    if (cursor != null) {
      cursor.close();
    }
    // A failed insert ends the attempt without any message.
    if (uri == null) {
      return;
    }
    Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
    setAsIntent.setDataAndType(uri, "image/*");
    setAsIntent.putExtra("mimeType", "image/*");
    // The read and write grants let the chosen app open the MediaStore URI.
    setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    Intent chooserIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      startActivity(chooserIntent);
    } catch (ActivityNotFoundException ex) {
      // no activity handles the chooser, fall back to setting the wallpaper directly
      if (WallpaperSupport.hasFallback()) {
        WallpaperSupport.showFallback(this);
        return;
      }
      // This path reads the original asset, not the copy. wallpaperPending is raised before
      // setStream so that the wallpaper-changed broadcast from that call finds it set.
      try (InputStream imageIs = getAssets().open(PHOTO_FOLDER + getPhotoFiles()[index])) {
        wallpaperPending = true;
        WallpaperManager.getInstance(this).setStream(imageIs);
      } catch (IOException innerEx) {
        // Clearing the flag on failure means a later wallpaper change made elsewhere shows no
        // toast.
        wallpaperPending = false;
        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
      }
    }
  }

  @Override
  protected boolean isToolbarEnabled() {
    return true;
  }

  @Override
  protected String getActivityTypeForAnalytics() {
    return "Photo";
  }

  @Override
  protected String getActivityTitleForAnalytics() {
    return getString(R.string.Gallery128897_activity_title);
  }

  @Override
  protected boolean isDetailActivity() {
    return true;
  }

  @Override
  protected boolean getHandleCustomWindowColor() {
    return false;
  }

  @Override
  protected boolean isParentReachable() {
    // Up is shown only when the app's theme_type string is "material".
    return navigationHelper.isParentReachable(this, "material");
  }

  /** Get the detail overrides style, using the pinned variant of unpinned styles. */
  @Override
  protected int getDetailOverridesResId() {
    // With MivorioActivity's default, UnpinnedNoImage, this returns PinnedNoImage; styles other
    // than the two unpinned ones pass through unchanged.
    int resourceId = super.getDetailOverridesResId();
    if (resourceId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
      return R.style.DetailOverrides_PinnedWithBackgroundImage;
    }
    if (resourceId == R.style.DetailOverrides_UnpinnedNoImage) {
      return R.style.DetailOverrides_PinnedNoImage;
    }
    return resourceId;
  }

  @Override
  protected void setContentView() {
    setContentView(R.layout.photo_main);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
    // Same check as the context menu: the inflated wallpaper item is removed when the device
    // cannot set a wallpaper.
    if (!wallpaperEnabled) {
      menu.removeItem(R.id.set_as_wallpaper);
    }
    // Share is added in code and always shown as an action.
    menu.add(0, R.id.share, 0, R.string.options_menu_share)
        .setIcon(R.drawable.ic_share_black_24dp)
        .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
    case R.id.share:
      startActivity(createShareIntent(pager.getCurrentItem()));
      return true;
    case R.id.captions:
      // The toggled value is also what getItem hands to pages created later.
      captionsVisible = !captionsVisible;
      int currentItem = pager.getCurrentItem();
      // only the current page animates; the other live pages change at once
      updatePhotoFragment(currentItem, true);
      for (Map.Entry<Integer, WeakReference<Fragment>> entry : pagerAdapter.fragmentRefs.entrySet()) {
        PhotoViewerFragment page = (PhotoViewerFragment) entry.getValue().get();
        // The current page was already updated above with animation; a null reference means that
        // page was collected, so it is skipped.
        if (entry.getKey() != currentItem && page != null) {
          page.setCaptionsVisible(captionsVisible, false);
        }
      }
      return true;
    case R.id.set_as_wallpaper:
      setWallpaperWithPermission();
      return true;
    default:
      return super.onOptionsItemSelected(item);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    // Read back by onCreate under the same key.
    savedInstanceState.putBoolean("CaptionState", captionsVisible);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Pairs with the registration in onCreate, so the receiver does not outlive the activity.
    unregisterReceiver(wallpaperChangedReceiver);
  }

  /**
   * Page i shows file i of the photo files array with title i and caption i; the title and caption
   * arrays must be at least as long as the files array.
   */
  public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    /** The live pages, held weakly so the adapter's dropped pages can be collected. */
    Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<>();

    public PhotoPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      return getPhotoFiles().length;
    }

    @Override
    public Fragment getItem(int i) {
      // The captions flag and the cache are passed when the page is created; after that, the flag
      // changes only through setCaptionsVisible.
      return PhotoViewerFragment.newInstance(PHOTO_FOLDER + getPhotoFiles()[i],
          getResources().getStringArray(R.array.Gallery128897_photo_titles)[i],
          getResources().getStringArray(R.array.Gallery128897_photo_captions)[i],
          captionsVisible, imageCache);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
      super.destroyItem(container, position, object);
      // Keeps fragmentRefs limited to the pages the adapter currently holds.
      fragmentRefs.remove(position);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
      Object fragment = super.instantiateItem(container, position);
      // Records every page the adapter hands out, whether new or already held, under its position.
      fragmentRefs.put(position, new WeakReference<>((Fragment) fragment));
      return fragment;
    }
  }

  /**
   * Registered for ACTION_WALLPAPER_CHANGED in onCreate, so it hears every wallpaper change while
   * the activity lives.
   */
  private final class WallpaperSetReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      // only a change that this screen asked for shows the toast
      if (wallpaperPending) {
        Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
        wallpaperPending = false;
      }
    }
  }
}
