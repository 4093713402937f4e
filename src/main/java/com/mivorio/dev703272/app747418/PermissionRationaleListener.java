/*
 * Handles the storage-permission rationale dialog in the gallery activity: a positive click
 * requests write-storage permission, and the result goes back to that activity's permission
 * handler.
 */
package com.mivorio.dev703272.app747418;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRationaleListener implements DialogInterface.OnClickListener {
final Gallery128862 outerActivity;

PermissionRationaleListener(Gallery128862 gallery) {
outerActivity = gallery;
}

@Override
public final void onClick(DialogInterface di, int i) {
// Only the positive button requests the permission. Other buttons just dismiss.
if(i != DialogInterface.BUTTON_POSITIVE) {
return;
}
// The request code is the one the activity sets to 2 before showing the dialog, which its handler
// matches to set the pending wallpaper.
ActivityCompat
.requestPermissions(outerActivity,
new String[] {
Manifest.permission.WRITE_EXTERNAL_STORAGE
},
outerActivity.permissionRequestCode);
}
}
