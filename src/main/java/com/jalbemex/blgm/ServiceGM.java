/*
 * A started service that keeps three one-shot alarms armed and posts the notifications they
 * trigger. Each alarm sends a broadcast carrying one of the actions handled in onStartCommand, and
 * AlarmReceiver passes a broadcast's action back to this service. The handler for a fired alarm
 * posts its notification or widget refresh and then arms the next alarm, so each chain goes on
 * only through this rescheduling. Settings are reloaded from default preferences before each
 * scheduling, so changes take effect at the next run. The CHANGED actions only reschedule and post
 * nothing.
 */
package com.jalbemex.blgm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.jalbemex.blgm.tools.Tools;

import java.util.Calendar;
import java.util.Date;

/**
 * Schedule notifications
 *
 */
public class ServiceGM extends Service {

    /**
     * Built in onCreate with request codes 0, 1 and 2 and different actions. Because the same
     * PendingIntent is reused, set replaces any earlier alarm for it and cancel finds it.
     */
    PendingIntent widgetUpdateIntent;

    BabyPrefs prefs;
    PendingIntent notificationIntent;
    PendingIntent intervalIntent;
    AlarmManager alarmManager;

    /**
     * Uppercases the first character and lowercases the rest, so "WEEK" becomes "Week".
     */
    private String capitalize(String s) {
        return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
    }

