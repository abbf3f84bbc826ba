/*
 * Checks how the interstitial ad is tied to opening a month. Each test seeds the count stored
 * under hInterstitCount, starts the main activity and taps the FAB. Ad loads are counted by the
 * log lines under the InterstitialAd tag. In every case the month detail must end up as the main
 * content fragment.
 */
package com.jalbemex.blgm;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    static SharedPreferences prefs() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // 100L makes the product a long: 100 × 86 400 000 = 8 640 000 000 would overflow an int.
        sp.edit().putBoolean("hSettings", true).putString("hBName", "Mia").putLong("hDOB", System.currentTimeMillis() - 100L * 86400000).commit();
        return sp;
    }

    static ActivityMain start() {
        ActivityMain a = Robolectric.buildActivity(ActivityMain.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    static String texts(View v) {
        // A leaf TextView gives its text plus a newline, or nothing when empty. Groups join their
        // children's texts depth-first.
        if (v instanceof TextView) return ((TextView) v).length() > 0 ? ((TextView) v).getText() + "\n" : "";
        String s = "";
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) s += texts(((ViewGroup) v).getChildAt(i));
        return s;
    }

    static String texts(Dialog d) {
        return texts(d.getWindow().getDecorView());
    }

    private static int adLoads() {
        return ShadowLog.getLogsForTag("InterstitialAd").size();
    }

    @Test
    public void everyFifthMonthShowsTheAdThenTheMonthOpens() {
        // A count of 4 makes the next FAB tap the fifth, which shows the ad and stores 5.
        prefs().edit().putInt("hInterstitCount", 4).commit();
        ActivityMain a = start();
        assertEquals(1, adLoads());
        a.fab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // shown, closed, and loaded again by afterAdClosed; the month opens after it
        assertEquals(2, adLoads());
        assertSame(a.detailFragment, a.getSupportFragmentManager().findFragmentById(R.id.main_content));
        assertEquals(5, prefs().getInt("hInterstitCount", 0));
        a.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // With the count at 5 the next tap loads no ad, so the loads stay at 2.
        a.fab.performClick();
        assertEquals(2, adLoads());
    }

    @Test
    public void noAdsShowsNoneAndCountsNothing() {
        // With hNoAds set, the tap loads no ad and the count stays at 4.
        prefs().edit().putInt("hInterstitCount", 4).putBoolean("hNoAds", true).commit();
        ActivityMain a = start();
        a.fab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, adLoads());
        assertEquals(4, prefs().getInt("hInterstitCount", 0));
        assertSame(a.detailFragment, a.getSupportFragmentManager().findFragmentById(R.id.main_content));
    }
}
