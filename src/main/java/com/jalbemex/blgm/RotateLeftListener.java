package com.jalbemex.blgm;

import android.view.View;

class RotateLeftListener implements View.OnClickListener {
    final ActivityConf activity;

    RotateLeftListener(ActivityConf activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Turns the stored baby icon a quarter counter-clockwise and shows it again.
        activity.refreshBabyIcon(false);
    }
}
