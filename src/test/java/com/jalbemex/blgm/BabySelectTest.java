/*
 * Tests the baby list screen. tap builds it, then taps a row by index after checking its name, or
 * the new-baby button for a negative index, and expects RESULT_OK and finishing. Two babies are
 * seeded: baby 1 in the plain keys and baby 2 in the second "<..>" part of each blob. Each switch
 * must move one baby's values out of the plain keys and the other's in.
 */
package com.jalbemex.blgm;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BabySelectTest {

    private static ActivityBabySelect tap(int index, String name) {
        ActivityBabySelect sel = Robolectric.buildActivity(ActivityBabySelect.class).setup().get();
        ViewGroup list = sel.findViewById(R.id.baby_list);
        if (index < 0) {
            sel.findViewById(R.id.fab_new).performClick();
        } else {
            assertEquals(name, ((TextView) list.getChildAt(index).findViewById(R.id.txt_name)).getText().toString());
            list.getChildAt(index).performClick();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(sel).getResultCode());
        assertTrue(sel.isFinishing());
        return sel;
    }

    @Test
    public void listSwitchAndAdd() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Baby 2's part "b,,2000,1,3000" is a boy with an empty name, birth 2000, theme 1 and
        // expected time 3000. Its checked ids are "7", its details "7<,>2000<,>yo<,>/p.jpg", and
        // its pictures start with "/b0.jpg".
        sp.edit().putBoolean("hSettings", true).putBoolean("hGender", true).putString("hBName", "Ann")
                .putLong("hDOB", 1000).putLong("hExpD", 5000).putInt("hTheme", 0).putInt("hCntBaby", 2)
                .putString("hCheckedMS", "1,5").putString("hCheckedMSDate", "5<,>1000<,>hi<,>")
                .putString("hMainPics", "/a0.jpg<;>null<;>null<;>/a3.jpg")
                .putString("hBabyBlob", "g,Ann,1000,0<..>b,,2000,1,3000").putString("hCheckedBlob", "1<..>7")
                .putString("hDataBlob", "<..>7<,>2000<,>yo<,>/p.jpg").putString("hPicsBlob", "<..>/b0.jpg").commit();
        BabyPrefs prefs = BabyPrefs.getInstance();
        prefs.load(sp, RuntimeEnvironment.getApplication());

        // Baby 2's row reads "Baby 2" because its name is empty, and the list still holds two
        // rows.
        assertEquals(2, ((ViewGroup) tap(1, "Baby 2").findViewById(R.id.baby_list)).getChildCount());
        assertEquals(2, sp.getInt("hCurBaby", 0));
        assertEquals("", sp.getString("hBName", null));
        assertFalse(sp.getBoolean("hGender", true));
        assertEquals(3000, sp.getLong("hExpD", 0));
        assertEquals(1, sp.getInt("hTheme", 0));
        assertEquals("7", sp.getString("hCheckedMS", null));
        assertEquals("7<,>2000<,>yo<,>/p.jpg", sp.getString("hCheckedMSDate", null));
        // Baby 2's picture list replaces baby 1's, so no "/a" path is left.
        assertTrue(sp.getString("hMainPics", "").startsWith("/b0.jpg<;>"));
        assertFalse(sp.getString("hMainPics", "").contains("/a"));

        // Switching back restores baby 1's keys exactly as seeded.
        tap(0, "Ann");
        assertEquals(1, sp.getInt("hCurBaby", 0));
        assertEquals("Ann", sp.getString("hBName", null));
        assertEquals(5000, sp.getLong("hExpD", 0));
        assertEquals("1,5", sp.getString("hCheckedMS", null));
        assertEquals("5<,>1000<,>hi<,>", sp.getString("hCheckedMSDate", null));
        assertTrue(sp.getString("hMainPics", "").startsWith("/a0.jpg<;>null<;>null<;>/a3.jpg"));

        // A negative index adds baby 3, leaves hSettings false and hCheckedMS empty, and starts
        // the configuration activity.
        Intent conf = shadowOf(tap(-1, null)).getNextStartedActivity();
        assertEquals(ActivityConf.class.getName(), conf.getComponent().getClassName());
        assertEquals(3, sp.getInt("hCntBaby", 0));
        assertEquals(3, sp.getInt("hCurBaby", 0));
        assertFalse(sp.getBoolean("hSettings", true));
        assertEquals("", sp.getString("hCheckedMS", null));
        // Once the configuration activity is set up, the singleton holds baby 3 with nothing
        // checked, while babies 1 and 2 keep their parts in the checked blob.
        Robolectric.buildActivity(ActivityConf.class, conf).setup();
        assertEquals(3, prefs.currentBaby);
        assertTrue(prefs.checkedIds.isEmpty());
        assertFalse(Arrays.toString(prefs.mainPics).contains("/a"));
        assertEquals("1,5", prefs.getBlobPart(sp, 1, "hCheckedBlob"));
        assertEquals("7", prefs.getBlobPart(sp, 2, "hCheckedBlob"));
    }
}
