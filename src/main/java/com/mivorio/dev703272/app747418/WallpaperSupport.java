package com.mivorio.dev703272.app747418;

import android.app.Activity;
import android.content.Intent;

/** What the device offers for setting a wallpaper from a photo. */
public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    /** True when some app takes a photo through the "set as" (ATTACH_DATA) chooser. */
    public static boolean prefersChooser() {
        return isHandled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /** True when some app offers the system's wallpaper picker. */
    public static boolean hasFallback() {
        return isHandled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    private static boolean isHandled(Intent intent) {
        return !MivorioApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
