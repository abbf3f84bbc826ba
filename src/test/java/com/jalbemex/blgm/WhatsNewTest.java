/*
 * Checks that a stored last version of 0.9 makes startup show the dialog of what is new in 1.0,
 * and that a second start shows it no more.
 */
package com.jalbemex.blgm;

import android.app.Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class WhatsNewTest {

    @Test
    public void showsOnceAfterAVersionChange() {
        AdsTest.prefs().edit().putString("hLastVer", "0.9").commit();
        AdsTest.start();
        Dialog d = ShadowDialog.getLatestDialog();
        String t = AdsTest.texts(d);
        assertTrue(t, d.isShowing() && t.contains("What's new (1.0)") && t.contains("Several babies, a timeline"));
        AdsTest.start();
        // The latest dialog is still the same object, so the second start opened none.
        assertSame(d, ShadowDialog.getLatestDialog());
    }
}
