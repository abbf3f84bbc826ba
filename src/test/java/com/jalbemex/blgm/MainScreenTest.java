/*
 * Builds the main activity under Robolectric from baby settings written into the default shared
 * preferences. It checks the month list, the age label's click cycle, drawer navigation, the
 * picture refresh animation, and the hand-off to configuration when no settings exist. The static
 * start helper is also used by other tests. It commits the preferences, reloads the BabyPrefs
 * singleton from them, sets the activity up and drains the main looper, in that order.
 */
package com.jalbemex.blgm;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * commit() writes synchronously, so the load that follows reads the new values before the
     * activity is built.
     */
    static ActivityController<ActivityMain> start(boolean settings, long dob) {
        Application app = RuntimeEnvironment.getApplication();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        sp.edit().putBoolean("hSettings", settings).putString("hBName", "Lia").putLong("hDOB", dob).commit();
        BabyPrefs.getInstance().load(sp, app);
        ActivityController<ActivityMain> c = Robolectric.buildActivity(ActivityMain.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c;
    }

    @Test
    public void withSettingsShowsMonthsTitleAgeAndDrawer() {
        Calendar dob = Calendar.getInstance();
        // A birth date 17 days back makes the age label read 2 weeks and 3 days (14 + 3) in one
        // mode and 17 days in another.
        dob.add(Calendar.DAY_OF_MONTH, -17);
        ActivityMain a = start(true, dob.getTimeInMillis()).get();
        assertEquals("Lia", a.collapsingToolbar.getTitle().toString());
        assertEquals(View.VISIBLE, a.fab.getVisibility());
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recycler_view);
        // The adapter holds ten month steps, but only the first five attached child rows are
        // checked.
        assertEquals(10, rv.getAdapter().getItemCount());
        String[] labels = {"2 months", "4 months", "6 months", "9 months", "1 year"};
        for (int i = 0; i < labels.length; i++)
            assertEquals(labels[i], ((TextView) rv.getChildAt(i).findViewById(R.id.txt_month)).getText().toString());
        // At 17 days old the current step is the first row, 2 months.
        assertEquals(View.VISIBLE, rv.getChildAt(0).findViewById(R.id.current_mark).getVisibility());

        TextView age = (TextView) a.findViewById(R.id.txt_dets);
        assertEquals("2 weeks, 3 days old", age.getText().toString());
        age.performClick();
        assertEquals("17 days old", age.getText().toString());
        // The second click moves to a third age mode, stored as 2 under hAgeType, whose text for
        // this age equals the days-only form. The third click wraps back to weeks and days.
        age.performClick();
        assertEquals("17 days old", age.getText().toString());
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(a).getInt("hAgeType", -1));
        age.performClick();
        assertEquals("2 weeks, 3 days old", age.getText().toString());

        Menu nav = a.navigationView.getMenu();
        // Of the eight drawer items, the first six swap one of the activity's own fragments into
        // main_content and become the checked item. The last two start other activities instead.
        int[] ids = {R.id.navMain, R.id.navActEarly, R.id.navTimeline, R.id.navCommunity, R.id.navSettings, R.id.navHelp, R.id.navAbout, R.id.navRate};
        assertEquals(ids.length, nav.size());
        Fragment[] shown = {a.listFragment, a.milestonesFragment, a.timelineFragment, a.channelListFragment, a.settingsFragment, a.helpFragment};
        for (int i = 0; i < ids.length; i++) {
            a.onNavItemSelected(nav.findItem(ids[i]));
            shadowOf(Looper.getMainLooper()).idle();
            if (i < shown.length) {
                // Identity comparison checks that the activity reuses its held fragment instances.
                assertTrue(shown[i] == a.getSupportFragmentManager().findFragmentById(R.id.main_content));
                assertEquals(ids[i], a.navigationView.getCheckedItem().getItemId());
            }
        }
        // Robolectric hands back started intents newest first, so the rate screen from the last
        // item comes before the about screen.
        assertEquals(ActivityRateMe.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(ActivityAbout.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refreshAnimatesTheScrolledRowsOwnPicture() {
        ActivityMain a = start(true, System.currentTimeMillis()).get();
        // Index 3 of mainPics pairs with list position 3, the 9-month row.
        a.babyPrefs.mainPics[3] = "/sdcard/month9.png";
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.recycler_view);
        LinearLayoutManager lm = (LinearLayoutManager) rv.getLayoutManager();
        // Scrolling to position 2 keeps rows 3 and 5 attached, so both can be looked up after the
        // refresh.
        lm.scrollToPositionWithOffset(2, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // run() is called directly, so the refresh finishes before the assertions. The scroll
        // position must survive it, and only the row whose picture was set gets an animation.
        new PhotoRefreshTask(a.listFragment).run();
        assertEquals(2, lm.findFirstVisibleItemPosition());
        assertNotNull(lm.findViewByPosition(3).findViewById(R.id.baby_pic).getAnimation());
        assertNull(lm.findViewByPosition(5).findViewById(R.id.baby_pic).getAnimation());
    }

    @Test
    public void withoutSettingsOpensConfiguration() {
        // With hSettings false, the activity starts ActivityConf for a result with request code
        // 100.
        ActivityMain a = start(false, System.currentTimeMillis()).get();
        ShadowActivity.IntentForResult next = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ActivityConf.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(100, next.requestCode);
    }
}
