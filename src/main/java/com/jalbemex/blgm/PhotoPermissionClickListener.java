/*
 * Starts picking a photo only when storage permission is held. With a camera the user chooses a
 * source; without one the gallery opens directly. Lacking permission, it asks for it through
 * Tools.checkStoragePermission, passing the layout view.
 */
package com.jalbemex.blgm;

import android.view.View;

import com.jalbemex.blgm.tools.Tools;

class PhotoPermissionClickListener implements View.OnClickListener {

    final ActivityPhoto activity;

    PhotoPermissionClickListener(ActivityPhoto activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        if (Tools.hasStoragePermission(activity)) {
            if (Tools.hasCamera(activity))
                activity.showPhotoChooser();
            else
                activity.pickFromGallery();
        } else {
            Tools.checkStoragePermission(activity, activity.layoutView);
        }
    }
}
