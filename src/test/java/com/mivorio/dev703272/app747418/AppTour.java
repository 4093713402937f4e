package com.mivorio.dev703272.app747418;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start command: starts the app from its launcher in Robolectric, the app's host
 * here, and prints what each screen shows as it opens the first gallery and its first photo.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTour {

    @Test
    public void tour() {
        Activity home = Screens.launcher();
        ListView list = Screens.homeList(home);
        System.out.println("Home: " + home.getTitle());
        for (int i = 0; i < list.getCount(); i++) {
            System.out.println("  " + list.getItemAtPosition(i));
        }

        Activity gallery = Screens.openGallery(0);
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        System.out.println("Gallery: " + gallery.getTitle() + ", " + grid.getChildCount() + " thumbnails");

        FragmentActivity viewer = Screens.openPhoto(gallery, 0);
        View page = Screens.currentPage(viewer);
        System.out.println("Viewer: " + ((TextView) page.findViewById(R.id.photo_title)).getText()
                + " - " + ((TextView) page.findViewById(R.id.photo_caption)).getText());
    }
}
