/*
 * Drives the app through Screens the way a user would. It starts the launcher and checks the home
 * list's gallery titles in order, then taps one to open its gallery. It also presses Up from a
 * gallery and from a photo viewer opened inside it. Each test opens fresh screens, so no state
 * carries between them.
 */
package com.mivorio.dev703272.app747418;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppNavigationTest {

    @Test
    public void launcherListsTheGalleriesAndOpensTheOneTapped() {
        ListView list = Screens.homeList(Screens.launcher());
        String[] titles = {"Harbour Walk", "Autumn Leaves", "City Lights", "Mountain Trail", "Garden Blooms"};
        assertEquals(titles.length, list.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], list.getItemAtPosition(i));
        }
        // Position 2 is the third title, so the tapped row must open Gallery128894 with the title
        // "City Lights"; titles and activity classes are matched by position.
        Activity gallery = Screens.openGallery(2);
        assertEquals(Gallery128894.class, gallery.getClass());
        assertEquals("City Lights", gallery.getTitle().toString());
    }

    @Test
    public void upFromAGalleryAndFromAViewerOpensHome() {
        Activity gallery = Screens.openGallery(0);
        Activity viewer = Screens.openPhoto(gallery, 0);
        for (Activity screen : new Activity[] {gallery, viewer}) {
            // The same check runs on both screens: Up must start home with
            // FLAG_ACTIVITY_CLEAR_TOP, which clears the screens above an existing home, and the
            // screen itself must be finishing.
            shadowOf(screen).clickMenuItem(android.R.id.home);
            Intent up = shadowOf(screen).getNextStartedActivity();
            assertEquals(Activity000.class.getName(), up.getComponent().getClassName());
            assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
            assertTrue(screen.isFinishing());
        }
    }
}
