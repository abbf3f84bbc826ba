/*
 * Click handler that Tools.bindSocialLinks attaches to the googleplus view. It opens a fixed posts
 * page through Tools.openUrl.
 */
package com.jalbemex.blgm.tools;

import android.app.Activity;
import android.view.View;

final class GooglePlusLinkListener implements View.OnClickListener {

    final Activity activity;

    GooglePlusLinkListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Tools.openUrl(activity, "https://plus.google.com/000000000000000000000/posts");
    }
}
