/*
 * Click handler that moves the timeline fragment to the next date and does nothing at the last
 * one.
 */
package com.jalbemex.blgm;

import android.view.View;

class NextClickListener implements View.OnClickListener {
    final TimelineFragment fragment;

    NextClickListener(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        if (fragment.position < fragment.dates.size() - 1) {
            fragment.showDate(fragment.position + 1);
        }
    }
}
