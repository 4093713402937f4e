package com.mivorio.dev703272.app747418;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Puts a loaded drawable into its view, unless the view has been recycled for another asset in
 * the meantime: the view's tag names the asset it waits for.
 */
public class ImageLoadCallback {
    private final ImageView view;
    private final String assetPath;

    public ImageLoadCallback(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    public void onImageLoaded(BitmapDrawable drawable) {
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
