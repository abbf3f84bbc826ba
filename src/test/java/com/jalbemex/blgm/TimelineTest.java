/*
 * Checks the timeline screen, which pages through the days that hold checked or noted milestones.
 * A baby is seeded through ActEarlyTest.baby and the timeline is opened from the navigation menu.
 * The test then pages from the newest day back to the oldest and forward again, checking the rows,
 * the note and which arrows show.
 */
package com.jalbemex.blgm;

import static com.jalbemex.blgm.ActEarlyTest.rows;
import static com.jalbemex.blgm.ActEarlyTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TimelineTest {

    /**
     * Read when the test instance is built, before the test switches to New York, so restoreZone
     * puts back the zone the other tests run with.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void daysWithCheckedNotedOrPicturedMilestones() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York")); // days are labelled as they are grouped, in UTC
        // 0 and 13 checked (Mar 10 and Mar 12), 5 unchecked with a note (Mar 12), 7 unchecked
        // and bare (Mar 15: no day of its own)
        ActEarlyTest.baby(5, "0,13", "0<,>1710061200000<,><,><;>13<,>1710230400000<,><,>"
                + "<;>5<,>1710273600000<,>First laugh<,><;>7<,>1710496800000<,><,>");
        ActivityMain a = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        a.navigationView.getMenu().performIdentifierAction(R.id.navTimeline, 0);
        List<String> rows = rows(a, R.id.txt_ms);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof TimelineFragment);
        assertEquals("Mar 12, 2024", text(a, R.id.txtDate));
        // Compared as sets, so the order of rows within one day is not fixed; Mar 12 holds 13
        // (checked) and 5 (noted only).
        assertEquals(new HashSet<>(Arrays.asList("Laughs or chuckles during play", "Turns toward a familiar voice")),
                new HashSet<>(rows));
        assertTrue(rows(a, R.id.txt_note).contains("First laugh"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.imgPrev).getVisibility());
        // Mar 12 is the newest page because the bare milestone 7 gets no day, so the next arrow is
        // hidden here, as the previous arrow is on Mar 10.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.imgNext).getVisibility());

        a.findViewById(R.id.imgPrev).performClick();
        assertEquals("Mar 10, 2024", text(a, R.id.txtDate));
        assertEquals(Arrays.asList("Calms for a moment when held or spoken to"), rows(a, R.id.txt_ms));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.imgPrev).getVisibility());

        a.findViewById(R.id.imgNext).performClick();
        assertEquals("Mar 12, 2024", text(a, R.id.txtDate));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.imgNext).getVisibility());
    }
}
