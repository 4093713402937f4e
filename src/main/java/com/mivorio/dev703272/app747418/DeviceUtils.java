package com.mivorio.dev703272.app747418;

import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

public final class DeviceUtils {
    private DeviceUtils() {
    }

    /** In landscape a grid gets more columns, about as wide as in portrait. */
    public static boolean shouldFitColumns(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /** The screen's shorter side in pixels: its width in portrait. */
    public static int getReferenceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
