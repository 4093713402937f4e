package android.app.wallpaper;

/**
 * Host fix, not app code: Robolectric's WallpaperManager shadow names this SDK 36 class, which
 * the SDK 35 android-all jar lacks, so WallpaperManager.getInstance fails without it.
 */
public final class WallpaperDescription {
}
