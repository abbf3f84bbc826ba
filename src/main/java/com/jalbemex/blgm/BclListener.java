/*
 * Opens link 0 through Tools.openLink when the bound view is clicked, using the owning about
 * activity as context.
 */
package com.jalbemex.blgm;

import android.view.View;

import com.jalbemex.blgm.tools.Tools;

class BclListener implements View.OnClickListener {
    final ActivityAbout owner;

    BclListener(ActivityAbout owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        Tools.openLink(owner, 0);
    }
}
