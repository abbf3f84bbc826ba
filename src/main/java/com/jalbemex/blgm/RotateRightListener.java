package com.jalbemex.blgm;

import android.view.View;

class RotateRightListener implements View.OnClickListener {
    final ActivityConf activity;

    RotateRightListener(ActivityConf activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Turns the stored baby icon a quarter clockwise and shows it again.
        activity.refreshBabyIcon(true);
    }
}
