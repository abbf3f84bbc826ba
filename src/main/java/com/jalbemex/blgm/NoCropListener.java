package com.jalbemex.blgm;

import android.content.DialogInterface;

class NoCropListener implements DialogInterface.OnClickListener {
    final ActivityConf activity;

    NoCropListener(ActivityConf activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Uses the picture at photoUri as it is.
        activity.loadPhoto();
    }
}
