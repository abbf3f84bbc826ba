/*
 * Opens a link from the About screen on tap; AboutTest expects index 1 to lead to this app's
 * details page.
 */
package com.jalbemex.blgm;

import android.view.View;

import com.jalbemex.blgm.tools.Tools;

class RateListener implements View.OnClickListener {
    final ActivityAbout activity;

    RateListener(ActivityAbout activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Delegates to Tools.openLink with index 1.
        Tools.openLink(activity, 1);
    }
}
