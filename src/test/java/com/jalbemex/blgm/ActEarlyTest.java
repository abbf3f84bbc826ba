/*
 * Seeds a baby of a given age in the default shared preferences, loads it into the BabyPrefs
 * singleton, then builds the main activity and checks the list of warning signs for each month
 * group. The list is reached two ways. From the drawer it opens on the last group below the baby's
 * age. From the month detail's menu it opens on the month being shown. Before reading rows, each
 * check idles the main looper and lays the recycler view out by hand.
 */
package com.jalbemex.blgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActEarlyTest {

    /** Stores a baby born the given months ago, with the details blob given, and loads it. */
    static void baby(int monthsOld, String checked, String details) {
        Context c = RuntimeEnvironment.getApplication();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(c);
        Calendar dob = Calendar.getInstance();
        // Counts back in calendar months from now, so monthsOld 5 gives a baby five months old
        // today.
        dob.add(Calendar.MONTH, -monthsOld);
        // commit writes synchronously, so the load below already sees these values. The checked
        // and details arguments go under hCheckedMS and hCheckedMSDate.
        sp.edit().putBoolean("hSettings", true).putString("hBName", "Ana").putLong("hDOB", dob.getTimeInMillis())
                .putString("hCheckedMS", checked).putString("hCheckedMSDate", details).commit();
        BabyPrefs.getInstance().load(sp, c);
    }

    /** Lays the list out tall enough for every row and returns the rows' texts of the view id. */
    static List<String> rows(ActivityMain a, int id) {
        // Runs pending main-looper work, such as a fragment just committed, before the views are
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recycler_view);
        // A RecyclerView creates children only for rows that fit. An exact 9000 px height gives
        // every row of a month group a child, so the child count equals the row count.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(9000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 9000);
        List<String> texts = new ArrayList<>();
        // Each row must hold a TextView under the given id, or the lookup or the cast fails.
        for (int i = 0; i < rv.getChildCount(); i++)
            texts.add(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    static String text(ActivityMain a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void warningSignsFromDrawerAndFromMonthDetail() {
        // Five months old with nothing checked. The expected date written next is 3 × 86 400 000 =
        // 259 200 000 ms before the birth.
        baby(5, "", "");
        // born three days after the expected date: late, so no premature note
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("hExpD", BabyPrefs.getInstance().dob.getTime() - 3 * 86400000L).commit();
        // Built after the expected date is written, so the activity starts with it present.
        ActivityMain a = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // drawer: the last month group below the age (5 months) is 4
        a.navigationView.getMenu().performIdentifierAction(R.id.navActEarly, 0);
        List<String> rows = rows(a, R.id.txt_desc);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof MilestonesFragment);
        assertEquals("4 months", text(a, R.id.txtMS));
        assertEquals(4, rows.size());
        assertEquals("Does not follow moving things with the eyes", rows.get(0));
        assertEquals(View.GONE, a.findViewById(R.id.premature).getVisibility());

        // Next steps from the 4-month group to the 6-month group.
        a.findViewById(R.id.imgNext).performClick();
        rows = rows(a, R.id.txt_desc);
        assertEquals("6 months", text(a, R.id.txtMS));
        assertEquals("Does not try to reach things close by", rows.get(0));
        // Two steps back go 6 → 4 → 2. At 2 months the previous arrow is hidden, as checked below,
        // so 2 is the first group.
        a.findViewById(R.id.imgPrev).performClick();
        a.findViewById(R.id.imgPrev).performClick();
        assertEquals("2 months", text(a, R.id.txtMS));
        assertEquals("Does not react to loud sounds", rows(a, R.id.txt_desc).get(0));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.imgPrev).getVisibility());

        // the month detail (opened on 6 by the FAB, then stepped to 9) opens act early on its month
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        a.fab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.imgNext).performClick();
        assertEquals("9 months", text(a, R.id.txtMS));
        assertEquals(View.GONE, a.findViewById(R.id.premature).getVisibility());
        // The menu callback is called directly with a RoboMenuItem, not through the toolbar.
        a.detailFragment.onOptionsItemSelected(new RoboMenuItem(R.id.action_act_early));
        rows = rows(a, R.id.txt_desc);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof MilestonesFragment);
        assertEquals("9 months", text(a, R.id.txtMS));
        assertEquals(4, rows.size());
        assertEquals("Does not take weight on the legs with support", rows.get(0));
        // While the list opened from the month detail is shown, the drawer is locked closed.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, a.drawerLayout.getDrawerLockMode(a.navigationView));
    }
}
