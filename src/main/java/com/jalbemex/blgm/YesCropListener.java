package com.jalbemex.blgm;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts a crop app on photoUri; its result comes back under request code 2. One app is started
 * directly, several are offered in a chooser.
 */
class YesCropListener implements DialogInterface.OnClickListener {
    final ActivityConf activity;
    final Intent intent;
    final int size;
    final List<ResolveInfo> list;

    YesCropListener(ActivityConf activity, Intent intent, int size, List<ResolveInfo> list, ArrayList appList) {
        this.activity = activity;
        this.intent = intent;
        this.size = size;
        this.list = list;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // setData alone would drop the intent's image type.
        intent.setDataAndType(activity.photoUri, "image/*");
        // A square crop, scaled to the 200 px the icon is kept at.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        intent.putExtra("scale", true);
        if (size == 1) {
            ActivityInfo app = list.get(0).activityInfo;
            intent.setComponent(new ComponentName(app.packageName, app.name));
            activity.startActivityForResult(intent, 2);
        } else {
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.complete_action_using)), 2);
        }
    }
}
