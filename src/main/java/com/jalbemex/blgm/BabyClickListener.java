package com.jalbemex.blgm;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;

class BabyClickListener implements View.OnClickListener {
    final ActivityBabySelect activity;

    BabyClickListener(ActivityBabySelect activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The row's tag is the baby's 1-based index; switchBaby ignores the current baby. The
        // caller reloads the settings on RESULT_OK.
        activity.settings.switchBaby(PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext()), (Integer) view.getTag());
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
