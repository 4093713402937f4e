/*
 * Shows photos bundled as app assets in a grid, opens a detail screen when one is tapped, and
 * offers a long-press menu to share a photo or set it as wallpaper. GalleryAdapter reads the asset
 * file names from a string-array resource and loads thumbnails through ImageCache. PhotoViewHolder
 * sends taps to this activity's onItemClick and builds the context menu, using the adapter
 * position as the menu item id. A wallpaper request first passes a storage permission check, with
 * the position kept in pendingItemId until setAsWallpaper runs. The receiver registered in
 * onCreate and unregistered in onDestroy shows a success toast when wallpaperPending is set.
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
import android.os.Build;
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

public class Gallery128892 extends MivorioActivity implements ItemClickListener {
	/**
	 * A value of -1 means not yet resolved; onCreate asks ThemeHelper for the id only in that
	 * case.
	 */
	int themeId = -1;
	GalleryAdapter adapter;
	private int unusedIndex = -1;
	/**
	 * Set to true just before WallpaperManager.setStream is called. It is cleared on an IO failure
	 * or by WallpaperReceiver when the change broadcast arrives, so the success toast follows only
	 * a wallpaper set by this screen.
	 */
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	private static boolean shareEnabled = true;
	/**
	 * Static, so it is evaluated once when the class loads. Together with shareEnabled it decides
	 * whether PhotoViewHolder builds a context menu and whether onContextItemSelected acts.
	 */
	private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();
	
	private static MivorioActivity.NavigationHelper helper = new MivorioActivity.NavigationHelper();

	/**
	 * The RecyclerView being used to display the gallery
	 */
	protected RecyclerView recyclerView;
	/**
	 * The RecyclerView's LayoutManager object
	 */
	protected RecyclerView.LayoutManager layoutManager;

	private static final int LAYOUT_STYLE_LIST = 0;
	private static final int LAYOUT_STYLE_GRID = 1;

	/**
	 * Both values are filled in by onCreate from the display size before the adapter is created,
	 * and itemSize becomes the side length of each thumbnail.
	 */
	private int itemSize = 0;
	private int columns = 0;
	/**
	 * Starts as grid. It picks the layout manager and decides whether spacing decoration is added.
	 */
	private int layoutStyle = 1;

	@Override
	public void onItemClick(int position) {
		try {
			// The detail activity is looked up by name at run time; if the class cannot be found,
			// the tap does nothing.
			Class<?> cls = Class.forName("com.mivorio.dev703272.app747418.Gallery128892_Content");
			Intent intent = new Intent(this, cls);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The detail screen receives the clicked adapter position under "index_position" to
			// choose which photo to show.
			intent.putExtra("index_position", position);
			ActivityLauncher.launch(this, intent);
		} catch (ClassNotFoundException e) {
			// ignore it
		}
	}

	public static final class GalleryAdapter extends RecyclerView.Adapter {

		private final LayoutInflater inflater;
		private ImageCache imageLoader = null;
		/**
		 * Each array entry is a file name relative to the gallery asset folder, and getItemCount
		 * returns the array's length.
		 */
		int arrayResId = R.array.Gallery128892_photo_index_files;
		String[] photoFiles;
		/**
		 * The resources used to look up the photo index array
		 */
		Resources resources;
		private ItemClickListener listener;
		private int thumbSize;

		/**
		 * Binds one thumbnail cell. Clicks go to the shared listener, and long presses build a
		 * menu whose item id carries the cell's position.
		 */
		public final static class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			/**
			 * The thumbnail in the view
			 */
			ImageView thumbnail = null;
			private ItemClickListener listener;

			public PhotoViewHolder(View view, int size, ItemClickListener listener) {
				super(view);
				this.listener = listener;
				view.setOnClickListener(this);
				// The context menu listener is attached only when at least one action is enabled,
				// so a long press never opens an empty menu.
				if (wallpaperEnabled || shareEnabled) {
					view.setOnCreateContextMenuListener(this);
				}
				thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Thumbnails are forced square with the side length computed in onCreate.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
				}
			}

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// getAdapterPosition can be RecyclerView.NO_POSITION while a layout is
					// pending, and it is passed on unchanged.
					final int position = getAdapterPosition();
					listener.onItemClick(position);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
				// The group id names the action, and the item id is the photo position that
				// onContextItemSelected reads back.
				int pos = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(MENU_GROUP_WALLPAPER, pos, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(MENU_GROUP_SHARE, pos, 0, R.string.photo_context_menu_share);
				}
			}
		}

		public GalleryAdapter(Context context, int itemSize, ItemClickListener listener) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageCache.getInstance(context);
			/* Initialize the Resources object so that it can be used to load the photo index */
			resources = context.getResources();
			/* The photos are indexed by a string array in the resources */
			photoFiles = resources.getStringArray(arrayResId);
			thumbSize = itemSize;
			this.listener = listener;
		}

		@Override
		public int getItemCount() {
			return photoFiles.length;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// attachToRoot is false because the RecyclerView attaches the cell itself.
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view, thumbSize, listener);
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final PhotoViewHolder viewHolder = (PhotoViewHolder) holder;
			if (viewHolder == null || viewHolder.thumbnail == null) {
				return;
			}
			// Built from the gallery asset folder plus the array entry, so an entry "a.jpg" loads
			// the asset at that folder followed by "/a.jpg".
			final String assetPath = "Gallery128892/gallery_747418_703272_128892/" + photoFiles[position];
			ImageLoadCallback callback = new ImageLoadCallback(viewHolder.thumbnail, assetPath);
			// The view is tagged with the path it expects while a load may still be pending. If
			// the cache returns a drawable at once, it is shown and the tag is cleared.
			viewHolder.thumbnail.setTag(assetPath);
			BitmapDrawable drawable = imageLoader.loadDrawable(assetPath, callback);
			if (drawable != null) {
				viewHolder.thumbnail.setImageDrawable(drawable);
				viewHolder.thumbnail.setTag(null);
			}
		}
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registration here must stay paired with unregisterReceiver in onDestroy.
		this.registerReceiver(wallpaperReceiver, filter);

		if (themeId == -1) {
			themeId = ThemeHelper.getThemeId(this);
		}
		this.setToolbarTitle(R.string.Gallery128892_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {
			final Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			// Cells start at a third of the shorter side. For example, a 1000x1920 display gives
			// min(333, 640) = 333, and 1000 / 333 = 3 columns.
			itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columns = display.getWidth() / itemSize;
			// This compares the integer count with the exact quotient so the count rounds up: 3 <
			// 3.003, which gives 4 columns. On a 1080-wide display, 1080 / 360 equals exactly 3,
			// so there is no increment.
			if (columns < (double) display.getWidth() / itemSize) {
				columns++;
			}
			// Cell size is recomputed so the columns fill the width: 1000 / 4 = 250 pixels.
			itemSize = (display.getWidth() / columns);
			recyclerView.setHasFixedSize(true);

			// Use this setting to improve performance if you know that changes
			// in content do not change the layout size of the RecyclerView

			switch (layoutStyle) {
				case LAYOUT_STYLE_LIST:
					layoutManager = new LinearLayoutManager(this);
					break;
				case LAYOUT_STYLE_GRID:
					layoutManager = new GridLayoutManager(this, columns);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);

			adapter = new GalleryAdapter(this, itemSize, this);
			if (layoutStyle == LAYOUT_STYLE_GRID) {
				// Spacing decoration is added only for the grid layout.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0f));
			}
			recyclerView.setAdapter(adapter);
		}

		final LinearLayout adContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
		// The ad container is filled here and again by onDelayedAdLoad.
		AdLoader.loadAd(this, adContainer);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	private static final int MENU_GROUP_WALLPAPER = 1;
	private static final int MENU_GROUP_SHARE = 3;

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id is the adapter position that PhotoViewHolder stored when it built the menu.
		final int position = item.getItemId();
		if (position != RecyclerView.NO_POSITION) {
			switch (item.getGroupId()) {
				case MENU_GROUP_WALLPAPER:
					if (wallpaperEnabled) {
						// Both values are stored before any permission request, so the rationale
						// dialog and onRequestPermissionsResult can resume with the same photo.
						pendingRequestCode = WALLPAPER_PERMISSION_REQUEST;
						pendingItemId = position;
						int permissionCheck = ContextCompat.checkSelfPermission(this, 
							Manifest.permission.WRITE_EXTERNAL_STORAGE);
						if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
							// When a rationale is due, the request is made only if the user
							// presses OK; Cancel leaves the wallpaper unset.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener writeStorageListener = new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery128892.this, 
													new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 
													pendingRequestCode);
												break;
											case DialogInterface.BUTTON_NEGATIVE:
												break;
										}
									}
								};
								new AlertDialog.Builder(this).setMessage(message).setPositiveButton(android.R.string.ok, writeStorageListener).setNegativeButton(android.R.string.cancel, writeStorageListener).create().show();
								return true;
							}
							// The answer arrives in onRequestPermissionsResult, which calls
							// setAsWallpaper(pendingItemId) if permission was granted.
							ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, WALLPAPER_PERMISSION_REQUEST);
							return true;
						}
						// Permission is already held, so the wallpaper is set right away.
						setAsWallpaper(pendingItemId);
						return true;
					}
					break;
				case 2:
					break;
				case MENU_GROUP_SHARE:
					if (shareEnabled) {
						Intent intent = getShareForPosition(position);
						if (intent != null) {
							startActivity(intent);
							return true;
						}
					}
					break;
				default:
					return super.onContextItemSelected(item);
			}
			// A handled group consumes the selection even when its action is disabled or produced
			// no intent.
			return true;
		}
		return super.onContextItemSelected(item);
	}

	/**
	 * Returns a chooser for sending the photo, or null when sharing is off or getPhotoPath gives
	 * no path.
	 */
	private Intent getShareForPosition(int position) {
		Intent result = null;
		if (shareEnabled) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");
			String bitmapPath = getPhotoPath(position);
			if (bitmapPath != "") {
				// The stream is a content URI naming the asset path under the app's
				// FileAssetProvider authority; no file is copied for sharing.
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev703272.app747418.provider.FileAssetProvider/" + bitmapPath));
				result = Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}
		return result;
	}
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery128892_activity_title);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	public String[] getParentClassNamesArray() {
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
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		final LinearLayout adContainer = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, adContainer);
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
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	protected boolean isParentReachable() {
		return helper.isParentReachable(this, "material");
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private Uri prepareImageUri(int position, boolean forWallpaper) {
		String bitmapPath = getPhotoPath(position);
		if (bitmapPath == "") {
			return null;
		}
		Uri imageUri = Uri.parse(bitmapPath);
		if (imageUri != null) {
			String lastPathSegment = imageUri.getLastPathSegment();
			String ext = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
			File pictureDirectory = null;
			String prefix = lastPathSegment;
			// For a wallpaper, the prefix is "wallpaper" with the asset's extension, so
			// "beach.png" is saved as "wallpaper.png", or "wallpaper1.png" if that name is taken.
			if (forWallpaper) {
				if (lastPathSegment == null || "".equals(lastPathSegment)) {
					prefix = "wallpaper";
					ext = ".jpg";
				} else {
					prefix = "wallpaper";
					ext = lastPathSegment.substring(lastPathSegment.lastIndexOf("."));
				}
			} else {
				if (lastPathSegment == null || "".equals(lastPathSegment)) {
					prefix = "image";
					ext = ".jpg";
				}
			}
			// Newer builds use the platform's public Pictures directory, and older ones build the
			// same path by hand from external storage.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				pictureDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kitchen Decorating Ideas");
			} else {
				pictureDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kitchen Decorating Ideas");
			}
			if (!pictureDirectory.exists()) {
				// The folder is created when missing so the later file write has a parent
				// directory.
				pictureDirectory.mkdirs();
			}
			String imagePath = pictureDirectory.getAbsolutePath();
			String imageFileName = null;
			File wallpaperFile = null;
			if (imagePath != null) {
				imageFileName = uniqueFileName(imagePath, prefix, ext);
			}
			if (imageFileName != null) {
				imageUri = Uri.parse(imageFileName);
				if (imageUri != null) {
					wallpaperFile = new File(imageUri.getPath());
				}
			} else {
				imageUri = null;
			}
			if (wallpaperFile != null) {
				try {
					AssetFileDescriptor afd = getResources().getAssets().openFd(bitmapPath);
					copyAsset(afd, wallpaperFile);
					// broadcast notification that we have made a new file from the bitmap asset
					// this will make the file appear in the gallery if the content provider supports it
					Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageUri);
					sendBroadcast(mediaScanIntent);
				} catch (IOException e) {
					e.printStackTrace();
					// A failed copy leaves no partial file and returns no URI.
					wallpaperFile.delete();
					return null;
				}
			}
		}
		return imageUri;
	}

	private static String uniqueFileName(String imagePath, String prefix, String ext) {
		String imageFileName;
		int id = 0;
		imageFileName = prefix + ext;
		File f = new File(imagePath, imageFileName);
		while (f.exists()) {
			id = id + 1;
			imageFileName = prefix + id + ext;
			f = new File(imagePath, imageFileName);
		}
		imageFileName = "file://" + imagePath + File.separator + imageFileName;
		return imageFileName;
	}

	/**
	 * Streams the asset into file in 8 KB chunks and closes both streams in finally. Errors are
	 * printed and rethrown so prepareImageUri can delete the partial file.
	 */
	private static void copyAsset(AssetFileDescriptor afd, File file) throws IOException {
		final int fileBufferSize = 8192;
		byte[] buffer = new byte[fileBufferSize];
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(afd.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(file));
			int bytesRead;
			while ((bytesRead = in.read(buffer)) != -1) {
				out.write(buffer, 0, bytesRead);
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
	 * Helper to convert an integer index to a String path
	 *
	 * @param index index of the photo to get
	 * @return path to the photo or empty string if no photo is at that index
	 */
	private String getPhotoPath(int index) {
		// index must lie within the photo array, because an out-of-range index throws before any
		// check.
		String result = "";
		String[] photoFiles = getResources().getStringArray(R.array.Gallery128892_photo_files);
		if (!"".equals(photoFiles[index])) {
			result = "Gallery128892/gallery_747418_703272_128892/" + photoFiles[index];
		}
		return result;
	}

	/**
	 * Sets the photo at index as wallpaper. It either hands a MediaStore copy to a "set as"
	 * chooser or writes the asset straight to WallpaperManager, showing a toast if that fails.
	 */
	private void setAsWallpaper(int index){
		if (wallpaperEnabled) {
			// The chooser route runs on Gingerbread and later or when WallpaperSupport prefers a
			// chooser. Older builds go straight to setStream.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.prefersChooser()) {
				if (wallpaperEnabled) {
					String bitmapPath = getPhotoPath(index);
					if (bitmapPath != "") {
						Uri fileUri = prepareImageUri(index, wallpaperEnabled);
						if (fileUri == null) {
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
						File file = new File(fileUri.getPath());
						final String imagePath = file.getAbsolutePath();
						Uri uri = null;
						// The copied file's MediaStore row is looked up by its path. If there is
						// none and the file exists, a row is inserted, because the chooser
						// receives a content URI rather than a file path.
						Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
								MediaStore.Images.ImageColumns._ID}, MediaStore.Images.ImageColumns.DATA + "=? ", new String[] {imagePath}, null);
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));
							uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else {
							if (file.exists()) {
								ContentValues values = new ContentValues();
								values.put(MediaStore.Images.ImageColumns.DATA, imagePath);
								uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
							}
						}
						if (cursor != null) {
							cursor.close();
						}
						if (uri != null) {
							String mimeType = "image/*";
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(uri, mimeType);
							intent.putExtra("mimeType", mimeType);
							// The grant flags let the chosen app open the MediaStore URI.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							final String title = getActivityTitleForAnalytics();
							try {
								startActivity(chooserIntent);
							} catch (ActivityNotFoundException e) {
								// If no app can take the chooser intent, the WallpaperSupport
								// fallback is used when available; otherwise the asset is written
								// directly with WallpaperManager.
								if (WallpaperSupport.hasFallback()) {
									WallpaperSupport.showFallback(this);
								} else {
									try {
										if (bitmapPath != "") {
											try {
												// The flag is raised before setStream so the change
												// broadcast triggered by that call leads to the
												// success toast.
												wallpaperPending = true;
												InputStream ims = getResources().getAssets().open(bitmapPath);
												try {
													WallpaperManager.getInstance(this).setStream(ims);
												} finally {
													ims.close();
												}
												getActivityTitleForAnalytics();
											} catch (IOException ex) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException npe) {
										// ignore
									}
								}
							}
						}
					}
				}
			} else {
				String path = getPhotoPath(index);
				if (path != "") {
					try {
						wallpaperPending = true;
						// The asset is opened directly, with no copy, and the stream is closed in
						// finally whether or not setStream succeeds.
						InputStream ims = getResources().getAssets().open(path);
						try {
							WallpaperManager.getInstance(this).setStream(ims);
						} finally {
							ims.close();
						}
						getActivityTitleForAnalytics();
					} catch (IOException ex) {
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case WALLPAPER_PERMISSION_REQUEST:
				// grantResults can be empty when the permission request is interrupted, so the
				// length is checked before the first result is read.
				if (grantResults.length > 0) {
					if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
						setAsWallpaper(pendingItemId);
					}
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	/**
	 * Holds the request code used by the rationale dialog's OK button; it is set together with
	 * pendingItemId before any permission request.
	 */
	int pendingRequestCode;
	private static final int WALLPAPER_PERMISSION_REQUEST = 2;
	private int pendingItemId;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
	public void onDestroy() {
		super.onDestroy();
		// This undoes the registration made in onCreate, so the receiver cannot outlive the
		// activity.
		unregisterReceiver(wallpaperReceiver);
	}

    /**
     * Runs on every wallpaper change broadcast, but it shows the success toast only when this
     * screen raised wallpaperPending, and then clears the flag.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

}
