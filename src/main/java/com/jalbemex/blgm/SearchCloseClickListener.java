/*
 * Closes the search screen when its close control is tapped.
 */
package com.jalbemex.blgm;

import android.view.View;

class SearchCloseClickListener implements View.OnClickListener {

    final ActivitySearch activity;

    SearchCloseClickListener(ActivitySearch activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
