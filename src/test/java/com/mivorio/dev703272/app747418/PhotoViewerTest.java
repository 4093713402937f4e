/*
 * Covers the photo viewer in three tests. The viewer must open at the tapped photo with its title
 * and caption, then page on to another photo. The captions menu item must hide and show captions
 * on every page the pager has laid out, and keep that choice across activity recreation.
 * AspectRatioImageView must keep the drawable's aspect ratio within a height cap taken from a
 * chosen ancestor. Pages are found through the support FragmentManager, and Screens.idle runs
 * after each step that queues layout or image work, or the pages checked may not exist yet.
 */
package com.mivorio.dev703272.app747418;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ShapeDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The pages laid out in the pager: the shown one and its neighbours. */
    private static List<View> livePages(FragmentActivity viewer) {
        List<View> pages = new ArrayList<>();
        for (Fragment fragment : viewer.getSupportFragmentManager().getFragments()) {
            if (fragment.getView().getWidth() > 0) {
                pages.add(fragment.getView());
            }
        }
        return pages;
    }

    private static void assertCaptions(FragmentActivity viewer, int visibility) {
        List<View> pages = livePages(viewer);
        // At least two live pages are needed so that a neighbour is checked as well as the shown
        // page.
        assertTrue(pages.size() >= 2);
        for (View page : pages) {
            assertEquals(visibility, page.findViewById(R.id.photo_title).getVisibility());
            assertEquals(visibility, page.findViewById(R.id.photo_caption).getVisibility());
        }
    }

    @Test
    public void viewerOpensAtTheTappedPhotoAndPagesOn() {
        // Each row belongs to one gallery: the title and caption of photo index 2, then the title
        // of photo index 1, the page moved to next.
        String[][] expected = {
                {"The Old Pier", "Wooden posts at the end of the pier.", "Fishing Boats"},
                {"Oak Canopy", "Looking up through the oak branches.", "Fallen Leaves"},
                {"Skyline", "Towers seen from across the river.", "Neon Street"},
                {"Summit View", "The valley seen from the top.", "Stone Steps"},
                {"Lily Pond", "Water lilies open in the afternoon sun.", "Herb Border"},
        };
        for (int g = 0; g < expected.length; g++) {
            FragmentActivity viewer = Screens.openPhoto(Screens.openGallery(g), 2);
            View page = Screens.currentPage(viewer);
            assertEquals(expected[g][0], text(page, R.id.photo_title));
            assertEquals(expected[g][1], text(page, R.id.photo_caption));
            ImageView photo = (ImageView) page.findViewById(R.id.photo);
            assertTrue(photo instanceof AspectRatioImageView);
            assertNotNull(photo.getDrawable());
            assertNull(photo.getTag());

            ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(1);
            Screens.idle();
            assertEquals(expected[g][2], text(Screens.currentPage(viewer), R.id.photo_title));
        }
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
        for (int g = 0; g < 5; g++) {
            Activity gallery = Screens.openGallery(g);
            Screens.idle();
            // The viewer is opened by hand rather than through Screens.openPhoto so that its
            // ActivityController is kept, which recreate needs.
            View thumbnail = Screens.child(gallery.getWindow().getDecorView(), R.id.recycler, 1);
            thumbnail.performClick();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(
                    viewerClass(g), shadowOf(gallery).getNextStartedActivity()).setup();
            Screens.idle();

            // The item toggles: the first press hides captions on every live page, the hidden
            // state must still hold after recreate, and a second press shows them again.
            shadowOf(controller.get()).clickMenuItem(R.id.captions);
            assertCaptions((FragmentActivity) controller.get(), View.GONE);

            controller.recreate();
            Screens.idle();
            assertCaptions((FragmentActivity) controller.get(), View.GONE);

            shadowOf(controller.get()).clickMenuItem(R.id.captions);
            assertCaptions((FragmentActivity) controller.get(), View.VISIBLE);
        }
    }

    /**
     * Ordered as the home list, matching g; asSubclass fails at once if an entry is not an
     * Activity.
     */
    private static Class<? extends Activity> viewerClass(int g) {
        Class<?>[] viewers = {Gallery128862_Content.class, Gallery128892_Content.class,
                Gallery128894_Content.class, Gallery128895_Content.class, Gallery128897_Content.class};
        return viewers[g].asSubclass(Activity.class);
    }

    @Test
    public void aspectRatioImageViewKeepsTheAspectWithinTheAncestorCap() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout ancestor = new FrameLayout(activity);
        // The view is told by parentViewId to look for the pager id, so giving this FrameLayout
        // that id makes it the capping ancestor: 400 px high with heightRatio 0.25 caps the height
        // at 100.
        ancestor.setId(R.id.pager);
        ancestor.setLayoutParams(new ViewGroup.LayoutParams(400, 400));
        AspectRatioImageView view = new AspectRatioImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adjust, "width|height")
                .addAttribute(R.attr.parentViewId, "@id/pager")
                .addAttribute(R.attr.heightRatio, "0.25")
                .build());
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(200);
        drawable.setIntrinsicHeight(100);
        view.setImageDrawable(drawable);
        ancestor.addView(view);

        int spec = View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST);
        view.measure(spec, spec);
        // 400 wide allows twice the size, but the cap of 400 * 0.25 = 100 high allows only 1x.
        assertEquals(200, view.getMeasuredWidth());
        assertEquals(100, view.getMeasuredHeight());

        // With the id cleared no ancestor matches, so only the 400 px limit applies and the
        // 200x100 drawable doubles to 400x200.
        ancestor.setId(View.NO_ID);
        view.measure(spec, spec);
        assertEquals(400, view.getMeasuredWidth());
        assertEquals(200, view.getMeasuredHeight());
    }
}
