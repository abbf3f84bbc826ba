/*
 * Opens Help from the navigation drawer of a main activity started through the shared AdsTest
 * helpers. It then checks the toolbar title, the start and a middle passage of the help text, and
 * the view intent sent by the video link.
 */
package com.jalbemex.blgm;

import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    @Test
    public void drawerHelpShowsTextAndLinks() {
        AdsTest.prefs();
        ActivityMain a = AdsTest.start();
        a.navigationView.getMenu().performIdentifierAction(R.id.navHelp, 0);
        // Picking a drawer item posts its fragment change to the main looper, so the looper is
        // drained before the help fragment's view is read.
        shadowOf(Looper.getMainLooper()).idle();
        View v = a.helpFragment.getView();
        assertEquals("Help", a.collapsingToolbar.getTitle().toString());
        String t = AdsTest.texts(v.findViewById(R.id.text));
        assertTrue(t, t.startsWith("Pick a month") && t.contains("reached.\n\nLong-press"));
        v.findViewById(R.id.vimeo).performClick();
        assertEquals("https://vimeo.com/000000000", shadowOf(a).getNextStartedActivity().getDataString());
    }
}
