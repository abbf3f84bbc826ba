package com.jalbemex.blgm;

import android.view.View;

class PhotoHideClickListener implements View.OnClickListener {

    final ActivityPhoto activity;

    PhotoHideClickListener(ActivityPhoto activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        activity.refreshImage(false);
    }
}
