/*
 * Click handler that Tools.bindSocialLinks attaches to the twitter view. It opens a fixed profile
 * page through Tools.openUrl.
 */
package com.jalbemex.blgm.tools;

import android.app.Activity;
import android.view.View;

final class TwitterLinkListener implements View.OnClickListener {

    final Activity activity;

    TwitterLinkListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Tools.openUrl(activity, "https://twitter.com/ExampleStudio");
    }
}
