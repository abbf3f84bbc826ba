/*
 * Pins down the date and text rules of Tools and MSDetail. It covers whole months and calendar
 * days between two dates, the three forms of the age text with the premature suffix, and the
 * MSDetail string round trip. A last test checks that the milestone month follows the corrected
 * age when an expected date is stored. The helpers build local dates and write BabyPrefs fields
 * before asking for the age text.
 */
package com.jalbemex.blgm;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalbemex.blgm.data.MSDetail;
import com.jalbemex.blgm.tools.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.time.Period;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ToolsRulesTest {

    /**
     * m is 1-based here and turned into Calendar's 0-based month; the minute is 0 and the default
     * time zone at call time applies.
     */
    static Date date(int y, int m, int d, int h) {
        return new GregorianCalendar(y, m - 1, d, h, 0).getTime();
    }

    /**
     * A negative count gives a future date, so daysAgo(-1) is this time tomorrow.
     */
    static Date daysAgo(int days) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -days);
        return c.getTime();
    }

    /**
     * Writes into the object getInstance returns, so the values stay there after the call.
     */
    static String age(int type, Date dob, Date exp) {
        BabyPrefs p = BabyPrefs.getInstance();
        p.dob = dob;
        p.expDate = exp;
        p.ageType = type;
        return Tools.getAgeText(RuntimeEnvironment.getApplication(), p);
    }

    /**
     * One part of the expected text: empty for 0, else the count with the singular suffix for 1,
     * so unit(2, " month, ", " months, ") gives "2 months, ".
     */
    static String unit(int n, String one, String many) {
        return n == 0 ? "" : n + (n == 1 ? one : many);
    }

    @Test
    public void monthsAndDaysBetween() {
        // The arguments are (later, earlier). A month counts only once the later day of month
        // reaches the earlier one, hour ignored: Jan 31 to Mar 30 is 1, Jan 31 to Feb 29 is 0, and
        // swapped order is negative.
        assertEquals(1, Tools.monthsBetween(date(2024, 3, 30, 12), date(2024, 1, 31, 12)));
        assertEquals(2, Tools.monthsBetween(date(2024, 3, 31, 0), date(2024, 1, 31, 23)));
        assertEquals(0, Tools.monthsBetween(date(2024, 2, 29, 12), date(2024, 1, 31, 12)));
        assertEquals(11, Tools.monthsBetween(date(2025, 1, 14, 12), date(2024, 1, 15, 12)));
        assertEquals(12, Tools.monthsBetween(date(2025, 1, 15, 0), date(2024, 1, 15, 12)));
        assertEquals(-1, Tools.monthsBetween(date(2024, 1, 15, 12), date(2024, 2, 15, 12)));
        TimeZone tz = TimeZone.getDefault();
        // Madrid switches clocks on Mar 30, 2025 and Oct 27, 2024, so those days last 23 and 25
        // hours. Days count calendar dates, not 24-hour spans: May 1 23:00 to May 2 01:00 is 1,
        // and across either switch it is still 1.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Madrid"));
        try {
            assertEquals(1, Tools.daysBetween(date(2024, 5, 2, 1), date(2024, 5, 1, 23)));
            assertEquals(0, Tools.daysBetween(date(2024, 5, 1, 23), date(2024, 5, 1, 0)));
            assertEquals(1, Tools.daysBetween(date(2025, 3, 31, 0), date(2025, 3, 30, 0)));
            assertEquals(1, Tools.daysBetween(date(2024, 10, 28, 0), date(2024, 10, 27, 0)));
            assertEquals(-3, Tools.daysBetween(date(2024, 2, 27, 12), date(2024, 3, 1, 12)));
        } finally {
            // Restored in finally, so a failed assertion cannot leave Madrid as the default zone
            // for later tests.
            TimeZone.setDefault(tz);
        }
    }

    @Test
    public void ageTextForms() {
        // Type 0 gives weeks and days, with its own text for today and an empty text for a birth
        // date in the future.
        assertEquals("Born today, welcome!", age(0, new Date(), null));
        assertEquals("", age(0, daysAgo(-1), null));
        assertEquals("1 day old", age(0, daysAgo(1), null));
        assertEquals("1 week old", age(0, daysAgo(7), null));
        assertEquals("1 week, 1 day old", age(0, daysAgo(8), null));
        assertEquals("3 weeks old", age(0, daysAgo(21), null));
        assertEquals("1 day old", age(1, daysAgo(1), null));
        assertEquals("45 days old", age(1, daysAgo(45), null));
        // A birth before the expected date adds the premature suffix. An expected date only a
        // second after birth, or one before it, adds nothing.
        assertEquals("1 week, 1 day old (premature)", age(0, daysAgo(8), daysAgo(5)));
        assertEquals("1 week, 1 day old", age(0, daysAgo(8), new Date(daysAgo(8).getTime() + 1000)));
        assertEquals("1 week, 1 day old", age(0, daysAgo(8), daysAgo(11))); // born late
        // Years, months and days since the last monthly birthday, for every birth day of 800.
        LocalDate today = LocalDate.now();
        // Type 2 is checked against java.time Period for every noon birth 1 to 799 days back. When
        // the days are 0 the trailing ", " is cut: "1 year, " + "2 months, " becomes "1 year, 2
        // months".
        for (int i = 1; i < 800; i++) {
            LocalDate d = today.minusDays(i);
            Period p = Period.between(d, today);
            String s = unit(p.getYears(), " year, ", " years, ") + unit(p.getMonths(), " month, ", " months, ")
                    + unit(p.getDays(), " day", " days");
            if (p.getDays() == 0) s = s.substring(0, s.length() - 2);
            Date dob = date(d.getYear(), d.getMonthValue(), d.getDayOfMonth(), 12);
            assertEquals(d.toString(), s + " old", age(2, dob, null));
        }
    }

    @Test
    public void detailTextRoundTrip() {
        // All four mixes of empty and filled note and picture, so the separators toString writes
        // must survive empty fields when parsed back.
        String[][] cases = {{"", ""}, {"first step", ""}, {"", "/p/a.jpg"}, {"first step", "/p/a.jpg"}};
        for (String[] c : cases) {
            MSDetail d = new MSDetail(new MSDetail(7, 1234L, c[0], c[1]).toString());
            assertEquals(7, d.id);
            assertEquals(1234L, d.date);
            assertEquals(c[0], d.note);
            assertEquals(c[1], d.picture);
        }
    }

    @Test
    public void monthChoiceFollowsCorrectedAge() {
        // The expected date is 5 months 3 days ago and the birth 2 months before that, so the real
        // age is 7 months 3 days and the corrected age is 5 months 3 days.
        Calendar exp = Calendar.getInstance();
        exp.add(Calendar.MONTH, -5);
        exp.add(Calendar.DAY_OF_MONTH, -3);
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putLong("hExpD", exp.getTimeInMillis()).commit();
        exp.add(Calendar.MONTH, -2);
        ActivityMain a = MainScreenTest.start(true, exp.getTimeInMillis()).get();
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recycler_view);
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.current_mark).getVisibility());
        assertEquals(View.INVISIBLE, list.getChildAt(3).findViewById(R.id.current_mark).getVisibility());
        a.fab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With these dates, the screen the fab opens shows 6 months and a note naming 5 months,
        // while the act-early screen below shows 4 months.
        assertEquals("6 months", ((TextView) a.findViewById(R.id.txtMS)).getText().toString());
        String prem = ((TextView) a.findViewById(R.id.premature)).getText().toString();
        assertTrue(prem, prem.contains("5 months"));
        a.onNavItemSelected(a.navigationView.getMenu().findItem(R.id.navActEarly));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("4 months", ((TextView) a.findViewById(R.id.txtMS)).getText().toString());
    }
}
