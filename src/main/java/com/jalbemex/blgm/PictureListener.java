package com.jalbemex.blgm;

import android.support.v7.app.AlertDialog;
import android.view.View;

class PictureListener implements View.OnClickListener {
    final AlertDialog dialog;

    PictureListener(ActivityConf activity, AlertDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // The camera or gallery choice, built once in onCreate.
        dialog.show();
    }
}
