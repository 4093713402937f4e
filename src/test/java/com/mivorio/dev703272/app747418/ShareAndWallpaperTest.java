/*
 * Tests sharing and setting a wallpaper from ten screens. These are the five gallery grids,
 * reached by a long press on thumbnail 1, and the five viewers, reached by a long press on the
 * photo or through the options menu. Sharing must pass the asset through the app's content
 * provider with the same bytes. Setting a wallpaper must copy the asset to a numbered file in the
 * public Pictures folder and start a "set as" chooser. Other cases cover the permission request, a
 * picker fallback, a direct set and a failed write. Screen index s picks the gallery by s % 5 and
 * the route by s < 5.
 */
package com.mivorio.dev703272.app747418;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class ShareAndWallpaperTest {
    /**
     * GALLERIES and NAMES are parallel arrays indexed by s % 5, both in home-list order.
     */
    private static final String[] GALLERIES = {"128862", "128892", "128894", "128895", "128897"};
    private static final String[] NAMES = {"harbour", "autumn", "city", "trail", "garden"};
    /** The five galleries, then their five viewers. */
    private static final int SCREENS = 10;

    /**
     * All screens a test opens share this application, so permissions and package-manager entries
     * set on it apply to every one of them.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Screen s: a gallery grid for s < 5, else the viewer of gallery s - 5, both on photo 1. */
    private static Activity screen(int s) {
        Activity gallery = Screens.openGallery(s % 5);
        return s < 5 ? gallery : Screens.openPhoto(gallery, 1);
    }

    /**
     * Builds the asset path of photo index 1, whose file name ends in "_2"; s = 7 gives 7 % 5 = 2,
     * so "Gallery128894/gallery_747418_703272_128894/city_2.jpg".
     */
    private static String photoPath(int s) {
        String id = GALLERIES[s % 5];
        return "Gallery" + id + "/gallery_747418_703272_" + id + "/" + NAMES[s % 5] + "_2.jpg";
    }

    /** Long-presses photo 1, in the grid or in the viewer, and picks the item. */
    private static void longPress(Activity screen, int s, int title) {
        // In a grid the target is the second cell; in a viewer it is the photo view on the current
        // page, which shows photo 1 because screen() opened it there.
        View photo = s < 5 ? Screens.child(screen.getWindow().getDecorView(), R.id.recycler, 1)
                : Screens.currentPage((FragmentActivity) screen).findViewById(R.id.photo);
        Screens.longPressMenu(screen, photo, title);
    }

    /**
     * Grids are driven through the long-press menu here, viewers through their options-menu item.
     */
    private static void setAsWallpaper(Activity screen, int s) {
        if (s < 5) {
            longPress(screen, s, R.string.photo_context_menu_wallpaper);
        } else {
            shadowOf(screen).clickMenuItem(R.id.set_as_wallpaper);
        }
    }

    /**
     * Reads the stream to its end in 4096-byte chunks and closes it, so contents can be compared
     * as byte arrays.
     */
    private byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    /**
     * The chooser must wrap an image/jpeg ACTION_SEND whose stream is the provider URI for the
     * asset path, and reading that URI must give exactly the asset's bytes.
     */
    private void assertSharesPhoto(Intent chooser, int s) throws IOException {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.mivorio.dev703272.app747418.provider.FileAssetProvider/" + photoPath(s), stream.toString());
        assertArrayEquals(read(app.getAssets().open(photoPath(s))), read(app.getContentResolver().openInputStream(stream)));
    }

    /** Checks that wallpaper[n].jpg holds the photo and that the "set as" chooser was started. */
    private void assertWallpaperOffered(Activity screen, int s, int n) throws IOException {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Kitchen Decorating Ideas");
        // n = 0 gives "wallpaper.jpg" and n = 3 gives "wallpaper3.jpg"; the tests pass s because
        // the copies made for earlier screens stay on disk and push each new copy to the next
        // number.
        File copy = new File(folder, "wallpaper" + (n == 0 ? "" : String.valueOf(n)) + ".jpg");
        assertArrayEquals(read(app.getAssets().open(photoPath(s))), read(new FileInputStream(copy)));
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The data must be a content URI, so the receiving app reads the copy through a provider
        // and not through a file path.
        assertEquals("content", attach.getData().getScheme());
    }

    @Test
    public void shareFromTheGridAndTheViewerMenusHandsOutThePhotoThroughTheProvider() throws IOException {
        for (int s = 0; s < SCREENS; s++) {
            Activity screen = screen(s);
            longPress(screen, s, R.string.photo_context_menu_share);
            assertSharesPhoto(shadowOf(screen).getNextStartedActivity(), s);
            // Viewers are checked a second time through their share menu item; grids only through
            // the long press.
            if (s >= 5) {
                shadowOf(screen).clickMenuItem(R.id.share);
                assertSharesPhoto(shadowOf(screen).getNextStartedActivity(), s);
            }
        }
    }

    @Test
    public void withThePermissionTheWallpaperIsCopiedUnderANewNameAndOffered() throws IOException {
        // The permission is granted once at the start, so every screen copies without asking.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        for (int s = 0; s < SCREENS; s++) {
            Activity screen = screen(s);
            setAsWallpaper(screen, s);
            assertWallpaperOffered(screen, s, s);
        }
    }

    @Test
    public void withoutThePermissionItIsAskedForAndTheAnswerDecides() throws IOException {
        String permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        for (int s = 0; s < SCREENS; s++) {
            Activity screen = screen(s);
            ShadowActivity shadow = shadowOf(screen);

            // With a rationale due, the dialog explains first, and OK asks.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
            setAsWallpaper(screen, s);
            // The rationale dialog comes before any request, so none is recorded yet.
            assertNull(shadow.getLastRequestedPermission());
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(app.getString(R.string.file_save_permission_request),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Screens.idle();
            // Request code 2 is the code fed back to onRequestPermissionsResult below.
            assertEquals(2, shadow.getLastRequestedPermission().requestCode);
            assertArrayEquals(new String[] {permission}, shadow.getLastRequestedPermission().requestedPermissions);
            // Kept so the next check can show that a second, separate request was made.
            ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();

            // Without one, it asks at once; a refusal does nothing and a grant goes on.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, false);
            setAsWallpaper(screen, s);
            assertNotSame(asked, shadow.getLastRequestedPermission());
            assertEquals(2, shadow.getLastRequestedPermission().requestCode);
            // Clearing the started activities means that, after the denial, any chooser would be
            // the next one found, and after the grant the chooser is.
            shadow.clearNextStartedActivities(); // the system's permission screens
            screen.onRequestPermissionsResult(2, new String[] {permission}, new int[] {PackageManager.PERMISSION_DENIED});
            assertNull(shadow.getNextStartedActivity());
            // The application is granted the permission before the granted result arrives, so its
            // state agrees with the answer.
            shadowOf(app).grantPermissions(permission);
            screen.onRequestPermissionsResult(2, new String[] {permission}, new int[] {PackageManager.PERMISSION_GRANTED});
            // The copy number is still s because the denied attempt wrote nothing.
            assertWallpaperOffered(screen, s, s);
            // Denied again so the next screen starts from the no-permission state.
            shadowOf(app).denyPermissions(permission);
        }
    }

    @Test
    public void withNoSetAsAppTheFallbackOpensOrTheWallpaperIsSetDirectly() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(app);
        for (int s = 0; s < SCREENS; s++) {
            Activity screen = screen(s);
            // With checkActivities on, starting an intent that no registered activity resolves
            // throws, as on a device, so only intents registered here can start.
            shadowOf(app).checkActivities(true);

            ResolveInfo picker = new ResolveInfo();
            picker.activityInfo = new ActivityInfo();
            picker.activityInfo.packageName = "picker.app";
            picker.activityInfo.name = "picker.app.Picker";
            // A picker registered for ACTION_SET_WALLPAPER is what the app starts when the "set
            // as" chooser cannot start.
            shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
            setAsWallpaper(screen, s);
            assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(screen).getNextStartedActivity().getAction());

            // With the picker removed nothing can start, so the photo must be set straight on the
            // WallpaperManager with no toast yet.
            shadowOf(app.getPackageManager()).removeResolveInfosForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), "picker.app");
            ShadowToast.reset();
            setAsWallpaper(screen, s);
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertNotNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));
            assertNull(ShadowToast.getLatestToast());
            // The success toast appears only once ACTION_WALLPAPER_CHANGED arrives after the
            // direct set; idling delivers the broadcast.
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            Screens.idle();
            assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());

            // Later changes, made elsewhere, bring no toast.
            ShadowToast.reset();
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            Screens.idle();
            assertNull(ShadowToast.getLatestToast());
            // Turned off so the next screen opens without the resolve check.
            shadowOf(app).checkActivities(false);
        }
    }

    @Test
    public void whenTheCopyCannotBeWrittenTheFailureIsShownAndNothingIsOffered() throws IOException {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A file stands where the app's folder belongs, so no copy can be written.
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // mkdirs ensures Pictures exists, so createNewFile can put the blocking file there.
        pictures.mkdirs();
        assertTrue(new File(pictures, "Kitchen Decorating Ideas").createNewFile());
        for (int s = 0; s < SCREENS; s++) {
            Activity screen = screen(s);
            ShadowToast.reset();
            setAsWallpaper(screen, s);
            // No chooser or other screen starts, and a toast reports the failure.
            assertNull(shadowOf(screen).getNextStartedActivity());
            assertEquals(app.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void viewersOfferNoWallpaperWhereTheUserMayNotSetOne() {
        // Disallowed before any viewer opens, so every options menu is built with it already
        // false.
        shadowOf(WallpaperManager.getInstance(app)).setIsSetWallpaperAllowed(false);
        for (int s = 5; s < SCREENS; s++) {
            Activity viewer = screen(s);
            // Only the wallpaper item is left out; the captions item stays.
            assertNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.set_as_wallpaper));
            assertNotNull(shadowOf(viewer).getOptionsMenu().findItem(R.id.captions));
        }
    }

    @Test
    public void providerDescribesAnAssetAndRefusesAMissingOne() throws IOException {
        // The same provider prefix that assertSharesPhoto expects in shared URIs.
        String base = "content://com.mivorio.dev703272.app747418.provider.FileAssetProvider/";
        Uri photo = Uri.parse(base + photoPath(0));
        // The query must return one row giving the file name, the asset's length as _size, and the
        // MIME type.
        android.database.Cursor cursor = app.getContentResolver().query(photo, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("harbour_2.jpg", cursor.getString(cursor.getColumnIndex("_display_name")));
        assertEquals(app.getAssets().openFd(photoPath(0)).getLength(), cursor.getLong(cursor.getColumnIndex("_size")));
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        assertEquals("image/jpeg", app.getContentResolver().getType(photo));
        assertEquals(read(app.getAssets().open(photoPath(0))).length,
                read(app.getContentResolver().openTypedAssetFileDescriptor(photo, "image/*", null).createInputStream()).length);

        // A missing asset still yields a row from query, but with no _size column, and opening it
        // throws FileNotFoundException reading "Unable to open " followed by the URI.
        Uri missing = Uri.parse(base + "Gallery128862/missing.jpg");
        cursor = app.getContentResolver().query(missing, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals(-1, cursor.getColumnIndex("_size"));
        try {
            app.getContentResolver().openAssetFileDescriptor(missing, "r");
            // Reached only if the missing asset opened, which fails the test.
            throw new AssertionError("a missing asset opened");
        } catch (java.io.FileNotFoundException e) {
            assertEquals("Unable to open " + missing, e.getMessage());
        }
    }
}
