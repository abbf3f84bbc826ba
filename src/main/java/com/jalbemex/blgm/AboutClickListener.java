package com.jalbemex.blgm;

import android.view.View;

import com.jalbemex.blgm.util.Utils;

class AboutClickListener implements View.OnClickListener {
    final ActivityAbout settings;

    AboutClickListener(ActivityAbout activity) {
        this.settings = activity;
    }

    @Override
    public void onClick(View view) {
        // Delegates to Utils.openLink with index 1.
        Utils.openLink(settings, 1);
    }
}
