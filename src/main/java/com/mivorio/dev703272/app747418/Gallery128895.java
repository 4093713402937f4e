/*
 * Shows a grid of photos bundled as app assets and lets the user open one, set it as wallpaper or
 * share it. The adapter reads the names from one string-array resource and loads square thumbnails
 * through a shared image cache. A tap opens a detail activity, and a long press builds a context
 * menu whose group id is the action and whose item id is the adapter position. The wallpaper
 * action needs storage permission, so the position is kept in pendingPosition until the permission
 * result arrives. setWallpaper then either streams the asset straight into WallpaperManager or
 * copies it to public storage and offers a "set as" chooser, while a broadcast receiver registered
 * in onCreate reports a finished direct set.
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

/**
 * Activity for the photo grid; it acts as the ItemClickListener itself, so each view holder
 * reports taps straight back to onItemClick.
 */
public class Gallery128895 extends MivorioActivity implements ItemClickListener {
	int themeId = -1;
	/**
	 * Static, so one value serves every instance; it decides whether the share entry is added and,
	 * together with canSetWallpaper, whether a context menu listener is attached at all.
	 */
	private static boolean shareEnabled = true;
	/**
	 * Evaluated once when the class loads; it gates the wallpaper menu entry, the permission flow
	 * and every branch of setWallpaper.
	 */
	private static boolean canSetWallpaper = !DeviceCheck.isWallpaperUnsupported();
	private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();
	/**
	 * Adapter position saved before a permission request, because the result comes back later in a
	 * separate callback that has no menu item.
	 */
	private int pendingPosition;
	/**
	 * Registered in onCreate and unregistered in onDestroy; the two calls must stay paired on the
	 * same instance.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
	/**
	 * True only while a direct WallpaperManager.setStream started here is in flight; it is cleared
	 * on failure or by the receiver, so the success toast appears once for each set made by this
	 * activity.
	 */
	private boolean wallpaperPending = false;
	
	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery128895_activity_title);
	}
	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}
	@Override
	protected void onStart() {
		super.onStart();
	}
	@Override
	protected void onStop() {
		super.onStop();
	}
	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}
	@Override
	public void onDelayedAdLoad() {
		super.onDelayedAdLoad();
		// Loads the ad into the same container used at create time, this time after the
		// delayed-load signal.
		AdLoader.loadAd(this, (LinearLayout) this.findViewById(R.id.contentAdLayout));
	}
	@Override
	public String[] getParentClassNamesArray() {
		Resources resources = getResources();
		return resources.getStringArray(R.array.activity_000_classes);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}
	@Override
	protected boolean isDetailActivity() {
		return false;
	}
	@Override
	protected boolean isParentReachable() {
		// Delegates the check to the shared helper, passing the fixed key "material".
		return navigationHelper.isParentReachable(this, "material");
	}		
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes the registration made in onCreate, so the receiver does not outlive the activity.
		unregisterReceiver(wallpaperChangeReceiver);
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// Registered before the layout is built, so a wallpaper change at any point in the
		// activity's life is seen.
		registerReceiver(wallpaperChangeReceiver, intentFilter);
		// -1 means no theme has been read yet.
		if (themeId == -1) {
			themeId = ThemeHelper.getThemeId(this);
		}
		setToolbarTitle(R.string.Gallery128895_activity_title);
		recyclerView = (RecyclerView) findViewById(R.id.recycler);
		if (recyclerView != null) {
			// Thumbnail side starts at a third of the shorter screen dimension, then fills the width evenly
			Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// Example for a 1000x1600 display: min(333, 533) gives 333, 1000/333 gives 3 columns,
			// and because 1000/333.0 is about 3.003 the count rises to 4, so the side becomes
			// 1000/4 = 250. For 1080x1920 the side stays 360 with 3 columns.
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			spanCount = display.getWidth()/ thumbnailSize;
			// Rounds the column count up, so the final thumbnail is never wider than the first
			// estimate.
			if (spanCount < display.getWidth() / (double)thumbnailSize) {
				spanCount++;
			}
			// Integer division: on a 1001 px wide display with 4 columns each side is 250 and 1 px
			// is left over.
			thumbnailSize = display.getWidth()/spanCount;
			recyclerView.setHasFixedSize(true);
			// layoutType is fixed at 1, so a grid is used; 0 and any other value give a
			// single-column list.
			switch (layoutType) {
				case 0:
					layoutManager = new LinearLayoutManager(this);
					break;
				case 1:
					layoutManager = new GridLayoutManager(this, spanCount);
					break;
				default:
					layoutManager = new LinearLayoutManager(this);
					break;
			}
			recyclerView.setLayoutManager(layoutManager);
			// The activity is passed both as context and as the click listener that every view
			// holder will hold.
			adapter = new PhotoGridAdapter(this, thumbnailSize, this);
			if (layoutType == 1) {
				// Spacing is added only in grid mode, where items sit side by side.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
			}
			recyclerView.setAdapter(adapter);
		}
		// Ad loading runs here at create and again in onDelayedAdLoad.
		AdLoader.loadAd(this, (LinearLayout) this.findViewById(R.id.contentAdLayout));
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
		// The item id carries the adapter position set in PhotoViewHolder.onCreateContextMenu; it
		// is NO_POSITION when the holder was not bound as the menu opened, and such items go to
		// the superclass.
		int id = item.getItemId();
		if (id == RecyclerView.NO_POSITION) {
			return super.onContextItemSelected(item);
		}
		int groupID = item.getGroupId();
		final int position = id;
		// Group 1 is wallpaper and group 3 is share, matching the menu.add calls in the view
		// holder; group 2 is consumed with no action, and any other group is passed to the
		// superclass.
		switch (groupID) {
			case 1:
				if (canSetWallpaper) {
					// The request code must stay 2, because onRequestPermissionsResult acts only
					// on that value.
					permissionRequestCode = 2;
					pendingPosition = id;
					// Without permission, the method either shows a rationale dialog or requests
					// permission directly, and in both cases it returns at once; the work resumes
					// in onRequestPermissionsResult.
					if (ContextCompat.checkSelfPermission(this,
							Manifest.permission.WRITE_EXTERNAL_STORAGE)
							!= PackageManager.PERMISSION_GRANTED) {
						if (ActivityCompat.shouldShowRequestPermissionRationale(this,
								Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							String message = getString(R.string.file_save_permission_request);
							new AlertDialog.Builder(this).setMessage(message)
									.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int id) {
											// A dialog passes the pressed button's constant as id,
											// so this listener requests permission only for
											// BUTTON_POSITIVE.
											switch (id) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery128895.this,
													new String[] {
														Manifest.permission.WRITE_EXTERNAL_STORAGE
													},
													permissionRequestCode);
												break;
											case DialogInterface.BUTTON_NEGATIVE:
											default:
												break;
											}
										}
									})
									.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface di, int id) {
											// The cancel button delivers BUTTON_NEGATIVE, so this
											// listener reaches the break and no request is made.
											switch (id) {
											case DialogInterface.BUTTON_POSITIVE:
												ActivityCompat.requestPermissions(Gallery128895.this,
													new String[] {
														Manifest.permission.WRITE_EXTERNAL_STORAGE
													},
													permissionRequestCode);
											case DialogInterface.BUTTON_NEGATIVE:
											default:
												break;
											}
										}
									}).create().show();
						} else {
							// Uses the literal 2, the same value stored in permissionRequestCode
							// just above.
							ActivityCompat
									.requestPermissions(
											this,
											new String[] {
												Manifest.permission.WRITE_EXTERNAL_STORAGE
											},
											2);
						}
						return true;
					} else {
						// Permission already granted
						setWallpaper(pendingPosition);
					}
				}
				// The menu item is consumed even when wallpaper is unsupported, so the superclass
				// never sees group 1.
				return true;
			case 2:
				return true;
			case 3:
				if (shareEnabled) {
					Intent shareIntent = null;
					if (shareEnabled) {
						// Builds a JPEG send intent whose stream is a content URI made from the
						// provider authority plus the asset path.
						shareIntent = new Intent(Intent.ACTION_SEND);
						shareIntent.setType("image/jpeg");
			            String fileName = "";
			            // Position indexes the photo_files array, while the grid counts
			            // photo_index_files, so photo_files must have an entry for every grid
			            // position.
			            fileName = getAssetPath(position);
			            // getAssetPath returns its own empty literal for a blank entry; in that
			            // case no intent is built and nothing starts.
			            if (fileName != "") {
			            	shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev703272.app747418.provider.FileAssetProvider/" + fileName));
			            	shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
			            } else {
			            	shareIntent = null;
			            }
					}
					if (shareIntent != null) startActivity(shareIntent);
				}
				return true;
			default:
				break;
		}
		return super.onContextItemSelected(item);
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Only the storage request made for wallpaper is handled here; every other code goes to
		// the superclass.
		if (requestCode != 2) {
			super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			return;
		}
		// An empty result array means the request was interrupted, so the wallpaper is not set; a
		// denial also leaves it unset.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			setWallpaper(pendingPosition);
		}
	}
	@Override
	public final void onItemClick(int position) {
		// The detail activity is found by name; if the class cannot be loaded, the tap does
		// nothing.
		String activityClass = "com.mivorio.dev703272.app747418.Gallery128895_Content";
		Class<?> clazz;
		try {
			clazz = Class.forName(activityClass);
			Intent intent = new Intent(this, clazz);
			// CLEAR_TOP reuses an existing detail instance in the back stack instead of stacking
			// another, and "index_position" tells it which photo to show.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("index_position", position);
			ActivityLauncher.launch(this, intent);
		} catch (ClassNotFoundException e) {
		}
		return;
	}

	
	
	/**
	 * Adapter whose item count is the length of the photo_index_files array; each item is a square
	 * thumbnail of side thumbnailSize.
	 */
	public static final class PhotoGridAdapter extends RecyclerView.Adapter {
		private ImageCache imageCache = null;
		private final LayoutInflater inflater;
		Resources resources;
		private int thumbnailSize;
		String[] photoFiles;
		int filesArrayId = R.array.Gallery128895_photo_index_files;
		private ItemClickListener clickListener;

		public PhotoGridAdapter(Context context, int thumbnailSize, ItemClickListener clickListener) {
			inflater = LayoutInflater.from(context);
			// The cache is a per-context singleton shared with other users of ImageCache.
			imageCache = ImageCache.getInstance(context);
			this.resources = context.getResources();
			photoFiles = resources.getStringArray(filesArrayId);
			this.thumbnailSize = thumbnailSize;
			this.clickListener = clickListener;
			
		}

		@Override
		public final int getItemCount() {
			return photoFiles.length;
		}

		@Override
	    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
			final PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
	        if ( (holder != null)  && (holder.thumbnail != null) ){
	            // The asset path is the fixed gallery folder plus the file name, and it serves
	            // both as the cache key and as the view tag.
	            final String imagePath = "Gallery128895/gallery_747418_703272_128895/" + photoFiles[position];
	            final ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, imagePath);
	            // A recycled view gets the new path as its tag on every bind, replacing the tag
	            // from its previous position.
	            holder.thumbnail.setTag(imagePath);
	            // When the cache returns a drawable, it is shown at once and the tag is cleared;
	            // otherwise the view keeps the tag and is left to the callback built above.
	            final BitmapDrawable loadedDrawable = imageCache.loadDrawable(imagePath, callback);
	            if(loadedDrawable != null) {
	            	holder.thumbnail.setImageDrawable(loadedDrawable);
	            	holder.thumbnail.setTag(null);
	            }
	        }
	    }

	    @Override
	    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// The inflater comes from the parent's context, not from the adapter's stored field.
			final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
	        final View currentItem = inflater.inflate(R.layout.index_grid_entry, parent, false);
	        return new PhotoViewHolder(currentItem, thumbnailSize, clickListener);
	    }

	    public static final class PhotoViewHolder extends RecyclerView.ViewHolder
	    		implements View.OnClickListener, View.OnCreateContextMenuListener {
	    	ImageView thumbnail = null;
	    	private ItemClickListener clickListener;

	        public PhotoViewHolder(View view, int thumbnailSize, ItemClickListener clickListener) {
	            super(view);
	            this.clickListener = clickListener;
	            view.setOnClickListener(this);
	            // With both actions disabled, no listener is attached and a long press opens no
	            // menu.
	            if (canSetWallpaper || shareEnabled) {
		        	view.setOnCreateContextMenuListener(this);
	            }
	            thumbnail = ((ImageView) view.findViewById(R.id.thumbnail));
	            if (thumbnail != null) {
		            // LinearLayout parameters force the thumbnail square; the grid entry layout
		            // must place the ImageView inside a LinearLayout.
		            thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
	            }
	        }

			@Override
			public final void onClick(View v) {
				// getAdapterPosition can be NO_POSITION during a layout change, and that value is
				// passed on to onItemClick unchanged.
				if(clickListener != null)
					clickListener.onItemClick(getAdapterPosition());
			}

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
					final int position = getAdapterPosition();
			        menu.setHeaderTitle(R.string.photo_context_menu_title);
			        // The group id encodes the action (1 wallpaper, 3 share) and the item id
			        // encodes the position; onContextItemSelected decodes both.
			        if (canSetWallpaper) menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
		            if (shareEnabled) menu.add(3, position, 0, R.string.photo_context_menu_share);
			        return;
			}		    	
	    }
	}	
	private static String uniqueFileUri(String directory, String prefix, String extension) {
		String fileName = prefix + extension;
		File file = new File(directory, fileName);
		int index = 0;
		while (file.exists()) {
			index++;
			fileName = prefix + index + extension;
			file = new File(directory, fileName);
		}		
		return "file://" + directory + File.separator + fileName;
	}
	
	/**
	 * Copies the asset in 8 KB chunks, then closes both streams in finally; any IOException is
	 * logged and rethrown to the caller, who still owns the descriptor.
	 */
	private static void copyAsset(AssetFileDescriptor source, File destination) throws IOException {    
	    InputStream in = null;
	    OutputStream out = null;
	    try {
            final byte[] buffer = new byte[8192];

	        in = new BufferedInputStream(source.createInputStream());
	        out = new BufferedOutputStream(new FileOutputStream(destination));
	        
	        int read;
	        // read returns -1 only at the end of the stream; each chunk writes just the bytes
	        // actually read.
	        while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
	    }
	    catch (IOException e) {
	        e.printStackTrace();
	        throw e;
	    }
	    finally {
	        try {
	        	if (in != null)
	            in.close();
	            if (out != null)
	            out.close();
	        }
	        catch (IOException e) {
	            e.printStackTrace();
	            throw e;
	        }
	    }
	}
	/**
	 * Returns the asset path for a position in photo_files, or the empty literal when that entry
	 * is blank; callers test for that exact literal.
	 */
	private String getAssetPath(int position) {
        String assetPath = "";
        String[] assetFiles = getResources().getStringArray(R.array.Gallery128895_photo_files);
        // Example: entry "a.jpg" becomes "Gallery128895/gallery_747418_703272_128895/a.jpg".
        assetPath = (!"".equals(assetFiles[position])) ? "Gallery128895/gallery_747418_703272_128895/" + assetFiles[position] : "";
        return assetPath;
	}
	
	private void setWallpaper(int position) {
    	if (!canSetWallpaper) return;
        // The direct stream route runs only below Gingerbread and only when WallpaperSupport does
        // not prefer the chooser; every other case falls through to the copy-and-chooser route.
        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && (!WallpaperSupport.prefersChooser())) {
            String assetPath = getAssetPath(position);
            if (assetPath != "") {
	            try {
	            	// The flag is set before setStream, so the wallpaper-changed broadcast finds
	            	// it set and shows the success toast.
	            	wallpaperPending = true;  
	    		    Resources resources = getResources();
	    		    InputStream imageIs = resources.getAssets().open(assetPath);
	                WallpaperManager wallManager = WallpaperManager.getInstance(Gallery128895.this);
					try {
						wallManager.setStream(imageIs);
					} finally {
						imageIs.close();
					}
					getActivityTitleForAnalytics();
                } catch (IOException e) {
            	    wallpaperPending = false;  
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
            return;
        }
    	if (canSetWallpaper) {
            String assetPath = getAssetPath(position);
            if (assetPath != "") {
        		// Chooser targets need a real file in shared storage, so the asset is copied
        		// first; a null result means the copy failed.
        		Uri copiedFile = copyToPictures(position, canSetWallpaper);
        		if (copiedFile == null) {
        			Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
        			return;
        		}
    	        File file = new File(copiedFile.getPath());
    	        String filePath = file.getAbsolutePath();
    	        ContentResolver cr = getContentResolver();
    	        // Looks up an existing MediaStore row by file path; if one exists, its _ID forms
    	        // the content URI, and otherwise a new row is inserted, provided the file exists.
    	        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
    	                new String[] { MediaStore.Images.Media._ID }, 
    	                MediaStore.Images.Media.DATA + "=? ", 
    	                new String[] { filePath }, null);
    	        Uri uri = null;
    	        if (cursor != null && cursor.moveToFirst()) {
    	            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
    	            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
    	        } 
    	        else {
    	            if (file.exists()) {
    	                ContentValues values = new ContentValues();
    	                values.put(MediaStore.MediaColumns.DATA, filePath);
    	                uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    	            }
    	        }
    	        // The cursor is closed whether or not a row matched.
    	        if (cursor != null) {
    	            cursor.close();
    	        }
    	        if (uri != null) {
        	        Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
        	        attachIntent.setDataAndType(uri, "image/*");
        	        attachIntent.putExtra("mimeType", "image/*");
        	        attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        	        Intent chooserIntent = Intent.createChooser(attachIntent, getString(R.string.set_as_chooser_title));
        	        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        			getActivityTitleForAnalytics();
        	        try {
        	            startActivity(chooserIntent);
        	        } catch (ActivityNotFoundException e) {
    					if (WallpaperSupport.hasFallback()) {
    						WallpaperSupport.showFallback(this);
    						return;
    					}
    					try {
    		                if (assetPath != "") {
    		    		        try {
    		    		        	wallpaperPending = true;  
    		    		            Resources resources = getResources();
    		    		            InputStream imageIs = resources.getAssets().open(assetPath);
    		                        WallpaperManager wallManager = WallpaperManager.getInstance(Gallery128895.this);
    		    						try {
    		    							wallManager.setStream(imageIs);
    		    						} finally {
    		    							imageIs.close();
    		    						}
    		    				getActivityTitleForAnalytics();
    		    		        } catch (IOException e2) {
    		    		        	wallpaperPending = false;
    		    		            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
    		    		        }
    		                }
    					} catch (NullPointerException ex) {
    		            }
		            }
        	    }
            }
    	}

	}
	private Uri copyToPictures(int position, boolean isWallpaper) {
        String assetPath = getAssetPath(position);
        if (assetPath == "") return null;
        Uri parsedUri = Uri.parse(assetPath);
        if (parsedUri == null) return null; 
        String lastSegment = parsedUri.getLastPathSegment();
        String fileName = lastSegment;
        String extension;
        // The extension runs from the last dot: "a.jpg" gives ".jpg".
        extension = lastSegment.substring(lastSegment.lastIndexOf("."));
        if (isWallpaper) {
            if ( (lastSegment != null) && !"".equals(lastSegment) ) {
	            extension = lastSegment.substring(lastSegment.lastIndexOf("."));
	            fileName = "wallpaper";
            } else {
            	fileName = "wallpaper";
            	extension = ".jpg";
            }
        } else if ( (lastSegment == null) || "".equals(lastSegment) ) {
        	fileName = "image";
        	extension = ".jpg";
        }
        
        File extDir;
        // From Froyo on, the platform's public Pictures directory is used; older versions build
        // the same folder path by hand under external storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        	extDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kitchen Decorating Ideas");
       	} else {
        	extDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kitchen Decorating Ideas");
       	}
        // Directories are created on demand, so the first copy also makes the folder.
        if (!extDir.exists()) {
            extDir.mkdirs();            
        }                
        final String path = extDir.getAbsolutePath(); 
        if (path != null) {
	        // Earlier copies are kept: a second wallpaper copy becomes wallpaper1.jpg.
	        final String uri = uniqueFileUri(path, fileName, extension);
	        parsedUri = (uri != null)? Uri.parse(uri):null;
	        final File destination = (parsedUri != null)? new File(parsedUri.getPath()):null;
	        if (destination != null) {
		        try {
		            // openFd throws FileNotFoundException, an IOException, for a compressed asset,
		            // which ends in the catch below.
		            AssetFileDescriptor  source = getResources().getAssets().openFd(assetPath);
		            copyAsset(source, destination);
		          	// Asks the media scanner to index the copy. If the copy throws, no URI is
		          	// returned and no partial file is left.
		          	this.sendBroadcast( new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, parsedUri));
		        } catch (IOException e) {
					e.printStackTrace();
					// A failed copy deletes the partial file and returns null, so callers see no
					// URI.
					destination.delete();
					return null;
				}
	        }

        } else {
        	parsedUri = null;
        }
        return parsedUri; 
	}
	/**
	 * Clears the pending flag and shows the success toast only for a set started here; wallpaper
	 * changes from elsewhere pass silently.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
	        if (wallpaperPending) {
	        	wallpaperPending = false;
	        	Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
	        }
        }
	}  	
	protected RecyclerView recyclerView;
	protected RecyclerView.LayoutManager layoutManager;
	PhotoGridAdapter adapter;
	/**
	 * Worked out in onCreate from the display size; the adapter gets this value once, when it is
	 * created.
	 */
	private int thumbnailSize = 0;
	private int spanCount = 0;
	/**
	 * The value 1 selects the grid layout manager and the spacing decoration in onCreate.
	 */
	private int layoutType = 1;
	private int selectedIndex = -1;
	/**
	 * Set to 2 before a wallpaper permission request and read by the rationale dialog's listener.
	 */
	int permissionRequestCode;
}