    /**
     * When reminders are on, arms the next one at now plus a week (1), a month (2) or a day (any
     * other value), at the stored hour and minute; otherwise it cancels. For example, with
     * notRecInt 1, on a Monday at 15:00 with notTime 9:30, it fires the next Monday at 9:30.
     */
    private void scheduleNotification() {
        prefs.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()), this);
        if (prefs.notRec) {
            Calendar calendar = Calendar.getInstance();

            switch (prefs.notRecInt) {
                case 1:
                    calendar.add(Calendar.DATE, 7);
                    break;

                case 2:
                    calendar.add(Calendar.MONTH, 1);
                    break;

                default:
                    calendar.add(Calendar.DATE, 1);
                    break;
            }
            applyReminderTime(calendar);

            // RTC_WAKEUP wakes the device at that wall-clock time.
            alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), notificationIntent);
        } else {
            alarmManager.cancel(notificationIntent);
        }
    }

    /**
     * Cancels the pending interval alarm. When enabled, it arms the next alarm at dob plus the
     * first monthOptions step strictly above the current age in months. With steps 2, 4, 6 and age
     * 3 (or 2), that step is 4. Past the last step the age is kept and nothing is armed. Returns
     * the month count, or -1 when disabled or no settings exist.
     */
    private int scheduleInterval() {
        prefs.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()), this);
        // Cancelling first means that when reminders are off or no settings exist, no interval
        // alarm stays armed.
        alarmManager.cancel(intervalIntent);
        int res = -1;
        if (prefs.notNewInt && prefs.hasSettings) {
            Calendar calendar = Calendar.getInstance();

            Date now = new Date();
            res = Tools.monthsBetween(now, prefs.dob);
            for (int i = 0; i < Tools.monthOptions.length; i++) {
                if (res < Tools.monthOptions[i]) {
                    res = Tools.monthOptions[i];
                    calendar.setTime(prefs.dob);
                    calendar.add(Calendar.MONTH, res);
                    applyReminderTime(calendar);
                    alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), intervalIntent);
                    break;
                }
            }
        }
        return res;
    }

    /**
     * Arms the next widget refresh from now: 24 hours (1), 7 days (2), or 1 hour by default. The
     * reminder time is not applied here.
     */
    private void scheduleWidgetUpdate() {
        prefs.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()), this);
        Calendar calendar = Calendar.getInstance();

        switch (prefs.widRefresh) {
            case 1: {
                calendar.add(Calendar.HOUR, 24);
                break;
            }
            case 2: {
                calendar.add(Calendar.DATE, 7);
                break;
            }
            default: {
                calendar.add(Calendar.HOUR, 1);
                break;
            }
        }

        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), widgetUpdateIntent);
    }

    private void notifyNotification() {
        scheduleNotification();
        // scheduleNotification has just reloaded notRecInt, which picks the unit word from
        // t_unit_not; the index must stay inside that array.
        showNotification(0, String.format(getString(R.string.tit_format_notif), capitalize(getResources().getStringArray(R.array.t_unit_not)[prefs.notRecInt])), getString(R.string.notif_text));
    }

    private void notifyNewStep() {
        // The returned month step fills the title. It is -1 when the feature is off or no settings
        // exist.
        int interval = scheduleInterval();
        String title = String.format(getString(R.string.tit_format_new_step), interval);
        if (interval == 12 || interval == 24 || interval == 36 ||interval == 48 ||interval == 60) {
            title = String.format(getString(R.string.tit_format_new_step), interval);
        }
        showNotification(1, title, getString(R.string.notif_text));
    }

    private void forceWidgetUpdate() {
        scheduleWidgetUpdate();
        // The broadcast comes after rescheduling, so the widget refreshes now and again at the
        // next interval.
        sendBroadcast(new Intent("com.jalbemex.blgm.FORCE_WIDGET_UPDATE"));
    }

    /**
     * noteId serves as both the notification id and the PendingIntent request code. Ids 0 and 1
     * therefore each replace only their own earlier notification and keep separate click intents.
     * FLAG_UPDATE_CURRENT refreshes the id extra.
     */
    public void showNotification(int noteId, String title, String text) {
        NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        Intent notificationClickIntent = new Intent(this, ActivityMain.class);
        notificationClickIntent.putExtra("com.jalbemex.gm.NOTIF_ID", noteId);

        PendingIntent pendingIntent = PendingIntent.getActivity(getApplicationContext(), noteId, notificationClickIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        Notification notification = new NotificationCompat.Builder(this).
            setSmallIcon(R.drawable.app_icon_gm).
            setWhen(System.currentTimeMillis()).
            setContentTitle(title).
            setContentText(text).
            setContentIntent(pendingIntent).build();
        notificationManager.notify(noteId, notification);
    }

    /**
     * Takes only hour and minute from notTime, millis past midnight with no zone offset (as the
     * settings store it). The calendar's date and seconds are kept.
     */
    public void applyReminderTime(Calendar calendar) {
        // For example, a notTime of 34,200,000 ms gives hour 9 (34,200,000 / 3,600,000) and minute
        // 30 (570 % 60).
        calendar.set(Calendar.HOUR_OF_DAY, (int) (prefs.notTime / 3600000));
        calendar.set(Calendar.MINUTE, (int) (prefs.notTime / 60000 % 60));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        // Runs once for each service instance, so the pending intents and alarm manager are ready
        // before any onStartCommand.
        alarmManager = (AlarmManager)getSystemService(Context.ALARM_SERVICE);

        widgetUpdateIntent = PendingIntent.getBroadcast(this, 0, new Intent("com.jalbemex.gm.GM_WR_NEW"), 0);
        notificationIntent = PendingIntent.getBroadcast(this, 1, new Intent("com.jalbemex.gm.GM_NOT_NEW"), 0);
        intervalIntent = PendingIntent.getBroadcast(this, 2, new Intent("com.jalbemex.gm.GM_INT_NEW"), 0);
        prefs = BabyPrefs.getInstance();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // A null intent or action throws here. The exception is caught below and logged, and
            // nothing is scheduled.
            if (intent.getAction().equals("com.jalbemex.gm.GM_WR_CHANGED")) {
                scheduleWidgetUpdate();
            } else if (intent.getAction().equals("com.jalbemex.gm.GM_WR_NEW")) {
                forceWidgetUpdate();
            } else if (intent.getAction().equals("com.jalbemex.gm.GM_NOT_NEW")) {
                notifyNotification();
            } else if (intent.getAction().equals("com.jalbemex.gm.GM_INT_NEW")) {
                notifyNewStep();
            }

            // A separate check: GM_INT_CHANGED rearms both the interval alarm and the reminder
            // alarm.
            if (intent.getAction().equals("com.jalbemex.gm.GM_INT_CHANGED")) {
                scheduleInterval();
                scheduleNotification();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_NOT_STICKY: the system does not restart a killed service. Alarms already set with
        // AlarmManager stay armed.
        return START_NOT_STICKY;
    }
}
