/*
 * Routes a fab click to the activity's onMainAction, so the fab and the main button act alike.
 */
package com.jalbemex.blgm;

import android.view.View;

class MainFabClickListener implements View.OnClickListener {

    final ActivityMain activity;

    MainFabClickListener(ActivityMain activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        activity.onMainAction();
    }
}
