/*
 * Click handler that Tools.bindSocialLinks attaches to the facebook view. It opens a fixed profile
 * page through Tools.openUrl.
 */
package com.jalbemex.blgm.tools;

import android.app.Activity;
import android.view.View;

final class FacebookLinkListener implements View.OnClickListener {

    final Activity activity;

    FacebookLinkListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Tools.openUrl(activity, "https://www.facebook.com/ExampleStudio");
    }
}
