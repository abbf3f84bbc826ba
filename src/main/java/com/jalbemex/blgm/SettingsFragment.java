/*
 * Shows the preference screen from R.xml.preferences and keeps three summaries in step with the
 * stored values. While resumed it listens for preference changes: a widget refresh change also
 * notifies ServiceGM, and a time or interval change refreshes its summary. On pause it stops
 * listening, reloads BabyPrefs from the same SharedPreferences and tells ServiceGM that the
 * intervals changed. Time preferences get their own dialog instead of the default one.
 */
package com.jalbemex.blgm;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.jalbemex.blgm.prefs.TimePreferenceDialog;
import com.jalbemex.blgm.prefs.TimePreferenceNew;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

public class SettingsFragment extends android.support.v7.preference.PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {
    private ActivityMain mainActivity;

    private void updateNotifInterval() {
    	android.support.v7.preference.ListPreference pref = (android.support.v7.preference.ListPreference) this.findPreference("hNotRecInt");
        if (pref != null) {
            // getEntry is the label shown for the stored value.
            pref.setSummary(getString(R.string.notif_interval) + pref.getEntry());
        }
    }

    private void updateNotifTime() {
        TimePreferenceNew tpn = (TimePreferenceNew) findPreference("hNotTime");
        // The stored value is a millisecond count; formatting it in GMT prints it as a clock time
        // with no local offset added.
        SimpleDateFormat sdf = new SimpleDateFormat("h:mm a");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        if (tpn != null) {
            tpn.setSummary(getString(R.string.daily_hour) + sdf.format(getPreferenceManager().getSharedPreferences().getLong("hNotTime", 64800000)));
        }
    }

    @Override
    public void onCreatePreferences(android.os.Bundle savedInstanceState, java.lang.String rootKey) {
        addPreferencesFromResource(R.xml.preferences);
        updateWidRefresh();
        updateNotifTime();
        updateNotifInterval();
    }

    @Override
    public void onDisplayPreferenceDialog(android.support.v7.preference.Preference preference) {
        DialogFragment fragment = null;
        if (preference instanceof TimePreferenceNew) {
            fragment = new TimePreferenceDialog();
            final Bundle b = new Bundle(1);
            b.putString("key", preference.getKey());
            fragment.setArguments(b);
        }
        if (fragment != null) {
            // The target fragment links the dialog to this fragment; any preference that is not a
            // TimePreferenceNew falls back to the default dialog.
            fragment.setTargetFragment(this, 0);
            fragment.show(getFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    public void updateWidRefresh() {
        android.support.v7.preference.ListPreference pref = (android.support.v7.preference.ListPreference) this.findPreference("hWidRefresh");
        if (pref != null) {
            pref.setSummary(getString(R.string.sum_widget_refresh) + pref.getEntry());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        // Reloading makes the in-memory fields match what this screen wrote.
        mainActivity.babyPrefs.load(this.getPreferenceManager().getSharedPreferences(), mainActivity);
        // ServiceGM re-arms or cancels the reminder and new-step alarms for the changed settings.
        mainActivity.startService(new Intent(mainActivity, ServiceGM.class).setAction("com.jalbemex.gm.GM_INT_CHANGED"));
    }

    @Override
    public void onResume() {
        super.onResume();

        mainActivity = (ActivityMain) getActivity();
        // With a pending action the screen closes at once and no listener is registered.
        if (mainActivity.pendingAction != null) {
            mainActivity.onBackPressed();
        } else {
            mainActivity.setToolbarTitle(getResources().getString(R.string.settings));
            mainActivity.showBackArrow(true);
            mainActivity.setControlsVisible(false);
            // The listener is added here and removed in onPause, so changes are only seen while
            // the screen is resumed.
            this.getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("hWidRefresh".equals(key)) {
            updateWidRefresh();
            Intent intent = new Intent(getActivity(), ServiceGM.class);
            intent.setAction("com.jalbemex.gm.GM_WR_CHANGED");
            getActivity().startService(intent);
        } else if ("hNotTime".equals(key)) {
            updateNotifTime();
        } else if ("hNotRecInt".equals(key)) {
            updateNotifInterval();
        }
    }

}
