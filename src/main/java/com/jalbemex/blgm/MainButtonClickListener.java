/*
 * Routes a click on the main button to the activity's onMainAction, the same handler the fab uses.
 */
package com.jalbemex.blgm;

import android.view.View;

class MainButtonClickListener implements View.OnClickListener {

    final ActivityMain activity;

    MainButtonClickListener(ActivityMain activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        activity.onMainAction();
    }
}
