/*
 * Closes the photo screen without setting a result, so the caller receives RESULT_CANCELED unless
 * a result was set earlier.
 */
package com.jalbemex.blgm;

import android.view.View;

class PhotoCloseClickListener implements View.OnClickListener {

    final ActivityPhoto activity;

    PhotoCloseClickListener(ActivityPhoto activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
