/*
 * Opens a plain-text send intent with a recipient, a subject, and a body prompt already filled in.
 * The subject joins two strings with the version name read from the package manager. Any exception
 * from building or launching it is printed, and the click does nothing else, for instance when no
 * app can handle ACTION_SEND.
 */
package com.jalbemex.blgm;

import android.content.Intent;
import android.view.View;

import com.jalbemex.blgm.tools.Tools;

class AboutEmailListener implements View.OnClickListener {

    final ActivityAbout activity;

    AboutEmailListener(ActivityAbout activity){
        this.activity=activity;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent emailIntent = new Intent(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"feedback@mail.example"});
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.needs_improvement) + activity.getString(R.string.app_name) + " v."
                    + Tools.getVersionName(activity.getPackageManager(), activity.getPackageName()));
            emailIntent.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.your_observations));
            emailIntent.setType("text/plain");
            activity.startActivity(emailIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
