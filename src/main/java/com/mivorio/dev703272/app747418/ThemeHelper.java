package com.mivorio.dev703272.app747418;

import android.content.Context;

public final class ThemeHelper {
    private ThemeHelper() {
    }

    /** The theme resource id in use: the application's, since no screen sets its own. */
    public static int getThemeId(Context context) {
        return context.getApplicationInfo().theme;
    }
}
