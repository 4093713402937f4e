/*
 * Shows a grid of photo thumbnails read from the app's assets and lets the user open one, set it
 * as wallpaper or share it. onCreate sizes square thumbnails from the display and hands them to
 * PhotoAdapter, whose ThumbnailHolder sends taps to onItemClick and long presses to a context menu
 * whose item id carries the adapter position. onContextItemSelected turns a menu choice into
 * either a storage-permission request followed by applyWallpaper, or a share chooser built by
 * getSendIntent. applyWallpaper either streams the asset straight to WallpaperManager or copies it
 * into public pictures storage and hands its media-store URI to a set-as chooser. The
 * wallpaperPending flag, shared with WallpaperReceiver, decides whether a wallpaper-changed
 * broadcast produces a success toast.
 */
package com.mivorio.dev703272.app747418;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

public class Gallery128897 extends MivorioActivity implements ItemClickListener {
		
	/**
	 * Static so that the static nested ThumbnailHolder can read it when deciding whether to attach
	 * a context menu and which items to add.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Evaluated once when the class loads; it gates the wallpaper menu item, its handling in
	 * onContextItemSelected and all of applyWallpaper.
	 */
	private static boolean wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();

	private static MivorioActivity.NavigationHelper parentChecker = new MivorioActivity.NavigationHelper();

	PhotoAdapter photoAdapter;

	protected RecyclerView recyclerView;

	protected RecyclerView.LayoutManager layoutManager;
	
	/**
	 * Position picked from the context menu, kept so onRequestPermissionsResult can apply the
	 * wallpaper to the same photo after the permission dialog returns.
	 */
	private int selectedPosition;

	int themeId = -1;

	private int defaultPosition = -1;

	/**
	 * Raised just before a direct WallpaperManager write and cleared on failure or once
	 * WallpaperReceiver has shown its toast, so only changes made here are announced.
	 */
	private boolean wallpaperPending = false;

	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

	/**
	 * Thumbnail edge in pixels and grid column count, both computed in onCreate from the display
	 * size.
	 */
	private int thumbSize = 0;
	private int columnCount = 0;
	
	/**
	 * 1 selects a grid with spacing decoration; 0 or any other value selects a single-column list.
	 */
	private int layoutMode = 1;
	
	/**
	 * Request code used when the permission is requested from the rationale dialog; the wallpaper
	 * path stores 2 here, the code handled in onRequestPermissionsResult.
	 */
	int pendingRequestCode;
	
