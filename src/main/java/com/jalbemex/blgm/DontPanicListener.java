/*
 * Shows the About screen's reassurance dialog on each tap, by handing the activity to
 * Tools.showDontPanic.
 */
package com.jalbemex.blgm;

import android.view.View;

import com.jalbemex.blgm.tools.Tools;

class DontPanicListener implements View.OnClickListener {
    final ActivityAbout activity;

    DontPanicListener(ActivityAbout activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The reassurance text, in a dialog.
        Tools.showDontPanic(activity);
    }
}
