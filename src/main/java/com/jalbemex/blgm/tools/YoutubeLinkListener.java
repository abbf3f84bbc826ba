/*
 * Click handler that Tools.bindSocialLinks attaches to the youtube view. It opens a fixed video
 * link through Tools.openUrl.
 */
package com.jalbemex.blgm.tools;

import android.app.Activity;
import android.view.View;

final class YoutubeLinkListener implements View.OnClickListener {

    final Activity activity;

    YoutubeLinkListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Tools.openUrl(activity, "https://youtu.be/exampleVideo");
    }
}
