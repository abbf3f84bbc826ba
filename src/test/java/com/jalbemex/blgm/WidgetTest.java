/*
 * Exercises the widget provider WidgetGM through Robolectric's AppWidgetManager shadow.
 * Preferences are written, then the widget is created, or refreshed by the FORCE_WIDGET_UPDATE
 * broadcast. The view it renders is checked for name, age text, avatar, the milestone slots and
 * the activity a click starts. Expected milestone texts are looked up in MSManager's yeses list,
 * by index or by month.
 */
package com.jalbemex.blgm;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbemex.blgm.data.MSManager;
import com.jalbemex.blgm.tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {

    final Application app = RuntimeEnvironment.getApplication();
    final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
    static final int[] SLOTS = {R.id.txt_act_1, R.id.txt_act_2, R.id.txt_act_3};

    /**
     * Calendar clamps the day, so from May 31 going back 3 months gives the last day of February.
     */
    long monthsAgo(int m) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, -m);
        return c.getTimeInMillis();
    }

    /**
     * Hands the broadcast straight to a new WidgetGM instance, then reads the view the shadow
     * holds for that widget id.
     */
    View refresh(int id) {
        new WidgetGM().onReceive(app, new Intent("com.jalbemex.blgm.FORCE_WIDGET_UPDATE"));
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
    }

    // texts of the visible milestone slots
    static List<String> shown(View v) {
        // A slot counts as shown when its parent is visible, whatever the TextView's own
        // visibility.
        List<String> l = new ArrayList<>();
        for (int s : SLOTS)
            if (((View) v.findViewById(s).getParent()).getVisibility() == View.VISIBLE)
                l.add(((TextView) v.findViewById(s)).getText().toString());
        return l;
    }

    static String yes(int i) {
        return MSManager.getInstance(RuntimeEnvironment.getApplication()).yeses.get(i).text;
    }

    @Test
    public void widgetShowsBabyMilestonesAndOpensApp() {
        // Indices 24 to 33 are checked for a 5-month-old, and the slots are expected to show yeses
        // 34 and 35 only.
        sp.edit().putBoolean("hSettings", true).putBoolean("hGender", true).putString("hBName", "Lia")
                .putLong("hDOB", monthsAgo(5)).putString("hCheckedMS", "24,25,26,27,28,29,30,31,32,33").commit();
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetGM.class, R.layout.widget);
        View v = shadowOf(AppWidgetManager.getInstance(app)).getViewFor(id);
        assertEquals("Lia", ((TextView) v.findViewById(R.id.widget_name)).getText().toString());
        String age = ((TextView) v.findViewById(R.id.widget_age)).getText().toString();
        assertEquals(Tools.getAgeText(app, BabyPrefs.getInstance()), age);
        assertTrue(age, age.endsWith("old"));
        // hGender is true above, and the girl avatar resource is expected.
        assertEquals(R.drawable.ava_girl, shadowOf(((ImageView) v.findViewById(R.id.widget_img)).getDrawable()).getCreatedFromResId());
        assertEquals(new HashSet<>(Arrays.asList(yes(34), yes(35))), new HashSet<>(shown(v)));
        v.performClick();
        assertEquals(ActivityMain.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Once 34 and 35 are checked too, one slot holds baby_reached. With hCntBaby at 2, a click
        // opens ActivityBabySelect instead of ActivityMain.
        sp.edit().putString("hCheckedMS", "24,25,26,27,28,29,30,31,32,33,34,35").putInt("hCntBaby", 2).commit();
        v = refresh(id);
        assertEquals(Arrays.asList(app.getString(R.string.baby_reached)), shown(v));
        v.performClick();
        assertEquals(ActivityBabySelect.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void monthGroupFollowsAgeAndExpectedDate() {
        int id = shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetGM.class, R.layout.widget);
        // Before this test writes hSettings, the name slot shows the app name.
        assertEquals(app.getString(R.string.app_name), ((TextView) refresh(id).findViewById(R.id.widget_name)).getText().toString());
        // {dob months ago, expected date months ago or -1, month group shown}
        int[][] cases = {{1, -1, 2}, {4, -1, 6}, {7, 5, 6}, {70, -1, 60}};
        // Each case must show three distinct texts, all from month group c[2]. A baby born 7
        // months ago but expected 5 months ago gets group 6, as a 4-month-old without an expected
        // date does, and 70 months gives 60.
        for (int[] c : cases) {
            sp.edit().putBoolean("hSettings", true).putLong("hDOB", monthsAgo(c[0])).putLong("hExpD", c[1] < 0 ? -1 : monthsAgo(c[1])).commit();
            List<String> got = shown(refresh(id));
            assertEquals(3, new HashSet<>(got).size());
            List<String> group = new ArrayList<>();
            for (int i = 0; i < MSManager.getInstance(app).yeses.size(); i++)
                if (MSManager.getInstance(app).yeses.get(i).month == c[2]) group.add(yes(i));
            assertTrue(c[0] + " " + got, group.containsAll(got));
        }
    }
}
