/*
 * Opens every gallery from the home list and checks what its grid shows. This covers the recycler
 * type, the column count and cell width on the default screen, the spacing between cells, the
 * toolbar title, the loaded thumbnails and the ad slot. It then taps the second thumbnail and
 * checks that the matching viewer class starts at that index. GALLERIES holds the id in each
 * viewer class name, in home-list order.
 */
package com.mivorio.dev703272.app747418;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
            // Three cells are laid out in every gallery, and the loop below checks each of them.
            assertEquals(3, recycler.getChildCount());
            // 4 dp between cells: 2 px on each side at mdpi.
            assertEquals(2, recycler.getLayoutManager().getLeftDecorationWidth(recycler.getChildAt(1)));
            assertEquals(gallery.getTitle(), ((Toolbar) gallery.findViewById(R.id.toolbar)).getTitle());
            for (int i = 0; i < 3; i++) {
                ImageView thumbnail = (ImageView) recycler.getChildAt(i).findViewById(R.id.thumbnail);
                assertEquals(80, thumbnail.getLayoutParams().width);
                // Thumbnails decode in the background; these checks rely on Screens.openGallery
                // having idled the main looper until decoding finished.
                assertNotNull(thumbnail.getDrawable());
                assertNull(thumbnail.getTag());
            }
            LinearLayout ad = (LinearLayout) gallery.findViewById(R.id.contentAdLayout);
            assertEquals(1, ad.getChildCount());
            // The ad slot must hold exactly one TextView reading "Ad".
            assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText().toString());

            Activity viewer = Screens.openPhoto(gallery, 1);
            assertEquals("Gallery" + GALLERIES[g] + "_Content", viewer.getClass().getSimpleName());
            // The tapped position reaches the viewer as the "index_position" extra; the default of
            // -1 makes a missing extra fail.
            assertEquals(1, viewer.getIntent().getIntExtra("index_position", -1));
        }
    }
}
