/*
 * Covers the buttons of ActivityRateMe and how often the main activity offers it. One button opens
 * the store page for the app's package, another starts an ACTION_SEND with a fixed subject, and
 * the no_more box must stay ticked in a later instance. The offered helper counts a start as an
 * offer only if a started intent names ActivityRateMe.
 */
package com.jalbemex.blgm;

import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RateMeTest {

    @Test
    public void buttonsAndNoMoreKeptAcrossRestart() {
        ActivityController<ActivityRateMe> c = Robolectric.buildActivity(ActivityRateMe.class).setup();
        ActivityRateMe a = c.get();
        a.findViewById(R.id.i_love_it).performClick();
        assertTrue(shadowOf(a).getNextStartedActivity().getDataString().endsWith("details?id=com.jalbemex.blgm"));
        a.findViewById(R.id.needs_work).performClick();
        Intent mail = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Suggestions for Baby Milestones v.1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        a.findViewById(R.id.no_more).performClick();
        // Maybe later finishes the screen. The controller is then fully destroyed, so the next
        // instance can only learn the ticked box from stored state.
        a.findViewById(R.id.maybe_later).performClick();
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();
        a = Robolectric.buildActivity(ActivityRateMe.class).setup().get();
        assertTrue(((CheckBox) a.findViewById(R.id.no_more)).isChecked());
    }

    private static boolean offered() {
        ActivityMain m = AdsTest.start();
        // Every started intent is drained, which also keeps leftovers from leaking into the next
        // call.
        for (Intent i; (i = shadowOf(m).getNextStartedActivity()) != null; )
            if (i.getComponent() != null && i.getComponent().getClassName().equals(ActivityRateMe.class.getName())) return true;
        return false;
    }

    @Test
    public void mainOffersEveryTenthStartUntilNoMore() {
        // From a stored count of 8, the first start makes 9 and is not offered, and the second
        // makes 10 and is. From 19 with rNoMore set, the twentieth start is still not offered.
        AdsTest.prefs().edit().putInt("rStarts", 8).commit();
        assertFalse(offered());
        assertTrue(offered());
        AdsTest.prefs().edit().putInt("rStarts", 19).putBoolean("rNoMore", true).commit();
        assertFalse(offered());
    }
}
