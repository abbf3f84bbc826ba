/*
 * Draws the home screen widget for each widget id. Each shows the baby's name or the app name, the
 * age, a photo or gender avatar, a title bar in the theme colour, and up to three unchecked
 * milestones for the baby's age band chosen at random. Settings are loaded into the shared
 * BabyPrefs before any widget is drawn. Tapping the image opens the main screen, or the baby
 * picker when more than one baby exists. Every broadcast the provider receives redraws all of its
 * instances.
 */
package com.jalbemex.blgm;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.jalbemex.blgm.data.MSManager;
import com.jalbemex.blgm.tools.ThemeColors;
import com.jalbemex.blgm.tools.Tools;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class WidgetGM extends AppWidgetProvider {

    /**
     * Slot view ids and their text ids are paired by index, and fillMilestones fills slot i of
     * both arrays.
     */
    private static final int[] activityIds = {R.id.act_1, R.id.act_2, R.id.act_3};
    private static final int[] activityTextIds = {R.id.txt_act_1, R.id.txt_act_2, R.id.txt_act_3};

    BabyPrefs prefs = BabyPrefs.getInstance();
    private MSManager ms;
    private int widgetLayout = R.layout.widget;

    private void loadSettings(Context c) {
        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(c);
        prefs.load(p, c);
    }

    private String getWidgetTitle(Context c) {
        if (!TextUtils.isEmpty(prefs.babyName))
            return prefs.babyName;
        else
            return c.getString(R.string.app_name);
    }

    /**
     * Looks up every instance of this provider so all are redrawn, not only the ids a broadcast
     * names.
     */
    public void refreshAll(Context context){
        ComponentName thisWidget = new ComponentName(context, WidgetGM.class);
        AppWidgetManager appManager = AppWidgetManager.getInstance(context);
        int[] appIds = appManager.getAppWidgetIds(thisWidget);
        updateWidgets(context, appManager, appIds);
    }

    public void updateWidgets(Context c, AppWidgetManager appWidgetManager,
                              int[] appWidgetIds) {
        try {

            // Loaded once per call, so all widgets share the same prefs values.
            loadSettings(c);

            for (int widgetId : appWidgetIds) {
                // Each widget starts from a fresh copy of the layout, so slot visibility from
                // earlier updates does not carry over.
                RemoteViews remoteViews = new RemoteViews(c.getPackageName(), widgetLayout);

                // set title color
                remoteViews.setInt(R.id.title, "setBackgroundColor", c.getResources().getColor(
                        ThemeColors.themeColors[prefs.theme]));

                remoteViews.setTextViewText(R.id.widget_name, getWidgetTitle(c));
                remoteViews.setTextViewText(R.id.widget_age, Tools.getAgeText(c, prefs));

                Bitmap bmp = Tools.loadBabyIcon(c, prefs);
                if (bmp != null) {
                    remoteViews.setImageViewBitmap(R.id.widget_img, bmp);
                } else {
                    remoteViews.setImageViewResource(R.id.widget_img,
                            prefs.isGirl ? R.drawable.ava_girl : R.drawable.ava_boy);
                }

                fillMilestones(c, remoteViews);

                Intent it = new Intent(c, ActivityMain.class);
                if (prefs.babyCount > 1) {
                    // we have more kids, so show the "Select kid" activity
                    it = new Intent(c, ActivityBabySelect.class);
                }

                // Every widget uses request code 0, and FLAG_UPDATE_CURRENT makes them share one
                // PendingIntent whose target is replaced by the latest intent.
                PendingIntent pendingIntent = PendingIntent.getActivity(c, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);

                // attach an on-click listener to the image
                remoteViews.setOnClickPendingIntent(R.id.img_es, pendingIntent);

                // tell the widget manager
                appWidgetManager.updateAppWidget(widgetId, remoteViews);
            }
        } catch (Exception ee) {
            // An exception ends the loop, so widgets after the failing one keep their previous
            // content.
            ee.printStackTrace();
        }
    }

    /**
     * Picks milestones for the baby's age band. The age in months, taken from the expected date
     * when set, is clamped at zero and moved up to a value in Tools.monthOptions. Entries of
     * ms.yeses for that month that are not in checkedIds become candidates.
     */
    protected void fillMilestones(Context c, RemoteViews remoteViews){
        ms = MSManager.getInstance(c);
        // Without saved settings the age stays 0 before rounding.
        int months = 0;

        if (prefs.hasSettings) {
            Date now = new Date();
            months = Tools.monthsBetween(now, prefs.dob);
            if (prefs.expDate != null) {
                months = Tools.monthsBetween(now, prefs.expDate);
            }

            if (months < 0) months = 0;
        }

        // round up to the next month option
        for (int i = 0; i < Tools.monthOptions.length; i++) {
            // A month equal to an option still moves on to the next option. With options {2,4,6}:
            // 0 becomes 2, 3 becomes 4, and 2 becomes 4.
            if (months < Tools.monthOptions[i]) {
                months = Tools.monthOptions[i];
                break;
            }
        }

        // An age past the last option leaves the loop unchanged, so it is clamped to the last
        // option; with options {2,4,6}, 9 becomes 6.
        if (months > Tools.monthOptions[Tools.monthOptions.length-1]) months = Tools.monthOptions[Tools.monthOptions.length-1];

        // Candidates are positions in ms.yeses, the same indices checkedIds holds.
        ArrayList<Integer> ys = new ArrayList<>();
        for (int i = 0; i < ms.yeses.size(); i++) {
            if (ms.yeses.get(i).month == months && !prefs.checkedIds.contains(i)) {
                ys.add(i);
            }
        }

        // these are random
        Random r = new Random();
        int limit = Math.min(3, ys.size());
        int max = ys.size();

        // Partial shuffle: each pick takes a random index among the first max candidates, moves it
        // to the end and shrinks max, so no candidate is drawn twice. With [a,b,c,d] and pick 1
        // the list becomes [a,c,d,b], and the next pick is among a, c and d.
        for (int i = 0; i < limit; i++) {
            int index = r.nextInt(max);
            int value = ys.get(index);
            ys.remove(index);
            ys.add(value);
            remoteViews.setViewVisibility(activityIds[i], View.VISIBLE);
            remoteViews.setTextViewText(activityTextIds[i], ms.yeses.get(value).text);
            remoteViews.setTextColor(activityTextIds[i], Tools.getCategoryColor(ms.yeses.get(value).category));
            max--;
        }

        // hide the rest
        if (ys.size() < 3) {
            // Slots from max(1, size) onward are hidden, and slot 0 stays even with no candidates
            // so it can carry the all-reached message. With one candidate slots 1 and 2 are
            // hidden; with three or more none are.
            int i = Math.max(1, ys.size());
            for (int j = i; j < 3; j++) {
                remoteViews.setViewVisibility(activityIds[j], View.GONE);
            }
        }

        if (ys.size() == 0) {
            remoteViews.setViewVisibility(activityIds[0], View.VISIBLE);
            remoteViews.setTextViewText(activityTextIds[0], c.getString(R.string.baby_reached));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // Runs after the base class has dispatched the broadcast, for every action received.
        refreshAll(context);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        updateWidgets(context, appWidgetManager, appWidgetIds);
    }

}
