/*
 * Click handler for the action of the rationale Snackbar in Tools.checkStoragePermission. It
 * requests WRITE_EXTERNAL_STORAGE with request code 0, the code Tools.showPermissionResult checks.
 */
package com.jalbemex.blgm.tools;

import android.Manifest;
import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.view.View;

final class StoragePermissionListener implements View.OnClickListener {

    final Activity activity;

    StoragePermissionListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ActivityCompat.requestPermissions(activity,
                new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE }, 0);
    }
}
