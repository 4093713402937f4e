package com.mivorio.dev703272.app747418;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryGridTest {
    private static final String[] GALLERIES = {"128862", "128892", "128894", "128895", "128897"};

    @Test
    public void eachGalleryShowsItsThumbnailsAndATapOpensTheViewerThere() {
        for (int g = 0; g < GALLERIES.length; g++) {
            Activity gallery = Screens.openGallery(g);
            RecyclerView recycler = (RecyclerView) gallery.findViewById(R.id.recycler);
            assertTrue(recycler instanceof DetachingRecyclerView);
            // The default 320x470 px screen: a third of 320 is 106, 320 / 106 rounds up to 4
            // columns, each 80 px wide.
            assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
            assertEquals(3, recycler.getChildCount());
            // 4 dp between cells: 2 px on each side at mdpi.
            assertEquals(2, recycler.getLayoutManager().getLeftDecorationWidth(recycler.getChildAt(1)));
            assertEquals(gallery.getTitle(), ((Toolbar) gallery.findViewById(R.id.toolbar)).getTitle());
            for (int i = 0; i < 3; i++) {
                ImageView thumbnail = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
                assertEquals(80, thumbnail.getLayoutParams().width);
                assertNotNull(thumbnail.getDrawable());
                assertNull(thumbnail.getTag());
            }
            LinearLayout ad = (LinearLayout) gallery.findViewById(R.id.contentAdLayout);
            assertEquals(1, ad.getChildCount());
            assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText().toString());

            Activity viewer = Screens.openPhoto(gallery, 1);
            assertEquals("Gallery" + GALLERIES[g] + "_Content", viewer.getClass().getSimpleName());
            assertEquals(1, viewer.getIntent().getIntExtra("index_position", -1));
        }
    }

    @Test
    public void imageLoadCallbackLeavesAViewAloneThatWaitsForAnotherAsset() {
        Context context = RuntimeEnvironment.getApplication();
        BitmapDrawable drawable = new BitmapDrawable(context.getResources(),
                android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888));
        ImageView view = new ImageView(context);

        view.setTag("b.jpg");
        new ImageLoadCallback(view, "a.jpg").onImageLoaded(drawable);
        assertNull(view.getDrawable());
        assertEquals("b.jpg", view.getTag());

        new ImageLoadCallback(view, "b.jpg").onImageLoaded(drawable);
        assertSame(drawable, view.getDrawable());
        assertNull(view.getTag());
    }

    @Test
    public void imageCacheDecodesOffTheMainThreadThenAnswersAtOnce() {
        Context context = RuntimeEnvironment.getApplication();
        ImageCache cache = ImageCache.getInstance(context);
        String path = "Gallery128895/gallery_747418_703272_128895/trail_2_thumb.jpg";
        ImageView view = new ImageView(context);
        view.setTag(path);

        assertNull(cache.loadDrawable(path, new ImageLoadCallback(view, path)));
        Screens.idle();
        assertNotNull(view.getDrawable());
        assertSame(view.getDrawable(), cache.loadDrawable(path, new ImageLoadCallback(view, path)));
    }
}
