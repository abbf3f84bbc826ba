package com.jalbemex.blgm;

import android.view.View;

import com.jalbemex.blgm.tools.Tools;

class NewListener implements View.OnClickListener {
    final ActivityAbout activity;

    NewListener(ActivityAbout activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The notes of this version, in a dialog.
        Tools.showWhatIsNew(activity);
    }
}
