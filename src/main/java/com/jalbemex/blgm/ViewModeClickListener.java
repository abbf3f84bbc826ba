/*
 * Cycles the age display mode through 0, 1, 2 and back to 0 on each tap, saves it to default
 * shared preferences, and redraws the age text from Tools.getAgeText.
 */
package com.jalbemex.blgm;

import android.preference.PreferenceManager;
import android.view.View;

import com.jalbemex.blgm.tools.Tools;

class ViewModeClickListener implements View.OnClickListener {
    final MilestoneListFragment owner;

    ViewModeClickListener(MilestoneListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.babyPrefs.ageType++;
        if (owner.activity.babyPrefs.ageType > 2) owner.activity.babyPrefs.ageType = 0;
        owner.activity.babyPrefs.saveAgeType(PreferenceManager.getDefaultSharedPreferences(owner.activity.getBaseContext()));
        owner.detailsText.setText(Tools.getAgeText(owner.activity, owner.activity.babyPrefs));
    }
}
