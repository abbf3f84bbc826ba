package com.jalbemex.blgm;

import android.view.View;

class CancelListener implements View.OnClickListener {
    final ActivityConf activity;

    CancelListener(ActivityConf activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Leaves without saving; the result stays RESULT_CANCELED.
        activity.finish();
    }
}
