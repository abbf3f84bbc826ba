/*
 * Drives the settings screen of ActivityMain under Robolectric. Seeded preferences fill BabyPrefs,
 * and the screen is opened from its navigation item. Each summary is checked before and after a
 * choice made in its dialog. A widget-refresh change must start ServiceGM, and after leaving the
 * screen BabyPrefs must hold every choice.
 */
package com.jalbemex.blgm;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Depth-first search in child order. It returns the view itself if it is a TimePicker, else
     * the first one found under it, or null when there is none; the time dialog's picker is
     * reached from the decor view this way rather than by id.
     */
    static TimePicker picker(View v) {
        if (v instanceof TimePicker) return (TimePicker) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TimePicker p = picker(((ViewGroup) v).getChildAt(i));
                if (p != null) return p;
            }
        return null;
    }

    /**
     * Idling the main looper lets the dialog the click opens be shown before ShadowDialog is asked
     * for the latest one. The cast throws ClassCastException if that dialog is not a support
     * AlertDialog.
     */
    static AlertDialog open(Preference p) {
        p.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void settingsShowSummariesStoreChoicesAndTellService() {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        // 30600000 ms is 8 h (28,800,000) plus 30 min (1,800,000), which the summary below reads
        // as 8:30 AM.
        sp.edit().putBoolean("hSettings", true).putString("hBName", "Lia").putLong("hNotTime", 30600000L).commit();
        BabyPrefs.getInstance().load(sp, app);
        ActivityMain a = Robolectric.buildActivity(ActivityMain.class).setup().get();
        a.onNavItemSelected(a.navigationView.getMenu().findItem(R.id.navSettings));
        shadowOf(Looper.getMainLooper()).idle();
        SettingsFragment f = a.settingsFragment;
        for (String k : new String[]{"hWidRefresh", "hNotRec", "hNotRecInt", "hNotTime", "hNotNewInt", "hAnimation"})
            assertNotNull(k, f.findPreference(k));
        assertEquals("Widget refresh: Every hour", f.findPreference("hWidRefresh").getSummary().toString());
        assertEquals("Reminder time: 8:30 AM", f.findPreference("hNotTime").getSummary().toString());

        f.findPreference("hNotRec").performClick();
        Preference interval = f.findPreference("hNotRecInt");
        assertEquals("Reminder: daily", interval.getSummary().toString());
        // Picks position 2 of the interval list: the summary goes from daily to monthly, and
        // notRecInt is expected to be 2 at the end.
        open(interval).getListView().performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Reminder: monthly", interval.getSummary().toString());

        AlertDialog d = open(f.findPreference("hNotTime"));
        TimePicker tp = picker(d.getWindow().getDecorView());
        assertEquals(8, (int) tp.getCurrentHour());
        assertEquals(30, (int) tp.getCurrentMinute());
        tp.setCurrentHour(19);
        tp.setCurrentMinute(45);
        // The positive button commits 19:45, shown as 7:45 PM and checked at the end as
        // (19·60+45)·60000 = 71,100,000 ms.
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Reminder time: 7:45 PM", f.findPreference("hNotTime").getSummary().toString());

        while (shadowOf(app).getNextStartedService() != null) ;
        open(f.findPreference("hWidRefresh")).getListView().performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Widget refresh: Every day", f.findPreference("hWidRefresh").getSummary().toString());
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals("com.jalbemex.gm.GM_WR_CHANGED", started.getAction());
        assertEquals(ServiceGM.class.getName(), started.getComponent().getClassName());

        // BabyPrefs is checked only after back and an idle, so the assertions cover what the
        // screen has written by the time it is left.
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        BabyPrefs p = BabyPrefs.getInstance();
        assertEquals(true, p.notRec);
        assertEquals(2, p.notRecInt);
        assertEquals((19 * 60 + 45) * 60000L, p.notTime);
        assertEquals(1, p.widRefresh);
    }
}
