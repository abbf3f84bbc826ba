package com.jalbemex.blgm;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

class AddBabyListener implements View.OnClickListener {
    final ActivityBabySelect activity;

    AddBabyListener(ActivityBabySelect activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The new baby becomes the current one, without settings, so the configuration screen
        // opens for it; the caller reloads on RESULT_OK.
        activity.settings.addBaby(PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext()));
        activity.startActivity(new Intent(activity, ActivityConf.class));
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
