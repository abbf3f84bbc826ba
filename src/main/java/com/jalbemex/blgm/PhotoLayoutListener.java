/*
 * Loads the chosen picture once layout has given the image view a size, using the larger of its
 * height and width as the target. It then unregisters itself so it acts on the first layout pass
 * only. The removal method was renamed in API 16, hence the version check.
 */
package com.jalbemex.blgm;

import android.os.Build;
import android.text.TextUtils;
import android.view.ViewTreeObserver;

import com.jalbemex.blgm.tools.Tools;

class PhotoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ActivityPhoto activity;

    PhotoLayoutListener(ActivityPhoto activity){
        this.activity=activity;
    }

    @Override
    public void onGlobalLayout() {
        if (!TextUtils.isEmpty(activity.picPath)) {
            Tools.loadPicture(activity.picPath, activity.imageView, false, Math.max(activity.imageView.getHeight(), activity.imageView.getWidth()));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            activity.imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        } else {
            activity.imageView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
