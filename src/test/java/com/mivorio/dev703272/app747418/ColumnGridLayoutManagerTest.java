/*
 * Checks how the grid manager sets its column count from the screen once the recycler has been
 * laid out. In landscape it widens to fit, in portrait it keeps the count, and the count survives
 * a detach and reattach. attach builds a bare activity holding a RecyclerView and sets the manager
 * either after idling the main looper, so a layout has already happened, or before it. The order
 * of idle and setLayoutManager therefore decides which case a test covers. A Parcel round trip of
 * AudioItem rides along.
 */
package com.mivorio.dev703272.app747418;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ColumnGridLayoutManagerTest {

    /** A recycler filling a screen, with the manager set before or after its first layout. */
    private static ColumnGridLayoutManager attach(boolean laidOut) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView recycler = new RecyclerView(activity);
        activity.setContentView(recycler);
        if (laidOut) {
            Screens.idle();
        }
        // The manager is built with 2 columns, so any other count the tests see comes from a
        // layout.
        ColumnGridLayoutManager manager = new ColumnGridLayoutManager(activity, 2);
        recycler.setLayoutManager(manager);
        return manager;
    }

    @Test
    @Config(qualifiers = "w1080dp-h720dp-land-mdpi")
    public void landscapeFitsColumnsAsWideAsInPortrait() {
        // 1080 wide, reference 720 over 2 columns: 360 px columns, so 3 of them.
        ColumnGridLayoutManager manager = attach(true);
        assertEquals(3, manager.getSpanCount());

        // Detached and attached again, the grid keeps its 3 columns.
        RecyclerView recycler = manager.recyclerRef.get();
        ViewGroup parent = (ViewGroup) recycler.getParent();
        parent.removeView(recycler);
        parent.addView(recycler);
        assertEquals(3, manager.getSpanCount());
    }

    @Test
    @Config(qualifiers = "w720dp-h1080dp-port-mdpi")
    public void portraitKeepsTheColumnCount() {
        assertEquals(2, attach(true).getSpanCount());
    }

    @Test
    @Config(qualifiers = "w1080dp-h720dp-land-mdpi")
    public void beforeTheFirstLayoutTheCountWaitsForIt() {
        // No layout has happened yet, so the count is still the constructed 2; idling runs the
        // pending layout, and on this 1080 dp landscape screen it becomes 3.
        ColumnGridLayoutManager manager = attach(false);
        assertEquals(2, manager.getSpanCount());
        Screens.idle();
        assertEquals(3, manager.getSpanCount());
    }

    @Test
    public void audioItemComesBackThroughItsCreator() {
        // An item is first read from an empty Parcel, then written and read back from position 0;
        // newArray must return an array of the asked length.
        Parcel parcel = Parcel.obtain();
        AudioItem item = AudioItem.CREATOR.createFromParcel(parcel);
        item.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        assertNotNull(AudioItem.CREATOR.createFromParcel(parcel));
        assertEquals(3, AudioItem.CREATOR.newArray(3).length);
        parcel.recycle();
    }
}
