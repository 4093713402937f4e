/*
 * Shows one viewer page: it inflates photo_page, fills in the title and caption from the fragment
 * arguments, and loads the photo through ImageCache. The arguments bundle holds the page's state,
 * including the captions flag, so the page rebuilds the same way whenever its view is created
 * again. The ImageCache reference is a plain field and is looked up again when it is missing. The
 * hosting screen calls setCaptionsVisible to show or hide the text.
 */
package com.mivorio.dev703272.app747418;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of the photo viewer: the photo with its title and caption. */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captions_visible";

    private ImageCache imageCache;
    private TextView titleView;
    private TextView captionView;

    /**
     * Everything except the cache goes into the arguments, which the framework keeps when it
     * recreates the fragment.
     */
    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);
        titleView = (TextView) view.findViewById(R.id.photo_title);
        captionView = (TextView) view.findViewById(R.id.photo_caption);
        titleView.setText(args.getString(ARG_TITLE));
        captionView.setText(args.getString(ARG_CAPTION));
        // Uses the stored flag without animation, so a recreated page matches the screen's current
        // state.
        setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // A long press opens the screen's context menu.
        registerForContextMenu(photo);
        if (imageCache == null) {
            // Not handed in when the page was recreated from saved state.
            imageCache = ImageCache.getInstance(getActivity());
        }
        String assetPath = args.getString(ARG_ASSET_PATH);
        // The tag is set before loading so that the ImageLoadCallback, which compares it with the
        // path, accepts the decoded result.
        photo.setTag(assetPath);
        BitmapDrawable drawable = imageCache.loadDrawable(assetPath, new ImageLoadCallback(photo, assetPath));
        // A cache hit schedules no callback; clearing the tag does what the callback would do
        // after a load.
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        return view;
    }

    /** Shows or hides the title and caption, fading them when animate is true. */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Kept in the arguments, so a page whose view is made later, or again, shows the state.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        // Before onCreateView the views are null, so only the flag stored in the arguments
        // changes.
        if (titleView != null) {
            showCaption(titleView, visible, animate);
            showCaption(captionView, visible, animate);
        }
    }

    private static void showCaption(View view, boolean visible, boolean animate) {
        int visibility = visible ? View.VISIBLE : View.GONE;
        // Fades only on a real change: hiding a visible caption with animate runs a 300 ms fade
        // from 1 to 0, while hiding one that is already gone runs no animation.
        if (animate && view.getVisibility() != visibility) {
            AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
            fade.setDuration(300);
            view.startAnimation(fade);
        }
        view.setVisibility(visibility);
    }
}
