package com.mivorio.dev703272.app747418;

import android.app.Application;

/**
 * The app's Application. Classes without a context of their own (FileAssetProvider, DeviceCheck,
 * WallpaperSupport) reach it through getInstance().
 */
public class MivorioApplication extends Application {
    private static MivorioApplication instance;

    public static MivorioApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
