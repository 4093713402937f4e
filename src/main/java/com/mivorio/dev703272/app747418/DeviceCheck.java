/*
 * Reports whether setting a wallpaper should be offered, using the checks that the running Android
 * version provides.
 */
package com.mivorio.dev703272.app747418;

import android.app.WallpaperManager;
import android.os.Build;

public final class DeviceCheck {
    private DeviceCheck() {
    }

    /** True when this device, or this user, cannot set a wallpaper. */
    public static boolean isWallpaperUnsupported() {
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        // isSetWallpaperAllowed exists from API 24 and isWallpaperSupported from API 23; below API
        // 23 the method returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && !manager.isSetWallpaperAllowed()) {
            return true;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !manager.isWallpaperSupported();
    }
}
