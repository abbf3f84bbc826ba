/*
 * Asks the photo screen to rotate its image on tap, passing false for this left button.
 */
package com.jalbemex.blgm;

import android.view.View;

class PhotoRotateLeftListener implements View.OnClickListener {

    final ActivityPhoto activity;

    PhotoRotateLeftListener(ActivityPhoto activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        activity.rotateImage(false);
    }
}
