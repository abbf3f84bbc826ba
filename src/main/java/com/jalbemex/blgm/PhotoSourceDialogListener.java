/*
 * Acts on the photo source dialog. Choice 0 asks a camera app to capture into temp.jpg at the top
 * of external storage under request code 1. Choice 1 opens the gallery, and any other choice
 * closes the dialog.
 */
package com.jalbemex.blgm;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;

class PhotoSourceDialogListener implements DialogInterface.OnClickListener {

    final ActivityPhoto activity;

    PhotoSourceDialogListener(ActivityPhoto activity){
        this.activity=activity;
    }

    @Override
    public void onClick(DialogInterface dialog, final int item) {
        if (item == 0) {
            // camera
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // place where to store camera taken picture
            File photo = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator,
                    "temp.jpg");
            try {
                i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
                // A failure to launch is caught and printed so the dialog click does not end the
                // screen, for instance when no camera app answers the intent.
                activity.startActivityForResult(i, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else if (item == 1) {
            activity.pickFromGallery();
        } else {
            dialog.dismiss();
        }
    }
}
