/*
 * Checks ServiceGM's alarms and notifications by driving it as the app does. AlarmReceiver turns
 * an alarm action into a service start, and started() builds ServiceGM from the next such intent
 * and runs one startCommand. Armed times come back from the shadow AlarmManager and are compared
 * as local minute strings. The tests cover the recurring reminder, the alert for the next month
 * step counted from the birth date, the widget refresh, and re-arming after settings changes.
 */
package com.jalbemex.blgm;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    /**
     * Time of day in milliseconds from midnight: 8 × 3,600,000 + 30 × 60,000 = 30,600,000.
     */
    static final long AT_8_30 = 30600000L;

    static SharedPreferences sp() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    // the alarm fires: AlarmReceiver hands its action to ServiceGM
    static ServiceGM fire(String action) {
        // The action name gets the prefix the receiver expects; started() then reads the service
        // intent it caused.
        new AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("com.jalbemex.gm." + action));
        return started();
    }

    static ServiceGM started() {
        Intent in = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // startCommand(0, 1) passes no flags and start id 1.
        return Robolectric.buildService(ServiceGM.class, in).create().startCommand(0, 1).get();
    }

    // turns a switch on the settings screen, then leaves it
    static ServiceGM toggle(ActivityMain a, String key) {
        // Leaving the settings screen by back press is what starts the service read by started().
        a.onNavItemSelected(a.navigationView.getMenu().findItem(R.id.navSettings));
        shadowOf(Looper.getMainLooper()).idle();
        a.settingsFragment.findPreference(key).performClick();
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        return started();
    }

    // takes the armed alarms' times, earliest first
    static List<Long> alarms(ServiceGM s) {
        List<Long> l = new ArrayList<>();
        // getNextScheduledAlarm removes each alarm it returns, so a second call on the same
        // service yields an empty list.
        for (ShadowAlarmManager.ScheduledAlarm a; (a = shadowOf(s.alarmManager).getNextScheduledAlarm()) != null; )
            l.add(a.getTriggerAtMs());
        return l;
    }

    static String at(long ms) {
        // Minute precision in the default time zone drops the seconds that plus keeps from its
        // Calendar, and follows the zone switch in schedulingRules.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(ms);
    }

    static long plus(Calendar from, int field, int n, long timeOfDay) {
        // The clone keeps the caller's Calendar unchanged. For 30,600,000 ms the hour is
        // 30,600,000 / 3,600,000 = 8, and the minute is 30,600,000 / 60,000 = 510, then 510 % 60 =
        // 30.
        Calendar c = (Calendar) from.clone();
        c.add(field, n);
        c.set(Calendar.HOUR_OF_DAY, (int) (timeOfDay / 3600000));
        c.set(Calendar.MINUTE, (int) (timeOfDay / 60000 % 60));
        return c.getTimeInMillis();
    }

    static Notification note(ServiceGM s, int id) {
        return shadowOf((NotificationManager) s.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    @Test
    public void alarmsArmNotifyAndRefreshWidget() {
        Calendar dob = Calendar.getInstance();
        dob.add(Calendar.MONTH, -3);
        // hNotRecInt 1 is the weekly interval, as the loop in schedulingRules shows.
        sp().edit().putBoolean("hSettings", true).putString("hBName", "Lia").putLong("hDOB", dob.getTimeInMillis())
                .putBoolean("hNotRec", true).putInt("hNotRecInt", 1).putLong("hNotTime", AT_8_30).putBoolean("hNotNewInt", true).commit();

        // GM_NOT_NEW posts notification 0, whose tap opens the main activity, and re-arms the
        // reminder 7 days ahead at 8:30.
        ServiceGM s = fire("GM_NOT_NEW");
        assertEquals(at(plus(Calendar.getInstance(), Calendar.DATE, 7, AT_8_30)), at(alarms(s).get(0)));
        Notification n = note(s, 0);
        assertEquals("Weekly reminder", shadowOf(n).getContentTitle().toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ActivityMain.class.getName(), tap.getComponent().getClassName());
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());

        // For a baby 3 months old, GM_INT_NEW posts notification 1 naming the 4-month step and
        // arms 4 months after birth at 8:30.
        s = fire("GM_INT_NEW");
        assertEquals(at(plus(dob, Calendar.MONTH, 4, AT_8_30)), at(alarms(s).get(0)));
        assertEquals("New milestones ahead: the 4-month step", shadowOf(note(s, 1)).getContentTitle().toString());

        s = fire("GM_WR_NEW");
        // GM_WR_NEW arms one alarm and sends the widget update broadcast last.
        assertEquals(1, alarms(s).size());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals("com.jalbemex.blgm.FORCE_WIDGET_UPDATE", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void settingsChangeRearmsOrCancels() {
        Calendar dob = Calendar.getInstance();
        dob.add(Calendar.MONTH, -3);
        sp().edit().putBoolean("hSettings", true).putString("hBName", "Lia").putLong("hDOB", dob.getTimeInMillis())
                .putBoolean("hNotRec", false).putBoolean("hNotNewInt", false).putLong("hNotTime", AT_8_30).commit();
        // Starting the activity may start the service. Those intents are drained so each toggle
        // reads only the start caused by leaving settings.
        ActivityMain a = Robolectric.buildActivity(ActivityMain.class).setup().get();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService() != null) ;

        // Both alerts start off. Turning on the step alert arms one alarm at 4 months after birth,
        // turning on the reminder makes two, turning it off leaves one, and turning off the step
        // alert leaves none.
        ServiceGM s = toggle(a, "hNotNewInt");
        assertEquals(at(plus(dob, Calendar.MONTH, 4, AT_8_30)), at(shadowOf(s.alarmManager).getNextScheduledAlarm().getTriggerAtMs()));
        assertEquals(2, shadowOf(toggle(a, "hNotRec").alarmManager).getScheduledAlarms().size());
        assertEquals(1, shadowOf(toggle(a, "hNotRec").alarmManager).getScheduledAlarms().size());
        assertEquals(0, shadowOf(toggle(a, "hNotNewInt").alarmManager).getScheduledAlarms().size());
    }

    @Test
    public void schedulingRules() {
        TimeZone saved = TimeZone.getDefault();
        // This zone is offset by half an hour, so setting the local time of day is tested where
        // UTC and local hours differ; the finally block restores the zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            // reminder: a day, a week or a month ahead, at the set time of the local day
            sp().edit().putBoolean("hNotRec", true).putLong("hNotTime", AT_8_30).commit();
            // hNotRecInt 0, 1 and 2 map to one day, seven days and one month ahead.
            int[] fields = {Calendar.DATE, Calendar.DATE, Calendar.MONTH};
            int[] steps = {1, 7, 1};
            for (int i = 0; i < 3; i++) {
                sp().edit().putInt("hNotRecInt", i).commit();
                long got = alarms(fire("GM_INT_CHANGED")).get(0);
                assertEquals(at(plus(Calendar.getInstance(), fields[i], steps[i], AT_8_30)), at(got));
            }

            // new-step alert: the next month step strictly above the age, from the birth date, the
            // first step included; past the last step nothing is armed
            sp().edit().putBoolean("hNotRec", false).putBoolean("hSettings", true).putBoolean("hNotNewInt", true).putLong("hNotTime", AT_8_30).commit();
            // Each pair is an age in months and the expected step: 1 gives 2, 4 gives 6, and 61
            // lies past the 5-year step of 60 months, so nothing is armed.
            int[][] ageStep = {{1, 2}, {4, 6}, {61, -1}};
            for (int[] as : ageStep) {
                Calendar dob = Calendar.getInstance();
                dob.add(Calendar.MONTH, -as[0]);
                sp().edit().putLong("hDOB", dob.getTimeInMillis()).commit();
                List<Long> got = alarms(fire("GM_INT_CHANGED"));
                if (as[1] < 0) assertTrue(got.isEmpty());
                else assertEquals(at(plus(dob, Calendar.MONTH, as[1], AT_8_30)), at(got.get(0)));
            }

            // widget refresh: an hour, a day, a week from now
            long[] minutes = {60, 24 * 60, 7 * 24 * 60};
            // hWidRefresh is stored as the string "0", "1" or "2". Adding 30 s before dividing
            // rounds to the nearest minute: 3,599,990 ms gives (3,599,990 + 30,000) / 60,000 = 60.
            for (int i = 0; i < 3; i++) {
                sp().edit().putString("hWidRefresh", "" + i).commit();
                long before = Calendar.getInstance().getTimeInMillis();
                long got = alarms(fire("GM_WR_CHANGED")).get(0);
                assertEquals(minutes[i], (got - before + 30000) / 60000);
            }
        } finally {
            TimeZone.setDefault(saved);
        }
    }
}
