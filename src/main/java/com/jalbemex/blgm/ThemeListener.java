/*
 * Lets the settings screen pick a colour theme: a tap opens a list dialog of the theme names, and
 * the chosen row becomes the theme index, after which the activity redraws its theme label.
 */
package com.jalbemex.blgm;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.jalbemex.blgm.tools.ThemeColors;

/**
 * Offers the theme names in a list; the pick becomes settings.theme, which Save stores.
 */
class ThemeListener implements View.OnClickListener, DialogInterface.OnClickListener {
    final ActivityConf activity;

    ThemeListener(ActivityConf activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        CharSequence[] names = new CharSequence[ThemeColors.themeNames.length];
        for (int i = 0; i < names.length; i++)
            names[i] = activity.getText(ThemeColors.themeNames[i]);
        // The dialog takes the current theme's style, so settings.theme must already be a valid
        // index into dialogThemes.
        new AlertDialog.Builder(activity, ThemeColors.dialogThemes[activity.settings.theme])
                .setTitle(R.string.select_theme)
                .setItems(names, this)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // which is the tapped row, and the rows follow themeNames, so it is a valid index into
        // each ThemeColors array.
        activity.settings.theme = which;
        activity.updateThemeLabel();
    }
}
