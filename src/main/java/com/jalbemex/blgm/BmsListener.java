package com.jalbemex.blgm;

import android.view.View;

import com.jalbemex.blgm.tools.Tools;

class BmsListener implements View.OnClickListener {
    final ActivityAbout activity;

    BmsListener(ActivityAbout activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Opens link 2 through Tools.openLink.
        Tools.openLink(activity, 2);
    }
}
