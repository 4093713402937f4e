package com.mivorio.dev703272.app747418;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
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

/** This activity lists all the photos in the gallery in a grid.
 */
public class Gallery128862 extends MivorioActivity implements ItemClickListener {

	// Can the user share photos?
	private final static boolean shareEnabled = true;

	// Can the user use the photos as wallpaper?
	private final static boolean wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();

	private static NavigationHelper navigationHelper = new NavigationHelper();
	
	// Set while a wallpaper change started by this activity is pending, so the receiver can confirm it.
	private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();

	private int thumbnailSize = 0;
	private int spanCount = 0;
	private int layoutMode = 1;
	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;

	/** Our current app theme ID */
	int themeId = -1;

	private int selectedIndex = -1;
	
	// Set the photo at the given position as wallpaper, either directly or through the system chooser.
	private void setAsWallpaper(int position) {

		if (!wallpaperEnabled) {

			return;

		}
		
		// API 9 and up, or a chooser preference, copies the photo to shared storage and offers it
		// to other apps. Otherwise the asset is streamed straight into WallpaperManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.prefersChooser()) {
			
			if (!wallpaperEnabled) {
				return;
			}

			// Get the path to the asset
			String fileAssetPath = getPhotoPath(position);
			if (fileAssetPath == "") return;

			// Create the file in Pictures
			Uri pictureUri = copyPhotoToPictures(position, wallpaperEnabled);
			if (pictureUri == null) {
				Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
				return;
			}
			File picFile = new File(pictureUri.getPath());

			// Look for it in the media store
			String filePath = picFile.getAbsolutePath();
			ContentResolver resolver = getContentResolver();
			// Look up an existing media store row by file path so that repeated wallpaper copies
			// reuse that row's content URI instead of inserting a duplicate.
			Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.DATA + "=? ",
					new String[] { filePath }, null);
			Uri imageUri = null;
			
