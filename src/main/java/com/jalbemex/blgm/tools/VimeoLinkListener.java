/*
 * Click handler that Tools.bindSocialLinks attaches to the vimeo view. It opens a fixed video page
 * through Tools.openUrl.
 */
package com.jalbemex.blgm.tools;

import android.app.Activity;
import android.view.View;

final class VimeoLinkListener implements View.OnClickListener {

    final Activity activity;

    VimeoLinkListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Tools.openUrl(activity, "https://vimeo.com/000000000");
    }
}
