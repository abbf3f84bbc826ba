/*
 * Asks the photo screen to rotate its image on tap, passing true; the left button passes false
 * instead.
 */
package com.jalbemex.blgm;

import android.view.View;

class PhotoRotateRightListener implements View.OnClickListener {

    final ActivityPhoto activity;

    PhotoRotateRightListener(ActivityPhoto activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        activity.rotateImage(true);
    }
}
