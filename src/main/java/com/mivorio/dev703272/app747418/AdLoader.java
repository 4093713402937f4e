package com.mivorio.dev703272.app747418;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivorio.dev703272.app747418.ads.AdPlacement;

/**
 * Stand-in for the ad service, which this app does not include: it puts one placeholder view
 * where the ad would go, replacing an earlier one.
 */
public final class AdLoader {
    private AdLoader() {
    }

    public static void loadAd(Activity activity, LinearLayout layout) {
        loadAd(activity, layout, AdPlacement.CONTENT);
    }

    public static void loadAd(Activity activity, LinearLayout layout, AdPlacement placement) {
        TextView placeholder = new TextView(activity);
        placeholder.setText(R.string.ad_placeholder);
        layout.removeAllViews();
        layout.addView(placeholder);
    }
}
