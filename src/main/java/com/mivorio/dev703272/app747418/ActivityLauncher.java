package com.mivorio.dev703272.app747418;

import android.app.Activity;
import android.content.Intent;

/** Starts the screens that the app opens from a tap. */
public final class ActivityLauncher {
    private ActivityLauncher() {
    }

    public static void launch(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
