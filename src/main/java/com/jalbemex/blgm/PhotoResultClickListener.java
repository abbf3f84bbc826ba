/*
 * Returns the current picture path to the caller under the key picPath with RESULT_OK and closes
 * the screen; the path is passed as is, even when empty.
 */
package com.jalbemex.blgm;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class PhotoResultClickListener implements View.OnClickListener {

    final ActivityPhoto activity;

    PhotoResultClickListener(ActivityPhoto activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.putExtra("picPath", activity.picPath);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
