/*
 * Dialog that edits a TimePreferenceNew with a 24-hour TimePicker. On binding, the picker is
 * loaded from the preference's hour and minute. On a positive close, the chosen time is written
 * back to those fields, converted to milliseconds since midnight, and persisted only if the change
 * listener accepts the value.
 */
package com.jalbemex.blgm.prefs;

import android.content.Context;
import android.support.v7.preference.DialogPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceDialogFragmentCompat;
import android.view.View;
import android.widget.TimePicker;

public class TimePreferenceDialog extends PreferenceDialogFragmentCompat implements DialogPreference.TargetFragment {
    TimePicker timePicker = null;

    /**
     * Returns this dialog's own preference for any key, because the dialog serves only one
     * preference.
     */
    @Override
    public Preference findPreference(CharSequence key) {
        return getPreference();
    }

    @Override
    protected View onCreateDialogView(Context context) {

        timePicker = new TimePicker(context);
        return (timePicker);
    }

    @Override
    protected void onBindDialogView(View v) {
        super.onBindDialogView(v);

        timePicker.setIs24HourView(true);
        // The cast requires that the dialog was opened for a TimePreferenceNew, otherwise it
        // throws ClassCastException.
        TimePreferenceNew pref = (TimePreferenceNew) getPreference();
        timePicker.setCurrentHour(pref.hour);
        timePicker.setCurrentMinute(pref.minute);
    }

    @Override
    public void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            TimePreferenceNew pref = (TimePreferenceNew) getPreference();
            // hour and minute are updated before the listener is asked, so they keep the new time
            // even if the listener rejects it.
            pref.hour = timePicker.getCurrentHour();
            pref.minute = timePicker.getCurrentMinute();
            // This is milliseconds since midnight, for example 7:30 gives (7*60+30)*60*1000 =
            // 27000000. The largest value, 23:59, is 86340000, which fits in an int before it is
            // widened to long.
            long currValue = (pref.hour * 60 + pref.minute) * 60 * 1000;
            if (pref.callChangeListener(Long.valueOf(currValue))) {
                pref.saveMillis(currValue);
            }
        }
    }
}
