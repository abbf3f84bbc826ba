/*
 * Click handler that moves the timeline fragment to the previous date and does nothing at the
 * first one.
 */
package com.jalbemex.blgm;

import android.view.View;

class PrevClickListener implements View.OnClickListener {
    final TimelineFragment fragment;

    PrevClickListener(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.position > 0) {
            fragment.showDate(fragment.position - 1);
        }
    }
}
