package com.mivorio.dev703272.app747418;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts screens the way Android does: from the manifest's launcher and from started intents. */
final class Screens {
    private Screens() {
    }

    static Activity launcher() {
        Context context = RuntimeEnvironment.getApplication();
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Taps the gallery at position on the home screen and returns the gallery screen. */
    static <T extends Activity> T openGallery(int position) {
        Activity home = launcher();
        ListView list = homeList(home);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return next(home);
    }

    static ListView homeList(Activity home) {
        return (ListView) child(home.getWindow().getDecorView(), android.R.id.content, 0);
    }

    /** Taps the thumbnail at position in a gallery and returns the viewer. */
    static <T extends Activity> T openPhoto(Activity gallery, int position) {
        child(gallery.getWindow().getDecorView(), R.id.recycler, position).performClick();
        return next(gallery);
    }

    @SuppressWarnings("unchecked")
    static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(type, intent).setup().get();
            idle();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen that the given one started last. */
    static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started", intent);
        return start(intent);
    }

    /** Runs the main thread's pending work, waiting for background image decoding. */
    static void idle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the view and picks the menu item titled title. */
    static boolean longPressMenu(Activity activity, View view, int title) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        view.createContextMenu(menu);
        String text = activity.getString(title);
        for (int i = 0; i < menu.size(); i++) {
            if (text.contentEquals(menu.getItem(i).getTitle())) {
                return activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, menu.getItem(i));
            }
        }
        throw new AssertionError("no menu item " + text);
    }

    /** The viewer's page on screen. */
    static View currentPage(FragmentActivity viewer) {
        for (Fragment fragment : viewer.getSupportFragmentManager().getFragments()) {
            if (fragment.getUserVisibleHint()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page shown");
    }

    static View child(View root, int id, int index) {
        return ((ViewGroup) root.findViewById(id)).getChildAt(index);
    }
}
