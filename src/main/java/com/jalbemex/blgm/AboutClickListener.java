package com.jalbemex.blgm;

import android.view.View;

import com.jalbemex.blgm.tools.Tools;

class AboutClickListener implements View.OnClickListener {
    final ActivityAbout settings;

    AboutClickListener(ActivityAbout activity) {
        this.settings = activity;
    }

    @Override
    public void onClick(View view) {
        // Delegates to Tools.openLink with index 1.
        Tools.openLink(settings, 1);
    }
}
