package com.jalbemex.blgm;

import android.view.View;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

class ExpDateListener implements View.OnClickListener {
    final ActivityConf activity;

    ExpDateListener(ActivityConf activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // isDobPicking tells the activity's onDateSet that the pick is the expected date.
        activity.isDobPicking = false;
        DatePickerDialog.newInstance(activity, activity.expYear, activity.expMonth, activity.expDay)
                .show(activity.getFragmentManager(), "expPicker");
    }
}
