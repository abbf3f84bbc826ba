/*
 * Opens the baby picker for a result with request code 200, closing the drawer first only in
 * single-pane layout. It records the baby that was current at launch in babyBeforeSelect.
 */
package com.jalbemex.blgm;

import android.content.Intent;
import android.view.View;

class BabySelectClickListener implements View.OnClickListener {

    final ActivityMain activity;

    BabySelectClickListener(ActivityMain activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        if(!activity.twoPane) activity.drawerLayout.closeDrawer(activity.navigationView);

        Intent intent = new Intent(activity, ActivityBabySelect.class);
        activity.startActivityForResult(intent, 200);
        activity.babyBeforeSelect = activity.babyPrefs.currentBaby;
    }
}
