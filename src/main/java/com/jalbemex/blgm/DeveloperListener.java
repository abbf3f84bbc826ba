package com.jalbemex.blgm;

import android.view.View;

import com.jalbemex.blgm.tools.Tools;

class DeveloperListener implements View.OnClickListener {
    final ActivityAbout activity;

    DeveloperListener(ActivityAbout activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Link -1 is UrlProvider's default URL, the developer's page.
        Tools.openLink(activity, -1);
    }
}
