package com.jalbemex.blgm;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Date;

class SourceSelectListener implements DialogInterface.OnClickListener {
    final ActivityConf activity;

    SourceSelectListener(ActivityConf activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // Item 0 is the camera, item 1 the gallery.
        if (item == 0) {
            // The camera writes to the file photoUri names; request 1 then starts the crop on it.
            // photoDate bounds loadPhoto's search for the shot's orientation.
            activity.photoDate = new Date();
            activity.photoUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
            Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            i.putExtra(MediaStore.EXTRA_OUTPUT, activity.photoUri);
            try {
                activity.startActivityForResult(i, 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            activity.pickImage();
        }
    }
}
