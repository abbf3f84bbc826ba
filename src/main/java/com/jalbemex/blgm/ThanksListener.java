/*
 * Shows the About screen's thanks dialog on each tap, by handing the activity to Tools.showThanks.
 */
package com.jalbemex.blgm;

import android.view.View;

import com.jalbemex.blgm.tools.Tools;

class ThanksListener implements View.OnClickListener {
    final ActivityAbout activity;

    ThanksListener(ActivityAbout activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The thanks text, in a dialog.
        Tools.showThanks(activity);
    }
}
