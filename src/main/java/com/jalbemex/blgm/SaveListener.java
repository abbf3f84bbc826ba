package com.jalbemex.blgm;

import android.app.Activity;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import java.util.Date;

class SaveListener implements View.OnClickListener {
    final ActivityConf activity;

    SaveListener(ActivityConf activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The theme is already in settings, set by ThemeListener. The dates are built as the
        // screen's labels build them, at local midnight.
        BabyPrefs settings = activity.settings;
        settings.babyName = ((EditText) activity.findViewById(R.id.txtName)).getText().toString();
        settings.isGirl = activity.isGirl;
        settings.dob = new Date(activity.dobYear - 1900, activity.dobMonth, activity.dobDay);
        settings.expDate = new Date(activity.expYear - 1900, activity.expMonth, activity.expDay);
        settings.hasSettings = true;
        settings.saveBaby(PreferenceManager.getDefaultSharedPreferences(activity.getBaseContext()));
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
