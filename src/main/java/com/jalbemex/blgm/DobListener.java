package com.jalbemex.blgm;

import android.view.View;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

class DobListener implements View.OnClickListener {
    final ActivityConf activity;

    DobListener(ActivityConf activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // isDobPicking tells the activity's onDateSet that the pick is the date of birth.
        activity.isDobPicking = true;
        DatePickerDialog.newInstance(activity, activity.dobYear, activity.dobMonth, activity.dobDay)
                .show(activity.getFragmentManager(), "dobPicker");
    }
}
