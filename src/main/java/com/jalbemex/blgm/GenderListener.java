/*
 * Flips the settings screen's girl flag on each tap, then has the activity redraw its gender
 * display.
 */
package com.jalbemex.blgm;

import android.view.View;

class GenderListener implements View.OnClickListener {
    final ActivityConf activity;

    GenderListener(ActivityConf activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.isGirl = !activity.isGirl;
        activity.updateGender();
    }
}