	/**
	 * Copies the asset at the given position into a subfolder of the public pictures directory and
	 * returns a file URI for the copy, or null when the position's path entry is empty or the copy
	 * fails. With renameToWallpaper the base name becomes wallpaper and the source extension is
	 * kept; buildUniqueFileUri then picks a free name before any bytes are written.
	 */
	private Uri copyAssetToGallery(int position, boolean renameToWallpaper)
	{
    	Uri destinationUri = null;
		File destination = null;
		String fileName;
		String fileExt;
    	
		String assetPath = getPhotoPath(position);
		if (assetPath != "")
		{
			Uri source = Uri.parse(assetPath);
			if (source != null)
			{
				String sourceFileName = source.getLastPathSegment();		 		
		 		fileExt = sourceFileName.substring(sourceFileName.lastIndexOf("."));
		 		
		 		if (renameToWallpaper)
		 		{
			 		if (sourceFileName != null && ! "".equals(sourceFileName))
			 		{
			 			fileName = "wallpaper";
			 			fileExt = sourceFileName.substring(sourceFileName.lastIndexOf("."));
			 		}
			 		else
			 		{
			 			fileName = "wallpaper";
			 			fileExt = ".jpg";
			 		}	 				 		
		 		}
		 		else
		 		{
			 		if (sourceFileName == null || "".equals(sourceFileName))
			 		{
			 			fileName = "image";
			 			fileExt = ".jpg";
			 		}
			 		else
			 		{
			 			fileName = sourceFileName;
			 			fileExt = sourceFileName.substring(sourceFileName.lastIndexOf("."));
			 		}	 				 					 			
		 		}
		 		
		 		File picturesDir;
				// Froyo and later ask the system for the public pictures directory; older versions
				// build the same layout by hand under the external storage root.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
				{
					picturesDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kitchen Decorating Ideas");
				}
				else
				{
					picturesDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kitchen Decorating Ideas");
				}
				
			 	// The folder is created on first use; mkdirs also creates any missing parent
			 	// folders.
			 	if (! picturesDir.exists())
			 	{
			 		picturesDir.mkdirs();
			 	}
		 		
		 		String uri = picturesDir.getAbsolutePath();
		 		if (uri != null)
		 		{
		 			uri = buildUniqueFileUri(uri, fileName, fileExt);
		 		}
		 		
		 		String destinationFileName = uri;
		 		if (destinationFileName != null)
		 		{
			 		destinationUri = Uri.parse(destinationFileName);
			 		if (destinationUri != null)
			 		{
			 			destination = new File(destinationUri.getPath());
			 		}
		 		}
		 		
			 	if (destination != null)
			 	{
			 		try
					{
						AssetFileDescriptor assetDescriptor = getResources().getAssets().openFd(assetPath);
						copyAssetStream(assetDescriptor, destination);
						// The media scanner broadcast lets the new file be indexed, so
						// applyWallpaper can later find its media-store row by path.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri));
					}
					catch (IOException e)
					{
						e.printStackTrace();
						// A failed copy leaves no partial file and returns no URI.
						destination.delete();
						return null;
					}			 					 	
			 	}		
		 		
		 	}
		}
		
		return destinationUri;
	}
	
	private static String buildUniqueFileUri(String path, String fileName, String fileExt)
	{
		String tryFileName = fileName + fileExt;
	 	
	 	File tryOutputFile = new File(path, tryFileName);
	 	int i = 0;
	 	while (tryOutputFile.exists())
	 	{
	 		i++;
	 		tryFileName = fileName + i + fileExt;
	 		tryOutputFile = new File(path, tryFileName);
	 	}
	 	
	 	return "file://" + path + File.separator + tryFileName; 
	}
	
	/**
	 * Streams the asset into the destination file in 8 KB chunks through buffered streams. Both
	 * streams are closed in finally, input before output; an IOException from copying or closing
	 * is printed and rethrown so copyAssetToGallery can delete the partial file.
	 */
	private static void copyAssetStream(AssetFileDescriptor descriptor, File destinationFile) throws IOException
	{
		InputStream bufferStream = null;
		OutputStream destinationStream = null;
		byte[] buf;
		
		try
		{
			buf = new byte[8192];
			bufferStream = new BufferedInputStream(descriptor.createInputStream());
			destinationStream = new BufferedOutputStream(new FileOutputStream(destinationFile));
			
			// read returns -1 at the end of the asset; each pass writes only the bytes actually
			// read, so a short final chunk is not padded.
			for (int read; (read = bufferStream.read(buf)) != -1;) 
			{
				destinationStream.write(buf, 0, read);
			}
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
			throw ioe;
		}
		finally
		{
			try
			{
				if (bufferStream != null)
				{
					bufferStream.close();
				}
						
				if (destinationStream != null)
				{
					destinationStream.close();
				}
			}
			catch (IOException ioe)
			{
				ioe.printStackTrace();
				throw ioe;
			}
		}
	}
	
	/**
	 * Maps a grid position to an asset path by indexing the photo_files array resource and
	 * prefixing the gallery's asset folder; an empty entry yields an empty string, which callers
	 * check before opening anything. Positions come from the adapter, which counts
	 * photo_index_files, so the two arrays are expected to line up entry for entry; a position
	 * past the end raises ArrayIndexOutOfBoundsException.
	 */
	private String getPhotoPath(int position)
	{
		String path;
		String file;
				
		Resources res = getResources();
		String[] photoFiles = res.getStringArray(R.array.Gallery128897_photo_files);
		if (!"".equals(photoFiles[position]))
		{
			file = photoFiles[position];
			
			path = "Gallery128897/gallery_747418_703272_128897/" + file;
			return path;
		}
		else
		{
			return "";
		}						
	}
	
