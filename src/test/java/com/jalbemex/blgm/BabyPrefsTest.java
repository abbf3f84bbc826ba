/*
 * Exercises the BabyPrefs singleton's storage of several babies in one preferences file. The
 * current baby lives in plain keys. The others live in blobs whose parts are split by "<..>" and
 * picked by baby number, starting at 1. addBaby, switchBaby and load are called in turn, with load
 * after each change so the fields reflect the keys just written.
 */
package com.jalbemex.blgm;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.jalbemex.blgm.data.BabyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class BabyPrefsTest {

    @Test
    public void emptyPartsKeepEachBabysSlotAndSwitchBounds() {
        Context app = RuntimeEnvironment.getApplication();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
        BabyPrefs p = BabyPrefs.getInstance();
        sp.edit().putLong("hExpD", 5000).commit();
        p.load(sp, app);
        // Baby 1 gets checked id 1, then a second baby is added.
        p.checkedIds.add(1);
        p.addBaby(sp);
        p.load(sp, app);
        assertNull(p.expDate); // a new baby takes no expected date from the one before
        p.hasSettings = true;
        p.expDate = new java.util.Date(7000);
        p.addBaby(sp);
        p.load(sp, app);
        p.switchBaby(sp, 1); // babies 2 and 3 have empty parts
        p.load(sp, app);
        assertEquals("1", sp.getString("hCheckedMS", null));
        // Baby 1's list becomes [2] and is saved on the switch to baby 3. Baby 3 then gets [9]
        // before the switch back to baby 2.
        p.checkedIds.set(0, 2);
        p.switchBaby(sp, 3);
        p.load(sp, app);
        p.checkedIds.add(9);
        p.switchBaby(sp, 2);
        p.load(sp, app);
        assertEquals(2, p.currentBaby);
        assertEquals(7000, p.expDate.getTime());
        assertTrue(p.checkedIds.isEmpty());
        assertEquals("2", p.getBlobPart(sp, 1, "hCheckedBlob"));
        assertEquals("9", p.getBlobPart(sp, 3, "hCheckedBlob"));

        // With three babies, 0 and 4 are out of range and 2 is already current, so none of these
        // switches changes any key.
        Map<String, ?> before = sp.getAll();
        p.switchBaby(sp, 0);
        p.switchBaby(sp, 4);
        p.switchBaby(sp, 2);
        assertEquals(before, sp.getAll());
        p.switchBaby(sp, 3);
        p.load(sp, app);
        assertNull(p.expDate); // baby 3 has none, and takes none from baby 2
    }

    @Test
    public void babyInfoAndBlobParts() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        BabyPrefs p = BabyPrefs.getInstance();
        // For the current baby, getBabyInfo returns the live name instead of the blob's "Old".
        p.currentBaby = 2;
        p.babyName = "Cur";
        // Each part holds a gender letter, name, birth time, theme and an optional expected time.
        // Part 3 has no fifth field, giving exp -1. Part 4 has only two fields.
        String blob = "g,Ann,1000,2,3000<..>b,Old,5,0<..>b,Bo,2000,1<..>g,Short";
        BabyInfo b = p.getBabyInfo(1, blob);
        assertTrue(b.hasSettings && b.isGirl);
        assertEquals("Ann", b.name);
        assertEquals(1000, b.dob);
        assertEquals(2, b.themeId);
        assertEquals(3000, b.exp);
        assertEquals("Cur", p.getBabyInfo(2, blob).name);
        b = p.getBabyInfo(3, blob);
        assertFalse(b.isGirl);
        assertEquals("Bo", b.name);
        assertEquals(-1, b.exp);
        assertFalse(p.getBabyInfo(4, blob).hasSettings);
        assertFalse(p.getBabyInfo(5, blob).hasSettings);
        assertEquals("", p.getBabyInfo(5, blob).name);

        // The middle part is empty, and baby 4 lies past the three parts, so both read as "".
        sp.edit().putString("hPicsBlob", "a<..><..>c").commit();
        assertEquals("a", p.getBlobPart(sp, 1, "hPicsBlob"));
        assertEquals("", p.getBlobPart(sp, 2, "hPicsBlob"));
        assertEquals("c", p.getBlobPart(sp, 3, "hPicsBlob"));
        assertEquals("", p.getBlobPart(sp, 4, "hPicsBlob"));
    }
}
