/*
 * Shows a swipeable gallery of photos bundled as app assets, with optional captions, sharing and a
 * set-as-wallpaper action. Three parallel string arrays (files, titles, captions) drive the pager
 * adapter, which builds one fragment per index and keeps weak references to the live ones so
 * caption changes can reach them. The caption flag lives in the activity, is saved and restored
 * under the "CaptionState" key, and is pushed to fragments on page selection, scrolling and menu
 * toggles. Wallpaper requests pass a storage-permission check and then either stream the asset
 * into WallpaperManager or copy it to the public Pictures folder and offer it through an
 * attach-data chooser. A receiver registered in onCreate and removed in onDestroy confirms success
 * while a wallpaper is pending.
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
import android.content.res.AssetManager;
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

public class Gallery128895_Content extends MivorioActivity implements
 ViewPager.OnPageChangeListener {

	PhotoPagerAdapter pagerAdapter;
	PhotoViewPager pager;

	int selectedPosition = -1;

	/**
	 * Shared by every instance of this activity; isParentReachable consults it with the "material"
	 * key.
	 */
	private static MivorioActivity.NavigationHelper navigationHelper
	 = new MivorioActivity.NavigationHelper();

	/**
	 * When true, onCreate jumps to the page given by the "index_position" intent extra.
	 */
	private boolean restoreIndex = true;

	/**
	 * Computed once per instance; gates the wallpaper context item, the wallpaper options item and
	 * applyWallpaper itself.
	 */
	private boolean wallpaperAllowed = !DeviceCheck.isWallpaperUnsupported();

	private boolean shareEnabled = true;

	private boolean captionsDefault = true;

	private final BroadcastReceiver wallpaperReceiver
	 = new WallpaperSetReceiver();

	/**
	 * Set true just before a direct setStream call and cleared on IO failure or by the receiver,
	 * so the success toast follows only wallpapers set by this screen.
	 */
	private boolean wallpaperPending = false;

	/**
	 * Starts from captionsDefault; onCreate and onRestoreInstanceState overwrite it from saved
	 * state when there is any.
	 */
	private boolean captionsVisible = captionsDefault;

	/**
	 * Obtained in onCreate and handed to every fragment that getItem creates.
	 */
	private ImageCache imageCache = null;

	/**
	 * Set to 2 before asking for storage permission; the rationale dialog's OK button requests
	 * with it, and onRequestPermissionsResult handles code 2.
	 */
	private int permissionRequestCode;

	@Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	/**
	 * Get this activity's title for use in analytics.
	 *
	 * @return This activity's title for use in analytics.
	 */
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery128895_activity_title);
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(
		 R.array.activity_000_classes);
	}

	/**
	 * Returns true, indicating that this activity's toolbar is enabled.
	 */
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	/**
	 * Returns false, indicating that this activity doesn't handle a custom window color.
	 */
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isParentReachable() {
		return navigationHelper.isParentReachable(this, "material");
	}

	/**
	 * Returns true, indicating that this is a detail activity and should have a parent
	 * navigation option.
	 *
	 * @return True, indicating that this is a detail activity and should have a parent
	 * navigation option.
	 */
	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	/**
	 * A newly selected page gets the current caption state without a transition, and the pager's
	 * touchListener is reset.
	 */
	@Override
	public void onPageSelected(int position) {
		pager.touchListener = null;
		updateFragmentCaption(position, this.captionsVisible, false);
	}

	/**
	 * While dragging, position is the leftmost visible page and position + 1 the page coming into
	 * view, so both get the current caption state. On the last page position + 1 is out of range
	 * and updateFragmentCaption ignores it.
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Update the fragments on either side of the current
		updateFragmentCaption(position, this.captionsVisible, false);
		updateFragmentCaption(position + 1, this.captionsVisible, false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The caption flag must be read before the adapter is attached, because getItem passes
		// captionsVisible into each new fragment.
		super.onCreate(savedInstanceState);

		this.setToolbarTitle(R.string.Gallery128895_activity_title);

		// Read the caption state from the savedInstanceState
		this.captionsVisible = (savedInstanceState != null) ?
		 savedInstanceState.getBoolean("CaptionState", true) :
		 captionsDefault;

		// Initialize the image cache
		this.imageCache = ImageCache.getInstance(this);

		// Register the wallpaper change receiver
		IntentFilter intentFilter = new IntentFilter(
		 Intent.ACTION_WALLPAPER_CHANGED);
		// Paired with unregisterReceiver in onDestroy; without that call the receiver would
		// outlive the activity.
		registerReceiver(wallpaperReceiver, intentFilter);

		// Set the default adapter for the pager
		pagerAdapter
		 = new PhotoPagerAdapter(getSupportFragmentManager());

		pager = (PhotoViewPager) findViewById(R.id.pager);
		// Converts 16dp to pixels for this screen's density, e.g. 32 px at a density of 2.0.
		pager.setPageMargin((int) TypedValue.applyDimension(
		 TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
		pager.setAdapter(pagerAdapter);
		pager.setOnPageChangeListener(this);

		// If an index position was passed in, jump to that page now
		if (restoreIndex) {
			Bundle extras = getIntent().getExtras();
			// A missing extras bundle and a missing key both give -1, which leaves the pager on
			// its first page.
			int indexPos = (extras != null) ? extras.getInt("index_position", -1) : -1;
			if (indexPos != -1) {
				// false jumps straight to the page without the scroll animation.
				pager.setCurrentItem(indexPos, false);
			}
		}

		// Show the initial adview for the page
		AdLoader.loadAd(
		 this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);

		// The group id carries the action (1 wallpaper, 3 share) because both items share item id
		// 0; onContextItemSelected switches on the group id.
		if (wallpaperAllowed)
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		if (shareEnabled)
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		// Remove the menu items if disabled
		if (menu != null) {
			// The captions item is removed only when captions are off by default.
			if (!this.captionsDefault)
				menu.removeItem(R.id.captions);

			if (!wallpaperAllowed)
				menu.removeItem(R.id.set_as_wallpaper);
		}

		if (shareEnabled) {
			// The share item is added in code with the R.id.share id so onOptionsItemSelected can
			// route it, and is always shown as an action.
			MenuItem shareItem = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (shareItem != null) {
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
	protected int getDetailOverridesResId() {
		int resId = super.getDetailOverridesResId();
		// Maps each of the two unpinned detail styles to its pinned counterpart; any other style
		// passes through unchanged.
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
			return R.style.DetailOverrides_PinnedWithBackgroundImage;
		else if (resId == R.style.DetailOverrides_UnpinnedNoImage)
			return R.style.DetailOverrides_PinnedNoImage;
		else
			return resId;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[],
	 int[] grantResults) {
		switch (requestCode) {
			// Code 2 is the wallpaper permission request; on grant the wallpaper is applied for
			// the page showing when the result arrives. A cancelled request gives empty arrays and
			// does nothing.
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
				 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					applyWallpaper(pager.getCurrentItem());
				}
				return;
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	protected void onRestoreInstanceState(Bundle bundle) {
		// Defaults to true when the key is absent; this runs after onCreate, so it overrides the
		// value read there.
		if (bundle != null)
			this.captionsVisible = bundle.getBoolean("CaptionState", true);

		super.onRestoreInstanceState(bundle);
	}

	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// Reloads the content ad into the same layout used in onCreate.
		AdLoader.loadAd(
		 this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Unregister the wallpaper change receiver
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The pager's current page decides what the context action applies to.
		int position = pager.getCurrentItem();
		if (position != -1) {
			switch (item.getGroupId()) {
				default: {
					// Groups not created by onCreateContextMenu go to the superclass.
					return super.onContextItemSelected(item);
				}
				case 1: {
					if (wallpaperAllowed) {
						// Starts the permission flow; the wallpaper is applied once permission is
						// held.
						setWallpaperWithPermission();
					}
					break;
				}
				case 2: {
					// Group 2 is consumed with no action.
					break;
				}
				case 3: {
					if (shareEnabled) {
						// createShareIntent returns null when sharing is off or the page has no
						// file, so nothing is launched then.
						Intent intent = createShareIntent(position);
						if (intent != null) {
							startActivity(intent);
						}
					}
					break;
				}
			}

			return true;
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public void onSaveInstanceState(Bundle bundle) {
		super.onSaveInstanceState(bundle);

		if (bundle != null)
			bundle.putBoolean("CaptionState", this.captionsVisible);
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
	 * Storage write access is needed because the chooser route copies the photo into public
	 * Pictures. With permission already held the wallpaper is applied at once; otherwise either a
	 * rationale dialog precedes the request or the request is made directly, and the outcome
	 * arrives in onRequestPermissionsResult.
	 */
	private void setWallpaperWithPermission() {
		permissionRequestCode = 2;
		if (ContextCompat.checkSelfPermission(this,
		 Manifest.permission.WRITE_EXTERNAL_STORAGE)
		 != PackageManager.PERMISSION_GRANTED) {

			// Should we show an explanation?
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
			 Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				// Show an expanation to the user *asynchronously* -- don't block
				// this thread waiting for the user's response! After the user
				// sees the explanation, try again to request the permission.

				String dialogText =
				 getString(R.string.file_save_permission_request);

				DialogInterface.OnClickListener okClickListener
				 = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both dialog buttons share this listener; only the positive button goes
						// on to request permission.
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery128895_Content.this,
								 new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
								 permissionRequestCode);
								break;
							default:
								break;
						}
					}
				};

				// Build the dialog
				AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
				alertBuilder.setMessage(dialogText)
				 .setPositiveButton(android.R.string.ok, okClickListener)
				 .setNegativeButton(android.R.string.cancel, okClickListener)
				 .create()
				 .show();
			} else {
				// No explanation needed, we can request the permission.
				ActivityCompat.requestPermissions(this,
				 new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				 2);
			}
		} else {
			applyWallpaper(pager.getCurrentItem());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.captions:
			// XOR with true flips the flag, e.g. true becomes false.
			this.captionsVisible = (this.captionsVisible ^ true);
			int position = this.pager.getCurrentItem();
			// Only the page on screen animates its caption change; the others switch without a
			// transition.
			updateFragmentCaption(position, this.captionsVisible, true);
			for (int i = 0; i < pagerAdapter.getCount(); i++) {
				Fragment fragment = null;
				WeakReference<Fragment> fragmentRef = pagerAdapter.fragmentRefs.get(i);
				// Pages never created or already destroyed have no live fragment and are skipped;
				// they pick up the flag through getItem when created.
				if (fragmentRef != null) {
					fragment = fragmentRef.get();
				}
				PhotoViewerFragment fragment_i = (PhotoViewerFragment) fragment;
				if ((i != position) && (fragment_i != null)) {
					fragment_i.setCaptionsVisible(this.captionsVisible, false);
				}
			}
			break;
		case R.id.share:
			// Sends the share chooser for the page currently showing.
			startActivity(createShareIntent(this.pager.getCurrentItem()));
			break;
		case R.id.set_as_wallpaper:
			setWallpaperWithPermission();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Copies the asset at position into a subfolder of public Pictures and returns its file URI,
	 * or null when there is no photo or the copy fails. The extension is everything from the last
	 * dot of the asset name, e.g. ".jpg" from "beach.jpg"; for wallpaper use the base name becomes
	 * "wallpaper", giving "wallpaper.jpg".
	 */
	private Uri copyPhotoToPictures(int position, boolean forWallpaper) {
		String file = getPhotoPath(position);
		if (file != "") {
			Uri fileUri = Uri.parse(file);
			if (fileUri != null) {
				String name = fileUri.getLastPathSegment();
				String ext = name.substring(name.lastIndexOf("."));

				if (forWallpaper) {
					if (name == null || "".equals(name)) {
						name = "wallpaper";
						ext = ".jpg";
					} else {
						ext = name.substring(name.lastIndexOf("."));
						name = "wallpaper";
					}
				} else if (name == null || "".equals(name)) {
					name = "image";
					ext = ".jpg";
				}

				File pictures = null;

				// Builds the same target folder either from the public Pictures directory or from
				// a hand-built path under external storage, depending on the API level.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					pictures = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
					 File.separator + "Kitchen Decorating Ideas");
				} else {
					pictures = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
					 + File.separator + "Kitchen Decorating Ideas");
				}

				// Create the folder if it doesn't exist
				if (!pictures.exists()) {
					pictures.mkdirs();
				}

				String saveUri = pictures.getAbsolutePath();

				if (saveUri != null) {
					// Picks a name not already present in the folder, so earlier copies are never
					// overwritten.
					saveUri = uniqueFileUri(saveUri, name, ext);
				}

				File saveFile = null;
				Uri saveFileUri = null;
				if (saveUri != null) {
					saveFileUri = Uri.parse(saveUri);
					if (saveFileUri != null) {
						saveFile = new File(saveFileUri.getPath());
					}
				}

				if (saveFile != null) {
					AssetManager am = getResources().getAssets();
					try {
						// openFd needs the asset stored uncompressed in the package; otherwise it
						// throws an IOException, which lands in the catch below.
						AssetFileDescriptor afd = am.openFd(file);
						copyAsset(afd, saveFile);

						// Tell the media scanner about the new file so that it is immediately available to the user.
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						mediaScanIntent.setData(saveFileUri);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						// A failed copy leaves no partial file and returns no URI.
						saveFile.delete();
						return null;
					}
				}

				return saveFileUri;
			}
		}
		return null;
	}

	private static String uniqueFileUri(String path, String name, String ext) {
		int idx = 0;
		String suffix = "";
		String filePath = name + suffix + ext;

		File file = new File(path, filePath);
		while (file.exists()) {
			suffix = "" + ++idx;
			filePath = name + suffix + ext;
			file = new File(path, filePath);
		}

		return "file://" + path + File.separator + filePath;
	}

	/**
	 * Copies in 8192-byte chunks until read returns -1. Errors are logged and rethrown so
	 * copyPhotoToPictures can delete the partial file and return null.
	 */
	private static void copyAsset(AssetFileDescriptor afd, File saveFile) throws IOException {
		final int BUFFER_SIZE = 8192;

		InputStream fis = null;
		OutputStream fos = null;
		try {
			byte[] buffer = new byte[BUFFER_SIZE];
			int n = 0;
			fis = new BufferedInputStream(afd.createInputStream());
			fos = new BufferedOutputStream(new FileOutputStream(saveFile));
			while (-1 != (n = fis.read(buffer))) {
				fos.write(buffer, 0, n);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			// Both streams are closed whether or not the copy succeeded.
			try {
				if (fis != null)
					fis.close();
				if (fos != null)
					fos.close();
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	/**
	 * Builds an ACTION_SEND intent for a JPEG whose stream is a content URI into the app's asset
	 * provider with the asset path appended, wrapped in a titled chooser. Returns null when
	 * sharing is off or getPhotoPath gives "" for the position.
	 */
	private Intent createShareIntent(int position) {
		if (shareEnabled) {
			Intent shareIntent = null;
			if (shareEnabled) {
				shareIntent = new Intent(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");

				String file = getPhotoPath(position);
				if (file != "") {
					shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
					 "content://com.mivorio.dev703272.app747418.provider.FileAssetProvider/" + file));
				} else {
					shareIntent = null;
				}
			}
			if (shareIntent != null) {
				shareIntent = Intent.createChooser(shareIntent,
				 getString(R.string.share_using));
			}
			return shareIntent;
		} else {
			return null;
		}
	}

	/**
	 * Maps a page index to its asset path under the gallery folder. Negative or out-of-range
	 * positions and blank array entries give "", which callers treat as no photo.
	 */
	private String getPhotoPath(int position) {
		String file = "";
		String[] files = getResources().getStringArray(R.array.Gallery128895_photo_files);
		if ((position >= 0) && (position < files.length)
		 && (!"".equals(files[position]))) {
			file = "Gallery128895/gallery_747418_703272_128895/" + files[position];
		}

		return file;
	}

	/**
	 * Has two routes. Below Gingerbread, unless WallpaperSupport prefers a chooser, the asset is
	 * streamed straight into WallpaperManager and wallpaperPending lets the receiver confirm
	 * success. Otherwise the photo is copied to Pictures, given a MediaStore URI and offered
	 * through an ACTION_ATTACH_DATA chooser.
	 */
	private void applyWallpaper(int position) {
		if (wallpaperAllowed) {
			if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperSupport.prefersChooser()) {
				String file = getPhotoPath(position);
				if (file != "") {
					try {
						// Open the file and use it to set the wallpaper
						wallpaperPending = true;
						InputStream ins = getResources().getAssets().open(file);
						try {
							WallpaperManager.getInstance(this).setStream(ins);
						} finally {
							ins.close();
						}
						getActivityTitleForAnalytics();
						return;
					} catch (IOException e) {
						// Error occurred trying to set the wallpaper from the
						// photo stream
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper,
						 Toast.LENGTH_LONG).show();
						return;
					}
				}
				return;
			}

			if (wallpaperAllowed) {
				String file = getPhotoPath(position);
				if (file != "") {
					// A null URI means the copy failed, and the user is told the wallpaper was not
					// set.
					Uri fileUri = copyPhotoToPictures(position, wallpaperAllowed);
					if (fileUri == null) {
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}
					File wallpaperFile = new File(fileUri.getPath());

					String filePath = wallpaperFile.getAbsolutePath();
					Uri imageUri = null;
					// Looks up an existing MediaStore row by file path. The scan started during
					// the copy may not have finished, so when no row is found but the file exists,
					// a row is inserted directly.
					Cursor cursor = getContentResolver().query(
					 MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					 new String[] { MediaStore.Images.Media._ID },
					 MediaStore.Images.Media.DATA + "=? ",
					 new String[] { filePath }, null);

					if (cursor != null && cursor.moveToFirst()) {
						int id = cursor.getInt(cursor
						 .getColumnIndex(MediaStore.Images.Media._ID));
						// Builds the item URI from the row id, e.g. id 42 gives
						// EXTERNAL_CONTENT_URI with "/42" appended.
						imageUri = Uri
						 .withAppendedPath(
						 MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						 String.valueOf(id));
					} else if (wallpaperFile.exists()) {
						ContentValues values = new ContentValues();
						values.put(MediaStore.Images.Media.DATA, filePath);
						imageUri = getContentResolver().insert(
						 MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
					}

					if (cursor != null) {
						cursor.close();
					}
					if (imageUri != null) {
						Intent wallpaperIntent
						 = new Intent(Intent.ACTION_ATTACH_DATA);
						wallpaperIntent.setDataAndType(imageUri, "image/*");
						wallpaperIntent.putExtra("mimeType", "image/*");
						// Lets the app chosen from the chooser open the image through its content
						// URI.
						wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

						Intent chooser = Intent.createChooser(wallpaperIntent,
						 getString(R.string.set_as_chooser_title));
						// Lets the chooser start as its own task.
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();

						// Start the wallpaper setter activity
						try {
							startActivity(chooser);
							return;
						} catch (ActivityNotFoundException e) {
							// When no activity can handle the chooser, WallpaperSupport's fallback
							// is shown if it has one; otherwise the asset is streamed directly as
							// in the older-device route.
							if (WallpaperSupport.hasFallback()) {
								WallpaperSupport.showFallback(this);
								return;
							}

							try {
								if (file != "") {
									try {
										// Open the file and use it to set the wallpaper
										wallpaperPending = true;
										InputStream ins = getResources().getAssets().open(file);
										try {
											WallpaperManager.getInstance(this).setStream(ins);
										} finally {
											ins.close();
										}
										getActivityTitleForAnalytics();
										return;
									} catch (IOException ioe) {
										// Error occurred trying to set the wallpaper from the
										// photo stream
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper,
										 Toast.LENGTH_LONG).show();
										return;
									}
								}
								return;
							} catch (NullPointerException npe) {
								return;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The bounds check keeps calls with position + 1 on the last page harmless. instantiateItem
	 * returns the fragment for the position, creating it if needed, and refreshes its weak
	 * reference.
	 */
	private void updateFragmentCaption(int position, boolean captionState,
	 boolean isTransitioning) {
		if ((position >= 0) && (position < pagerAdapter.getCount())) {
			PhotoViewerFragment fragment
			 = (PhotoViewerFragment) pagerAdapter.instantiateItem(this.pager, position);
			if (fragment != null) {
				fragment.setCaptionsVisible(captionState, isTransitioning);
			}
		}
	}

	/**
	 * The page count is the length of the files array. fragmentRefs maps positions to weak
	 * references, so the activity can reach live fragments without keeping destroyed ones in
	 * memory.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer, WeakReference<Fragment>> fragmentRefs
		 = new HashMap<Integer, WeakReference<Fragment>>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

			// The map entry stays after this, but its get returns null, which callers treat as no
			// fragment.
			WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
			if (fragmentRef != null)
				fragmentRef.clear();
		}

		@Override
		public final int getCount() {
			return getResources().getStringArray(R.array.Gallery128895_photo_files).length;
		}

		@Override
		public final Fragment getItem(int position) {
			// Builds each fragment from the three parallel arrays at the same index, so titles and
			// captions must be at least as long as files. New fragments get the current caption
			// flag and the shared image cache.
			Resources res = getResources();
			if (res != null) {
				String[] files = res.getStringArray(R.array.Gallery128895_photo_files);
				String[] titles = res.getStringArray(R.array.Gallery128895_photo_titles);
				String[] captions = res.getStringArray(R.array.Gallery128895_photo_captions);

				if ((files != null) && (titles != null) && (captions != null)) {
					return PhotoViewerFragment.newInstance("Gallery128895/gallery_747418_703272_128895/" + files[position],
					 titles[position], captions[position], captionsVisible, imageCache);
				} else {
					return null;
				}
			} else {
				return null;
			}
		}

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment already held for this position or a new one from
			// getItem; any older reference for the position is cleared and replaced.
			PhotoViewerFragment item = (PhotoViewerFragment) super.instantiateItem(container, position);

			if (item != null) {
				WeakReference<Fragment> fragmentRef = fragmentRefs.get(position);
				if (fragmentRef != null)
					fragmentRef.clear();

				fragmentRefs.put(position, new WeakReference<Fragment>(item));
			}

			return item;
		}
	}

	/**
	 * ACTION_WALLPAPER_CHANGED arrives for any wallpaper change, so the toast appears only while
	 * wallpaperPending is set, and clearing the flag stops later broadcasts from repeating it.
	 */
	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
				 Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
