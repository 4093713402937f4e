package com.mivorio.dev703272.app747418;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class PermissionRationaleListener implements DialogInterface.OnClickListener {
final Gallery128862 outerActivity;

PermissionRationaleListener(Gallery128862 gallery) {
outerActivity = gallery;
}

@Override
public final void onClick(DialogInterface di, int i) {
// Only the positive button (DialogInterface.BUTTON_POSITIVE, -1) requests the permission. Other
// buttons just dismiss.
if(i != -1) {
return;
}
ActivityCompat
.requestPermissions(outerActivity,
new String[] {
"android.permission.WRITE_EXTERNAL_STORAGE"
},
outerActivity.permissionRequestCode);
}
}