	/**
	 * Sets the photo at position as wallpaper. Below Gingerbread, unless WallpaperSupport prefers
	 * the chooser, the asset goes straight to WallpaperManager; otherwise it is copied to storage,
	 * its media-store row is found or created, and an ATTACH_DATA chooser is offered, with
	 * WallpaperSupport's fallback or a direct write used when no activity can handle it. Failures
	 * show a toast.
	 */
	private void applyWallpaper(int position)
	{
		if (wallpaperEnabled)
		{
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.prefersChooser())
			{
				// Set the wallpaper directly from the asset.
				String path = getPhotoPath(position);
				if (path != "")
				{
					try
					{
						// Raised before setStream so the wallpaper-changed broadcast that follows
						// finds it set; reset in the catch because no broadcast will come.
						wallpaperPending = true;
						InputStream photo = getResources().getAssets().open(path);
						WallpaperManager manager = WallpaperManager.getInstance(this);
						try {
							manager.setStream(photo);
						} finally {
							// The asset stream is closed even when setStream throws.
							photo.close();
						}
						getActivityTitleForAnalytics();
					}
					catch (IOException ioe)
					{
						wallpaperPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
				return;
			}

			// Copy the asset to external storage and offer it to a "set as" chooser.
			if (wallpaperEnabled)
			{
				String assetPath = getPhotoPath(position);
				if (assetPath != "")
				{
					// wallpaperEnabled is true inside this branch, so the copy is always named
					// wallpaper with the source extension.
					Uri destination = copyAssetToGallery(position, wallpaperEnabled);
					if (destination == null)
					{
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}

					File destinationFile = new File(destination.getPath());
					
					String filePath = destinationFile.getAbsolutePath();
					Uri imageUrl = null;
					
					ContentResolver cr = this.getContentResolver();
					String[] projection = {MediaStore.Images.Media._ID};
					
					// Looks up the media-store row whose DATA column equals the copy's absolute
					// path, to turn the file into a content URI.
					Cursor photoCursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA+"=? ", new String[] {filePath}, null);
					
					if (photoCursor != null && photoCursor.moveToFirst())
					{
						// The row id is appended to the external images URI, e.g. id 42 gives that
						// URI followed by /42.
						int id = photoCursor.getInt(photoCursor.getColumnIndex("_id"));
						imageUrl = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
					}
					else
					{
						// A row is inserted only for a file that really exists.
						if (destinationFile.exists())
						{
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, filePath);
							imageUrl = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
					}
					
					// The cursor is closed after both branches, including when it matched no row.
					if (photoCursor != null)
					{
						photoCursor.close();
					}
					if (imageUrl != null)
					{
						Intent setAsIntent = new Intent(Intent.ACTION_ATTACH_DATA);
						setAsIntent.setDataAndType(imageUrl, "image/*");
						setAsIntent.putExtra("mimeType", "image/*");
						// Read and write grants let the receiving app open the media-store URI.
						setAsIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						
						Intent chooseIntent = Intent.createChooser(setAsIntent, getString(R.string.set_as_chooser_title));
						chooseIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						getActivityTitleForAnalytics();
						try
						{
							startActivity(chooseIntent);
							return;
						}
						catch (ActivityNotFoundException anfe)
						{		
							// When no activity handles the set-as intent, WallpaperSupport's
							// fallback is shown if it offers one; otherwise the asset is written
							// directly, as in the pre-Gingerbread branch.
							if (WallpaperSupport.hasFallback())
							{
								WallpaperSupport.showFallback(this);
								return;
							}
							
							// No chooser available: set the wallpaper directly from the asset.
							try
							{
								if (assetPath != "")
								{
									try
									{
										wallpaperPending = true;
										InputStream photo = getResources().getAssets().open(assetPath);
										WallpaperManager manager = WallpaperManager.getInstance(this);
										try {
											manager.setStream(photo);
										} finally {
											photo.close();
										}
										getActivityTitleForAnalytics();
									}
									catch (IOException ioe)
									{
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								}
							}
							catch (NullPointerException npe)
							{
								// ignored
							}
						}
					}
				}					
			}
		}
	}
	

/*
 * INLINE CLASSES AND ONCLICK FUNCTIONS
 */
	private final class WallpaperReceiver extends BroadcastReceiver
	{
		/**
		 * Runs on every wallpaper-changed broadcast while registered; only a change started here,
		 * signalled by wallpaperPending, produces the success toast, and clearing the flag keeps a
		 * later outside change silent.
		 */
		@Override
				public final void onReceive(Context context, Intent intent)
				{
					if (wallpaperPending == true)
					{
						Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
						wallpaperPending = false;
					}
				}
			}
	/*
	 *  Adapter that shows the gallery thumbnails in the recycler view.
	 */
	public static final class PhotoAdapter extends RecyclerView.Adapter
	{
		/**
		 * Thumbnails come from photo_index_files, while getPhotoPath resolves the same positions
		 * against photo_files.
		 */
		int photoArrayResId = R.array.Gallery128897_photo_index_files;
		
		private ImageCache imageLoader = null;
		Resources resources = null;
		String[] photoFiles = null;
		private int thumbSize;

		private final LayoutInflater inflater;

		private ItemClickListener listener;
		
		public PhotoAdapter(Context context, int thumbSize, ItemClickListener listener)
		{

			inflater = LayoutInflater.from(context);
			
			imageLoader = ImageCache.getInstance(context);

			resources = context.getResources();
			
			photoFiles = resources.getStringArray(photoArrayResId);
			
			this.thumbSize = thumbSize;
			
			this.listener = listener;
		}
		
		@Override
		public final int getItemCount()
		{
			// One grid cell per entry in the array, empty entries included.
			return photoFiles.length;
		}

		/**
		 * Tags the image view with the asset path before asking ImageCache for the drawable,
		 * passing a callback built from the same view and path. When a drawable comes back at once
		 * it is shown and the tag cleared; otherwise the tag stays set to this path.
		 */
		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position)
		{
			
			ThumbnailHolder thumbnailHolder = (ThumbnailHolder) viewHolder;
			
			if (thumbnailHolder != null && thumbnailHolder.thumbnailView != null)
			{
				String photoFileName = photoFiles[position];

				String photoFile = "Gallery128897/gallery_747418_703272_128897/" + photoFileName;

				ImageLoadCallback cb = new ImageLoadCallback(thumbnailHolder.thumbnailView, photoFile);
				
				thumbnailHolder.thumbnailView.setTag(photoFile);

				BitmapDrawable photo = imageLoader.loadDrawable(photoFile, cb);
				if (photo != null)
				{
					thumbnailHolder.thumbnailView.setImageDrawable(photo);
					thumbnailHolder.thumbnailView.setTag(null);
				}
								
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int position)
		{
			LayoutInflater inflater = LayoutInflater.from(parent.getContext());
			View view = inflater.inflate(R.layout.index_grid_entry, parent, false);
			
			// Every holder gets the adapter's thumbnail size and click listener.
			ThumbnailHolder thumbnailHolder = new ThumbnailHolder(view, thumbSize, listener);
			return thumbnailHolder;
		}
		

		public static final class ThumbnailHolder extends RecyclerView.ViewHolder implements
															View.OnClickListener,
															View.OnCreateContextMenuListener
		{
		
			ImageView thumbnailView = null;

			private ItemClickListener listener;
			
			/**
			 * Registers itself for taps, and for long-press context menus only when wallpaper or
			 * sharing is enabled, then forces the thumbnail to a thumbSize square.
			 */
			public ThumbnailHolder(View view, int thumbSize, ItemClickListener listener)
			{		
				super(view);
				
				this.listener = listener;
				
				view.setOnClickListener(this);
				if (wallpaperEnabled || shareEnabled)
				{
					view.setOnCreateContextMenuListener(this);			
				}
		
				thumbnailView = (ImageView) view.findViewById(R.id.thumbnail);
				if (thumbnailView != null)
				{
					LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(thumbSize, thumbSize);
					thumbnailView.setLayoutParams(thumbParams);
				}
			}
			
			@Override
			public final void onClick(View view)
			{
				if (listener != null)
				{
					int position = getAdapterPosition();
					
					listener.onItemClick(position);
				}
								
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
		    {			
				// The adapter position becomes each item's id and the group id names the action, 1
				// for wallpaper and 3 for share; onContextItemSelected reads both back.
				int position = getAdapterPosition();
							
				menu.setHeaderTitle(R.string.photo_context_menu_title);
											
				if (wallpaperEnabled)
				{
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);			
				}			
				
				if (shareEnabled)
				{
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
		    }
			
		}
	}

	@Override
	protected String getActivityTitleForAnalytics()
	{
		return getString(R.string.Gallery128897_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics()
	{
		return "Photo Index";
	}

	@Override
	protected boolean isDetailActivity()
	{
		return false;
	}

	@Override
	protected boolean isParentReachable()
	{
		return parentChecker.isParentReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled()
	{
		return true;
	}

	@Override
	public String[] getParentClassNamesArray()
	{
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	/*
	 * (non-Javadoc)
	 * @see com.mivorio.dev703272.app747418.MivorioActivity#onDelayedAdLoad()
	 */
	@Override
	public void onDelayedAdLoad()
	{
		super.onDelayedAdLoad();

		LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
		// After the base class's delayed load, the ad is placed into the contentAdLayout
		// container.
		AdLoader.loadAd(this, layout);
	}
	/**
	 * Handler for tap on thumbnail - launches the content activity.
	 */
	@Override
	public final void onItemClick(int position)
	{
		Class<?> newActivity;
		Intent intent;
		try
		{
			// The content activity is looked up by name; if that class is absent the tap does
			// nothing.
			newActivity = Class.forName("com.mivorio.dev703272.app747418.Gallery128897_Content");
	
			intent = new Intent(this, newActivity);
			// If a content activity is already in the task, CLEAR_TOP removes the activities above
			// it instead of adding a second copy; index_position tells it which photo to show.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.launch(this, intent);
		}
		catch (ClassNotFoundException e)
		{
			// ignored
		}
		
	}
	@Override
	protected void setContentView()
	{
		setContentView(R.layout.photo_index_main);
	}
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{				
		return super.onOptionsItemSelected(item);
	}	
	
	@Override
	protected boolean getHandleCustomWindowColor()
	{
		return false;
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
	}
	@Override
	protected void onResume()
	{
		super.onResume();		
    }
	
	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{		
		super.onCreate(savedInstanceState);	

		// Registered here and unregistered in onDestroy, so the receiver covers the whole activity
		// lifetime.
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);					
		registerReceiver(wallpaperReceiver, intentFilter);

		// -1 means the theme id has not been read yet.
		if (themeId == -1)
		{
			themeId = ThemeHelper.getThemeId(this);
		}

		setToolbarTitle(R.string.Gallery128897_activity_title);

		recyclerView = (RecyclerView) findViewById(R.id.recycler);

		if (recyclerView != null)
		{
			Display display = ((WindowManager)this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

			// Starts from a third of the shorter screen side. Example: 1000x1600 gives min(333,
			// 533) = 333, then 1000 / 333 = 3 columns.
			thumbSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

			columnCount = display.getWidth() / thumbSize;

			// Rounds the column count up when the width is not an exact multiple: 3 is below 1000
			// / 333.0 = 3.003, so it becomes 4.
			if (columnCount < (double)display.getWidth() / thumbSize)
			{
				columnCount++;
			}

			// The size is then shrunk so the columns fill the width exactly: 1000 / 4 = 250 pixels
			// per thumbnail.
			thumbSize = display.getWidth() / columnCount;

			recyclerView.setHasFixedSize(true);
			
			switch (layoutMode)
			{
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, columnCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
			}

			recyclerView.setLayoutManager(layoutManager);

			photoAdapter = new PhotoAdapter(this, thumbSize, this);


			if (layoutMode == 1)
			{
				// The 4.0F spacing decoration is added only in grid mode.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			
			recyclerView.setAdapter(photoAdapter);
		}

		LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
		AdLoader.loadAd(this, layout);
	}
	@Override	
	public boolean onContextItemSelected(MenuItem item)
	{		
		boolean handled = false;
		Intent intent = null;
		
		// The item id holds the adapter position set in onCreateContextMenu; NO_POSITION goes to
		// the base class.
		final int position = item.getItemId();
		if (position != RecyclerView.NO_POSITION)
		{
			switch (item.getGroupId())
			{
				case 1:
					if (wallpaperEnabled)
					{	
						// Both values are stored before the permission check so the asynchronous
						// permission result can finish the job for the same photo.
						pendingRequestCode = 2;
						selectedPosition = position;
						// Without WRITE_EXTERNAL_STORAGE, either a rationale dialog whose OK
						// button requests it, or a direct request with code 2, is shown; with the
						// permission already granted, the wallpaper is applied at once.
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
						{
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
							{
								// Show an expanation to the user *asynchronously* -- don't block
								// this thread waiting for the user's response! After the user
								// sees the explanation, try again to request the permission.
								
								String title = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(DialogInterface dialog, int which)
									{
										switch (which)
										{
											case DialogInterface.BUTTON_POSITIVE:
												
										        ActivityCompat.requestPermissions(Gallery128897.this,
										                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										                pendingRequestCode);	
												break;
										}
									}	
								};

								AlertDialog dialogBox = new AlertDialog.Builder(this).setMessage(title).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create();
								dialogBox.show();
							}
							else
							{
						        ActivityCompat.requestPermissions(this,
						                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
						                2);
							}
						}
						else
						{
							applyWallpaper(selectedPosition);
						}	
					}
					// The item counts as handled even when wallpaper is disabled.
					handled = true;
					break;
				// Group 2 is consumed without any action.
				case 2:
					handled = true;
					break;
				case 3:
					if (shareEnabled)
					{
						// The share intent is only built here; it is started after the switch, and
						// a null intent starts nothing.
						intent = getSendIntent(position);
					}
					handled = true;
					break;
				default:
					handled = super.onContextItemSelected(item);
			}
		}
		else
		{
			handled = super.onContextItemSelected(item);
		}

		
		if (intent != null)
		{
			startActivity(intent);
		}

		return handled;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		// Code 2 is the wallpaper storage request; the photo is applied only when the first result
		// is a grant, so an empty result array does nothing.
		switch (requestCode)
		{
			case (2) :
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					applyWallpaper(selectedPosition);
				}
				break;
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}

	/**
	 * Builds a chooser around an ACTION_SEND of type image/jpeg whose stream is a content URI on
	 * the FileAssetProvider authority followed by the asset path, so no copy is written to
	 * storage. Returns null when sharing is off or the path entry is empty.
	 */
	private Intent getSendIntent(int position)
	{

		Intent intent;
		
		if (shareEnabled)
		{
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");
			
			String shareFileName = getPhotoPath(position);
			if (shareFileName != "")
			{				
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev703272.app747418.provider.FileAssetProvider/" + shareFileName));
				intent = Intent.createChooser(intent, getString(R.string.share_using));
			}
			else
			{
				intent = null;
			}
		}
		else
		{
			intent = null;
		}

		return intent;
		
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// Unregisters after the base call, pairing with the registration in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}
}