			if (cursor != null && cursor.moveToFirst()) {
				// if found, then get the URI
				int imageIndex = cursor.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
				imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageIndex));
			} else if (picFile.exists()) {
				// if not found, then add it
				ContentValues values = new ContentValues();
				values.put(MediaStore.Images.Media.DATA, filePath);
				// The file has no row yet, so register it. The receiving app gets a content URI
				// rather than a raw file path.
				imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			}

			if (cursor != null) {
				cursor.close();
			}
			if (imageUri != null) {
				Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
				wallpaperIntent.setDataAndType(imageUri, "image/*");
				wallpaperIntent.putExtra("mimeType", "image/*");
				
				// The chooser target needs access to the media store URI, so the read and write
				// grants travel with the intent.
				wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				Intent selectWallpaperIntent = Intent.createChooser(wallpaperIntent, getString(R.string.set_as_chooser_title));

				// The chooser is started with a new task flag, so the picker runs in its own task.
				selectWallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				getActivityTitleForAnalytics();

				try {

					startActivity(selectWallpaperIntent);
					
				} catch (ActivityNotFoundException e) {
				
					// No activity handles ACTION_ATTACH_DATA; fall back to setting the wallpaper directly.
	
					if (WallpaperSupport.hasFallback()) {
						// Without an ATTACH_DATA handler, either a fallback screen is shown or the
						// asset is written to the wallpaper directly below.
						WallpaperSupport.showFallback(this);
					} else {
						try {
							
							if (fileAssetPath == "")
								return;
			
							// Set before setStream, because setStream triggers
							// ACTION_WALLPAPER_CHANGED and the receiver only reports success while
							// this flag is true.
							wallpaperPending = true;
							InputStream is = getResources().getAssets().open(fileAssetPath);
							WallpaperManager wm = WallpaperManager.getInstance(this);
							try {
								wm.setStream(is);
							} finally {
								is.close();
							}
			
							getActivityTitleForAnalytics();
			
						} catch (IOException e2) {
			
							// Clear the flag on failure so a later unrelated wallpaper change does
							// not show a success message.
							wallpaperPending = false;
							Toast.makeText(this,
									R.string.failed_to_set_wallpaper,
									Toast.LENGTH_LONG).show();

						} catch (NullPointerException e3) {
							
							// ignored
	
						}
					}
				}

			}
		} else {

			// Set the wallpaper directly from the asset
			String fileAssetPath = getPhotoPath(position);
			if (fileAssetPath == "") return;

			try {

				// Same ordering as above: the flag must be true before setStream fires the
				// broadcast.
				wallpaperPending = true;
				InputStream is = getResources().getAssets().open(fileAssetPath);
				WallpaperManager wm = WallpaperManager.getInstance(this);
				try {
					wm.setStream(is);
				} finally {
					is.close();
				}

				getActivityTitleForAnalytics();

			} catch (IOException e) {

				wallpaperPending = false;
				Toast.makeText(this,
						R.string.failed_to_set_wallpaper,
						Toast.LENGTH_LONG).show();

			}
		}
	}
	
	// Copy the given photo to the Pictures folder. If we're using it for wallpaper, then another app will need
	// access to it, so we put it in the Pictures folder so we can leave it there.
	private Uri copyPhotoToPictures(int position, boolean isWallpaper) {
		
		// Get the path to the asset
		String fileAssetPath = getPhotoPath(position);
		if (fileAssetPath == "") return null;

		Uri fileUri = Uri.parse(fileAssetPath);
		if (fileUri == null)
			return null;

		// The last segment keeps its extension. For example, "photo.jpg" gives ".jpg", including
		// the dot.
		String filePathWithoutExtension = fileUri.getLastPathSegment();
		String filePathExtension = filePathWithoutExtension.substring(filePathWithoutExtension.lastIndexOf("."));

		if (isWallpaper) {

			if (filePathWithoutExtension != null && !"".equals(filePathWithoutExtension)) {
				filePathExtension = filePathWithoutExtension.substring(filePathWithoutExtension.lastIndexOf("."));
				// Wallpaper copies always share the base name "wallpaper". uniqueFileUri then
				// turns repeats into wallpaper1.jpg, wallpaper2.jpg and so on.
				filePathWithoutExtension = "wallpaper";
			} else {
				filePathWithoutExtension = "wallpaper";
				filePathExtension = ".jpg";
			}

		} else if (filePathWithoutExtension == null || "".equals(filePathWithoutExtension)) {

			// no usable name, so fall back to a default one
			filePathWithoutExtension = "image";
			filePathExtension = ".jpg";

		}

		// Figure out where to put the file
		File targetDirectory;
		// getExternalStoragePublicDirectory exists only from API 8. Older devices build the
		// Pictures path by hand under the storage root.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			targetDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kitchen Decorating Ideas");
		} else {
			targetDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kitchen Decorating Ideas");
		}
		if (!targetDirectory.exists()) {
			targetDirectory.mkdirs();
		}

		// Create a unique filename
		String picturePath = targetDirectory.getAbsolutePath();
		if (picturePath != null) {
			picturePath = uniqueFileUri(picturePath, filePathWithoutExtension, filePathExtension);
		}

		// Re-create the file, then copy the asset to that file
		Uri picUri = picturePath != null ? Uri.parse(picturePath) : null;
		File picFile = picUri != null ? new File(picUri.getPath()) : null;
		
		if (picFile != null) {
			try {
				// openFd gives a descriptor into the packaged asset. It throws IOException when
				// the asset cannot be opened that way, and then no scan is sent.
				copyAssetToFile(getResources().getAssets().openFd(fileAssetPath), picFile);
				Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, picUri);
				// Ask the media scanner to index the new file so gallery apps can see it.
				sendBroadcast(scanIntent);
			} catch (IOException e) {
				e.printStackTrace();
				// A failed copy leaves no partial file and returns no URI.
				picFile.delete();
				return null;
			}
		}

		return picUri;
				
	}
	
	// return a string in uri format
	private static String uniqueFileUri(String pictureDirectory, String filePathWithoutExtension, String filePathExtension) {

		String uniqueFilePath;
		uniqueFilePath = filePathWithoutExtension + filePathExtension;

		File f = new File(pictureDirectory, uniqueFilePath);
		int i = 0;
		while (f.exists()) {
			i++;
			uniqueFilePath = filePathWithoutExtension + i + filePathExtension;
			f = new File(pictureDirectory, uniqueFilePath);
		}

		return "file://" + pictureDirectory + File.separator + uniqueFilePath;

	}

	/**
	 * Streams the asset into the file in 8 KB chunks. Both streams are closed in finally, and an
	 * IOException from the copy or the close is rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor asset, File file) throws IOException {

		InputStream inputStream = null;
		OutputStream outputStream = null;

		try {
			// copy the file
			byte[] buffer = new byte[8192];
			inputStream = new BufferedInputStream(asset.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(file));
			int size;
			while ((size = inputStream.read(buffer)) != -1) {
				outputStream.write(buffer, 0, size);
			}

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}

	}	
	
	
	// Get the path to the photo in the Assets folder.
	private String getPhotoPath(int position) {

		String[] photoFiles = getResources().getStringArray(R.array.Gallery128862_photo_files);
		if ("".equals(photoFiles[position])) return "";

		// Paths are relative to the assets root and are used for AssetManager.open, openFd and the
		// share URI.
		return "Gallery128862/gallery_747418_703272_128862/" + photoFiles[position];

	}

	// Open the photo viewer at the given position.
	@Override
	public final void onItemClick(int position) {
		try {
			// The viewer activity is looked up by name. If it is absent, the click is silently
			// ignored.
			Class contentClass = Class.forName("com.mivorio.dev703272.app747418.Gallery128862_Content");
			Intent intent = new Intent(this, contentClass);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.launch(this, intent);
		} catch (ClassNotFoundException e) {}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		IntentFilter intent = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered here and unregistered in onDestroy. The two calls must stay paired, or the
		// receiver leaks or unregistering throws.
		registerReceiver(wallpaperChangedReceiver, intent);

		if (themeId == -1){
			themeId = ThemeHelper.getThemeId(this);
		}
		
		setToolbarTitle(R.string.Gallery128862_activity_title);
		
		WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
		final Display dis = wm.getDefaultDisplay();
		recyclerView = (RecyclerView)findViewById(R.id.recycler);
		
		if (recyclerView != null) {
			
			// Fit about three thumbnails across the shorter side, then round the column count up
			// and widen thumbnails to fill the width exactly. For 1920x1080: min(640, 360)=360,
			// 1920/360=5, 5 < 5.33 so 6 columns, and 1920/6=320 px each.
			this.thumbnailSize = Math.min(dis.getWidth() / 3, dis.getHeight() / 3);
			this.spanCount = dis.getWidth() / this.thumbnailSize;
		
			if (this.spanCount < (double)dis.getWidth() / this.thumbnailSize) {
				this.spanCount++;
			}
		
			this.thumbnailSize = dis.getWidth() / this.spanCount;
			
			recyclerView.setHasFixedSize(true); // size is the same for all elements
			
			switch (this.layoutMode) {
			case 0: // list
				layoutManager = new LinearLayoutManager(this);
			break;
			case 1: // grid
				layoutManager = new GridLayoutManager(this, spanCount);
			break;
			default:
				layoutManager = new LinearLayoutManager(this);
			}
			recyclerView.setLayoutManager(layoutManager);
			adapter = new PhotoAdapter(this, thumbnailSize, this );
			
			if (this.layoutMode == 1) {
				GridSpacingDecoration grid = new GridSpacingDecoration(this, 4.0F);
				recyclerView.addItemDecoration(grid);
			}
			
			recyclerView.setAdapter(adapter);
		}

		AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));

	}

	@Override
	public void onDestroy() {

		super.onDestroy();

		unregisterReceiver(wallpaperChangedReceiver);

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
	public boolean onContextItemSelected(MenuItem item) {

		int itemId = item.getItemId();

		// Item ids carry the adapter position from onCreateContextMenu, and -1 is
		// RecyclerView.NO_POSITION for an unbound holder, so there is no photo to act on.
		if (itemId == RecyclerView.NO_POSITION)
			return super.onContextItemSelected(item);

		// The group id selects the action: 1 is wallpaper, 3 is share, matching menu.add in
		// PhotoViewHolder.
		switch (item.getGroupId()) {

		case 1: // Set as Wallpaper
			
			if (!wallpaperEnabled)
				return true;
			
			// Checking permission to write to external storage at runtime
			permissionRequestCode = 2;
			pendingPosition = itemId;

			int hasWriteExternalStoragePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

			if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {

				// Show a dialog explaining why permission is needed
				if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

					String rationaleMessage = getString(R.string.file_save_permission_request);

					PermissionRationaleListener rationaleListener = new PermissionRationaleListener(this);

					new AlertDialog.Builder(Gallery128862.this)
							.setMessage(rationaleMessage)
							.setPositiveButton(android.R.string.ok, rationaleListener)
							.setNegativeButton(android.R.string.cancel, rationaleListener)
							.create()
							.show();

				} else {
					
					// Request permission; the system will call our handler onRequestPermissionsResult()
					ActivityCompat.requestPermissions(this,
							new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
							2);
				}

				// Consumes the menu event. The wallpaper is set later from
				// onRequestPermissionsResult, only once access is granted.
				return true;

			}

			setAsWallpaper(pendingPosition);

			break;

		case 2:

			break;

		case 3: // Share

			if (shareEnabled) {
				Intent intent = null;
				if (shareEnabled) {

					intent = new Intent(Intent.ACTION_SEND);
					intent.setType("image/jpeg");

					String fileAsset = getPhotoPath(itemId);
					if (fileAsset != "") {

						// The share URI path is the asset path, so this provider authority
						// receives the same relative path that getPhotoPath builds.
						Uri data = Uri.parse("content://com.mivorio.dev703272.app747418.provider.FileAssetProvider/" + fileAsset);
						intent.putExtra(Intent.EXTRA_STREAM, data);
						intent = Intent.createChooser(intent, getString(R.string.share_using));

					} else {

						intent = null;

					}

				}
				if (intent != null) {
					startActivity(intent);
				}

			}

			break;

		default:
			return super.onContextItemSelected(item);
		}
			
		return true;

	}
	int permissionRequestCode;
	private int pendingPosition;

	@Override
	public void onRequestPermissionsResult(int requestCode,
	String permissions[], int[] grantResults) {
	switch (requestCode) {
			case 2: // set as wallpaper
			
			// If request granted, then perform the operation
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			// Uses the position saved when the menu item was chosen, since the permission answer
			// arrives asynchronously.
			setAsWallpaper(pendingPosition);
			}
			
			break;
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
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	public static final class PhotoAdapter extends RecyclerView.Adapter {

		private ImageCache imageCache = null;
		private final LayoutInflater inflater;
		int arrayResId = R.array.Gallery128862_photo_index_files;

		Resources resources;
		String[] photoFiles;
		private int thumbnailSize;
		
		private ItemClickListener itemClickListener;
		
		public PhotoAdapter(final Context context, final int size, ItemClickListener listener) {
			inflater = LayoutInflater.from(context);

			imageCache = ImageCache.getInstance(context);
			resources = context.getResources();
			photoFiles = resources.getStringArray(arrayResId);
			
			thumbnailSize = size;
			
			itemClickListener = listener; 
		}
		
		// Return the number of pictures in the adapter.
		@Override
		public int getItemCount() {
			return photoFiles.length;
		}

		// Display the picture in the given position on the screen.
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
					
			PhotoViewHolder theHolder = (PhotoViewHolder) holder;
			if(theHolder != null && theHolder.thumbnail != null) {
				String uri;
				
				uri = "Gallery128862/gallery_747418_703272_128862/" + photoFiles[position];
				
				final ImageView thumbnail = theHolder.thumbnail;
				
				//Callback in case image needs to be loaded from asset
				ImageLoadCallback callback = new ImageLoadCallback(thumbnail, uri);
				
				// Tag the thumbnail with its asset path; the tag is cleared once the image is set.
				thumbnail.setTag(uri);

				BitmapDrawable imageDrawable = imageCache.loadDrawable(uri, callback);
				if (imageDrawable != null) { 
					// set image from cache
					thumbnail.setImageDrawable(imageDrawable);
					thumbnail.setTag(null); // The image is set, so clear the tag
				}
			}
		}

		// Create the view holder that will contain the data for the given position. Each viewholder will contain thumbnail data for
		// a given image.
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
			
			View itemView = LayoutInflater.from(
                    parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			
			return new PhotoViewHolder(itemView, this.thumbnailSize, itemClickListener);
			
		}
		
		// This class holds the thumbnail for a single picture.
		public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			
			ImageView thumbnail = null;
			private ItemClickListener listener;
			public PhotoViewHolder(View view, int size, ItemClickListener listener1) {
				super(view);
				listener = listener1;
				view.setOnClickListener(this);
				
				// Long-press menus are attached only when at least one menu action is available.
				if (wallpaperEnabled || shareEnabled)
					view.setOnCreateContextMenuListener(this);
				
				thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
				
				if(thumbnail != null){
					// Thumbnails are square, sized by the activity so that the columns fill the
					// screen width.
					LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(size, size);
					thumbnail.setLayoutParams(param);
				}
				
			}
			
			@Override
			public void onClick(View v) {
			
				if (listener != null) {
					int position = getAdapterPosition();
					listener.onItemClick(position);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// The adapter position becomes the menu item id. onContextItemSelected uses it to
				// pick the photo.
				int id = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled)
					menu.add(1, id, 0, R.string.photo_context_menu_wallpaper);
				
				if (shareEnabled)
					menu.add(3, id, 0, R.string.photo_context_menu_share);
			}
			
		}
	}
	
	// Receiver that will be used to let the user know the wallpaper has been set.
	private final class WallpaperChangedReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			// Only wallpaper changes started here produce a message. Changes made by other apps
			// pass through silently.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}

		}
	}
	
	/** Return the title used for this activity in analytics. */
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery128862_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/** True if this class handles a custom window theme
	 color. */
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

	/** If this activity is not the main/index activity,
	 return true if the parent activity can be reached
	 via an 'up' action. */
	@Override
	protected boolean isParentReachable() {
		return navigationHelper.isParentReachable(this, "material");
	}

	/** Load the ad into the content ad layout. */
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		{
			AdLoader.loadAd(this, (LinearLayout)findViewById(R.id.contentAdLayout));
		}
	}

	/** This activity shows a toolbar. */
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected void setContentView() {

		this.setContentView(R.layout.photo_index_main);

	}

}
