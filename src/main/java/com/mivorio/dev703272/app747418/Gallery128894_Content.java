/*
 * Shows a swipeable pager of photos bundled as assets, with menu actions to toggle captions, share
 * the current photo, or set it as wallpaper. Each page position is an index into the photo_files
 * string array, and getPhotoPath and the adapter add the same asset folder prefix, so the pager,
 * the menus and the share and wallpaper actions all refer to the same entry. Setting a wallpaper
 * goes through a write-storage permission check first, then copies the asset to the public
 * Pictures folder, finds or adds its MediaStore row and offers an attach-data chooser.
 * captionsVisible is the caption state shared by all pages: it is saved with the instance state,
 * passed to new fragments and pushed to live ones. A receiver registered in onCreate and
 * unregistered in onDestroy shows a toast after a direct wallpaper set.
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

public class Gallery128894_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	
	int themeId = -1;
	/**
	 * When true, onCreate opens the pager at the "index_position" extra of the starting intent.
	 */
	private boolean useIntentIndex = true;
	/**
	 * Decided once per instance; when false, the wallpaper menu entries are removed and
	 * applyWallpaper does nothing.
	 */
	private boolean wallpaperEnabled = !DeviceCheck.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	private boolean captionsEnabled = true;
	/**
	 * Set just before a direct WallpaperManager set, so the receiver toasts only for changes this
	 * activity started; it is cleared on failure or after the toast.
	 */
	private boolean wallpaperPending = false;
	private ImageCache imageCache;
	/**
	 * Starts true and is overwritten from saved state; getItem passes it to each new fragment.
	 */
	private boolean captionsVisible;

    private static NavigationHelper navigationHelper = new NavigationHelper();
	
	/**
	 * Must be registered in onCreate and unregistered in onDestroy, as a pair.
	 */
	private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
	
	PhotoViewPager viewPager;
	PhotoPagerAdapter adapter;
	private int permissionRequestCode;
	
	public Gallery128894_Content() {
		super();
		imageCache = null;
		captionsVisible = true;
	}

	private Uri copyAssetToPictures(int selectedIndex, boolean isWallpaper) {
		// Copy the asset to the pictures folder and return the uri of the copy
		String assetPath = getPhotoPath(selectedIndex);
		File dest = null;
		
		if (assetPath != "") {
			Uri uri = Uri.parse(assetPath);
		
			if (uri != null) {
				String photoFileName = uri.getLastPathSegment();
				// The extension keeps its dot, so "a.png" gives ".png".
				String append = photoFileName.substring(photoFileName.lastIndexOf("."));
				if (isWallpaper) {
					if (photoFileName == null || "".equals(photoFileName)) {
						photoFileName = "wallpaper";
						append = ".jpg";
					} else {
						append = photoFileName.substring(photoFileName.lastIndexOf("."));
						photoFileName = "wallpaper";
					}
				} else {
					if (photoFileName == null || "".equals(photoFileName)) {
						photoFileName = "image";
						append = ".jpg";
					}
				}

				File dir;
	            // getExternalStoragePublicDirectory only exists from API 8 (FROYO); older devices
	            // get the same Pictures path built by hand from the storage root.
	            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
	                dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Kitchen Decorating Ideas");
	            } else {
	                dir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Kitchen Decorating Ideas");
	            }
				// Creates the folder and any missing parents before the first copy into it.
				if (!dir.exists()) {
					dir.mkdirs();
				}
				String dirPath = dir.getAbsolutePath();
				if (dirPath != null) {
					dirPath = buildUniquePath(dirPath, photoFileName, append);
				} 
				
				Uri fileUri = null;
				if (dirPath != null) {
					fileUri = Uri.parse(dirPath);
					if (fileUri != null) {
						dest = new File(fileUri.getPath());
					}
				}
				if (dest != null) {
					try {
						copyStream(getResources().getAssets().openFd(assetPath), dest);
						
						// The scan lets the copy show up in MediaStore and galleries;
						// applyWallpaper still adds a row itself when its query finds none yet.
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, 
						        fileUri));
						
					} catch (IOException e) {
						e.printStackTrace();
						// A failed copy leaves no partial file and returns no URI.
						dest.delete();
						return null;
					}
				}
				return fileUri;
			}
		}
		return null;
	}
	
	private static String buildUniquePath(String directory, String fileName, String fileEnding) {

		String fullPath = fileName + fileEnding;
		File file = new File(directory, fullPath);

		int increment = 0;
		while (file.exists()) {
			increment++;
			fullPath = fileName + increment + fileEnding;
			file = new File(directory, fullPath);
		}

		return "file://" + directory + File.separator + fullPath;
	}
	
    private void requestWritePermission() {
        // permissionRequestCode carries request code 2 into the dialog listener. It must stay equal
        // to the code handled in onRequestPermissionsResult.
        permissionRequestCode = 2;
        // When the permission is already granted the current page is applied at once; otherwise
        // the result arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // The rationale dialog uses one listener for both buttons: OK requests the permission,
            // Cancel closes it and no wallpaper is applied.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                final DialogInterface.OnClickListener okListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery128894_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(getString(R.string.file_save_permission_request)).setPositiveButton(android.R.string.ok, okListener)
                        .setNegativeButton(android.R.string.cancel, okListener).create().show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
            }

        } else {
            applyWallpaper(viewPager.getCurrentItem());
        }
    }
    
	/**
	 * Positions outside 0 to count-1 are ignored, which lets onPageScrolled pass position + 1 on
	 * the last page. instantiateItem returns the fragment already held for that position or
	 * creates one through getItem.
	 */
	private void setFragmentCaption(int item, boolean show, boolean animate) {
		if (item >= 0 && item < adapter.getCount()) {
			final PhotoViewerFragment fragment = (PhotoViewerFragment) adapter
					.instantiateItem(viewPager, item);
			if (fragment != null) {
				fragment.setCaptionsVisible(show, animate);
			}
		}
	}	
	
    /**
     * Copies in 8 KB chunks until read returns -1. An IOException is logged and rethrown so
     * copyAssetToPictures can delete the partial file; closing the buffered output in finally
     * writes its last bytes.
     */
    private static void copyStream(AssetFileDescriptor afd, File dest) throws IOException {
    	
        InputStream bis = null;
        OutputStream bos = null;
        try {
            byte[] buffer = new byte[8192];
            int len;
            bis = new BufferedInputStream(afd.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(dest));
            while ((len = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, len);
            }
        } catch (IOException e) {
        	e.printStackTrace();
        	throw e;
        } finally {
            try  {
            	if (bis != null) {
            		bis.close();
            	}
            	if (bos != null) {
            		bos.close();
            	}
            } catch (IOException e) {
        		e.printStackTrace();
            	throw e;
            }
        }
    }  	
    
    /**
     * Returns a chooser for ACTION_SEND, or null when shareEnabled is false or the position
     * has no asset path.
     */
    private Intent getShareIntent(int position) {
        Intent shareIntent = null;
        if (shareEnabled) {
            shareIntent = null;
            if (shareEnabled) {
                shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");

                String assetPath = getPhotoPath(position);
    
                if (assetPath != "") {
                    // The URI is the app's FileAssetProvider authority with the asset path
                    // appended, so the receiving app reads the asset through that provider and no
                    // file is copied here, unlike the wallpaper route.
                    Uri uri = Uri.parse("content://com.mivorio.dev703272.app747418.provider.FileAssetProvider/" + assetPath);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                } else {
                    shareIntent = null;
                }
            }
        }
        return shareIntent;            
    }


    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        // Loads the ad into contentAdLayout again after the base class has done its delayed-load
        // work.
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
    }

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	/**
	 * Returns "" for positions out of range or for empty array entries, and callers check for ""
	 * before using the path. Example: an entry "a.jpg" gives
	 * "Gallery128894/gallery_747418_703272_128894/a.jpg", the same path getItem builds.
	 */
	private String getPhotoPath(int position) {
		String path = "";
		Resources res = getResources();
		String[] photoUris = res.getStringArray(R.array.Gallery128894_photo_files);
		if (position >= 0 && position < photoUris.length) {
			if (!"".equals(photoUris[position])) {
				path = "Gallery128894" + "/gallery_747418_703272_128894/" + photoUris[position];
			}
		}
		return path;
	}

	@Override
	protected int getDetailOverridesResId() {
		// Swaps the two unpinned detail styles for their pinned versions; any other style is
		// returned as is.
		int style = super.getDetailOverridesResId();
		if (style == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			style = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (style == R.style.DetailOverrides_UnpinnedNoImage) {
			style = R.style.DetailOverrides_PinnedNoImage;
		}
		return style; 
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		// navigationHelper is static, so one instance serves every copy of this activity.
		return navigationHelper.isParentReachable(this, "material");
	}
	
	private final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// ACTION_WALLPAPER_CHANGED arrives for any wallpaper change, including ones made
			// through the chooser, but only a direct set here raises the flag, so only that one
			// gets the toast.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}			
		}    	
    }
    
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    	/**
    	 * Weak references keyed by page position let the captions toggle reach live fragments
    	 * without keeping destroyed ones in memory.
    	 */
    	Map<Integer, WeakReference<Fragment>> fragments;
    	
    	public PhotoPagerAdapter(FragmentManager fm) {
    		super(fm);
    		fragments = new HashMap<Integer, WeakReference<Fragment>>();
    	}
    	
		/**
		 * Reads three parallel arrays at the same index; the titles and captions arrays must be at
		 * least as long as photo_files, since getCount uses photo_files alone.
		 */
		@Override
		public Fragment getItem(int position) {
			Fragment f = null;
			Resources res = getResources();

			if (res != null) {
				final String[] photoUris = res.getStringArray(R.array.Gallery128894_photo_files);
				final String[] photoTitles = res.getStringArray(R.array.Gallery128894_photo_titles);
				final String[] photoCaptions = res.getStringArray(R.array.Gallery128894_photo_captions);
				
				if (photoUris != null && photoTitles != null && photoCaptions != null) {
			
					String uri = "Gallery128894" + "/gallery_747418_703272_128894/" + photoUris[position];
					String title = photoTitles[position];
					String caption = photoCaptions[position];
					f = PhotoViewerFragment.newInstance(uri, title, caption, captionsVisible, imageCache);
				}
			}
			return f;
		}
		
		@Override
		public int getCount() {
			// Reads the array length on each call, so the page count always follows the
			// photo_files resource.
			return getResources().getStringArray(R.array.Gallery128894_photo_files).length;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);
			// Clear the stale reference kept for this position
			WeakReference<Fragment> ref = fragments.get(position);
			if (ref != null) {
				ref.clear();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Any older reference for this position is cleared and replaced, keeping one entry per
			// position.
			Object item = super.instantiateItem(container, position);
			if (item != null) {
				final PhotoViewerFragment fragment = (PhotoViewerFragment) item;
				WeakReference<Fragment> ref = fragments.get(position);
				if (ref != null) {
					ref.clear();
				}
				fragments.put(position, new WeakReference<Fragment>(fragment));
			}
			return item;
		}
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setToolbarTitle(R.string.Gallery128894_activity_title);

        if (savedInstanceState != null) {
            // Restored before the adapter exists so that the first fragments are created with the
            // saved caption state.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
		
		// The same cache is handed to every fragment that getItem creates.
		imageCache = ImageCache.getInstance(this);
		
		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		registerReceiver(wallpaperReceiver, filter);

		adapter = new PhotoPagerAdapter(getSupportFragmentManager());

		viewPager = (PhotoViewPager) findViewById(R.id.pager);
		
		// Converts 16 dp to pixels for the current screen, e.g. 32 px at a density of 2.0.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
		viewPager.setPageMargin(margin);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
		
		if (useIntentIndex) {
			// Handle showing photo at selected index
			Bundle b = getIntent().getExtras();
			int index = -1;
			if (b != null) {
				index = b.getInt("index_position", -1);
			}
			// -1 means the extra is missing, so the pager stays on page 0; false jumps to the page
			// without a scroll animation.
			if (index != -1) {
				viewPager.setCurrentItem(index, false);
			}
		}
        AdLoader.loadAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdPlacement.CONTENT);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle(R.string.photo_context_menu_title);
		if (wallpaperEnabled) {
			// The group id, not the item id, picks the action in onContextItemSelected: 1 for
			// wallpaper, 3 for share.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}
		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}

	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		final int index = viewPager.getCurrentItem();
		if (index == -1) {
			return super.onContextItemSelected(item);
		}
    	Intent shareIntent = null;

		switch (item.getGroupId()) {
		case 1:
			if (wallpaperEnabled) {
                requestWritePermission();
			}
			break;
		case 2:
			break;
		case 3:
			if (shareEnabled) {
				shareIntent = getShareIntent(index);
				if (shareIntent != null) {
					startActivity(shareIntent);
				}
			}
			break;
		default:
			return super.onContextItemSelected(item);
		}
		return true;
	}
	
	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The inflated menu carries the caption and wallpaper items, which are removed when their
		// feature is off; share is added in code instead.
		getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			if (!captionsEnabled) {
				menu.removeItem(R.id.captions);
			}
			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareEnabled) {
			// R.id.share is handled in onOptionsItemSelected and always shown as a toolbar action
			// with an icon.
			MenuItem item = menu.add(0, R.id.share, 0, R.string.options_menu_share);
			if (item != null) {
				item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
				if (item != null) {
					item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
					item.setIcon(R.drawable.ic_share_black_24dp);
				}
			}
		}
		return super.onCreateOptionsMenu(menu);	
	}

	
	/**
	 * Copies the asset to Pictures as wallpaper<N>.<ext>, finds or creates its MediaStore row, and
	 * offers an ACTION_ATTACH_DATA chooser for that content URI. If no activity handles it, the
	 * alternative is shown or the asset is set directly through WallpaperManager. Does nothing
	 * while wallpaperEnabled is false.
	 */
	private void applyWallpaper(int selectedIndex) {

		if (wallpaperEnabled) {
			// Gingerbread and later, or devices where WallpaperSupport prefers a chooser, take the
			// copy-and-chooser route; the rest set the asset directly in the else branch.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.prefersChooser()) {

				if (wallpaperEnabled) {
					String assetPath = getPhotoPath(selectedIndex);

					if (assetPath != "") {
						// first copy the file
						Uri wallpaperUri = copyAssetToPictures(selectedIndex, wallpaperEnabled);
						if (wallpaperUri == null) {
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
						File wallpaperFile = new File(wallpaperUri.getPath());

						String path = wallpaperFile.getAbsolutePath();
						String mime = "image/*";
						Uri uri = null;

						// Looks up an existing MediaStore row whose DATA column holds the absolute
						// path of the copy.
						Cursor cursor = getContentResolver()
								.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										new String[] { MediaStore.Images.Media._ID },
										MediaStore.Images.Media.DATA + "=? ",
										new String[] { path }, null);

						// A found row gives a content URI ending in its id, e.g. id 57 gives the
						// external images URI followed by /57.
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor
									.getColumnIndex(MediaStore.MediaColumns._ID));
							uri = Uri.withAppendedPath(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									String.valueOf(id));
						} else if (wallpaperFile.exists()) {
							// When the scan has not added the file yet, a row holding just its
							// path is added, and the insert returns its URI.
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, path);
							uri = getContentResolver().insert(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									values);
						}

						if (cursor != null) {
							cursor.close();
						}
						if (uri != null) {
							final Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(uri, mime);
							intent.putExtra("mimeType", mime);
							// The grant flags let the chosen app open the content URI through the
							// intent.
							intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							Intent chooserIntent = Intent.createChooser(intent,
									getString(R.string.set_as_chooser_title));
							// NEW_TASK lets the chooser start as its own task.
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

							getActivityTitleForAnalytics();

							try {
								startActivity(chooserIntent);
							} catch (ActivityNotFoundException e) {
								if (WallpaperSupport.hasFallback()) {
									WallpaperSupport.showFallback(this); 
								} else {
									try {
										if (assetPath != "") {
											try {
												// Raised before setStream so that the change
												// broadcast that follows finds it true.
												wallpaperPending = true;
												AssetManager manager = getResources().getAssets();
												InputStream inputStream = manager.open(assetPath);
												try {
													WallpaperManager.getInstance(this).setStream(inputStream);
												} finally {
													inputStream.close();
												}
												getActivityTitleForAnalytics();
											} catch (IOException ioe) {
												wallpaperPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}    					
									} catch (NullPointerException npe) {
										// Do nothing
									}

								}
							}	    					
						} 
					}
				}									
			} else {
				// Older devices skip the copy and the chooser and stream the asset straight into
				// WallpaperManager.
				String assetPath = getPhotoPath(selectedIndex);
				if (assetPath != "") {
					try {
						wallpaperPending = true;
						AssetManager manager = getResources().getAssets();
						InputStream inputStream = manager.open(assetPath);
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
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Intent shareIntent = null;
		final int id = item.getItemId();
		switch (id) {
		case R.id.set_as_wallpaper:
            requestWritePermission();
			return true;
		case R.id.captions:
			// The current page animates and other live pages switch at once. Pages not alive now
			// get the new state from getItem, which passes captionsVisible when they are created.
			captionsVisible = !captionsVisible;
			final int currentItem = viewPager.getCurrentItem();

			setFragmentCaption(currentItem, captionsVisible, true);
			for (int i = 0; i < adapter.getCount(); i++) {
				Fragment f = null;
				// References cleared by destroyItem or by the garbage collector return null and
				// are skipped.
				WeakReference<Fragment> ref = adapter.fragments.get(i);
				if (ref != null) {
					f = ref.get();
				}
				final PhotoViewerFragment fragment = (PhotoViewerFragment) f;
				if (i != currentItem && fragment != null) {
					fragment.setCaptionsVisible(captionsVisible, false);
				}
			}
			return true;
		case R.id.share:
			// Shares the page showing when the item is tapped.
			shareIntent = getShareIntent(viewPager.getCurrentItem());
			startActivity(shareIntent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

    @Override
	protected void onPause() {
		super.onPause();
	}

    /**
     * Case 2 must match the code used in requestWritePermission. Empty grantResults counts as a
     * denial and does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    applyWallpaper(viewPager.getCurrentItem());
                }
                return;
            }
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onCreate and reads the same key, so the restored caption state wins over the
        // default true.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
	protected void onResume() {
		super.onResume();
	}

    @Override
	public void onSaveInstanceState(Bundle outState) {
		// save instance state
		super.onSaveInstanceState(outState);
		if (outState != null) {
            // "CaptionState" is the key also read in onCreate and onRestoreInstanceState.
            outState.putBoolean("CaptionState", captionsVisible);
		}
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
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}    

	@Override
	public void onPageScrollStateChanged(int state) {
	}


	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		// During a swipe, the page being left and the next one get the current caption state
		// without animation; position + 1 beyond the last page is ignored by setFragmentCaption.
		setFragmentCaption(position, captionsVisible, false);
		setFragmentCaption(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position) {

		viewPager.touchListener = null;
		setFragmentCaption(position, captionsVisible, false);
	}	
	
    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery128894_activity_title);
    }

	@Override
	public String[] getParentClassNamesArray() {
		// Hands the base class parent activity class names read from a string-array resource.
		return getResources().getStringArray(R.array.activity_000_classes);
	}

}
