package com.jalbemex.blgm;

import android.view.View;

class PhotoShowClickListener implements View.OnClickListener {

    final ActivityPhoto activity;

    PhotoShowClickListener(ActivityPhoto activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        activity.refreshImage(true);
    }
}
