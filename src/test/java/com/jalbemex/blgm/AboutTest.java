/*
 * Drives the About screen under Robolectric. It builds and sets up the activity, clicks each
 * button and checks the result: a send intent for contact, a view intent for each link, and a
 * dialog for each text button. Started activities are not run; the shadow records them, and
 * getNextStartedActivity takes them in order, so each click is checked before the next.
 */
package com.jalbemex.blgm;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

    @Test
    public void buttonsStartMailLinksAndDialogs() {
        ActivityAbout a = Robolectric.buildActivity(ActivityAbout.class).setup().get();
        ShadowActivity sa = shadowOf(a);
        a.findViewById(R.id.btn_contact).performClick();
        Intent mail = sa.getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Suggestions for Baby Milestones v.1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // links and urls are parallel arrays: button i must start a view intent whose data string
        // contains urls[i].
        int[] links = {R.id.btn_rate, R.id.btn_bcl, R.id.btn_bms, R.id.btn_jalbemex,
                R.id.facebook, R.id.googleplus, R.id.twitter, R.id.youtube, R.id.vimeo};
        String[] urls = {"details?id=com.jalbemex.blgm", "com.example.bcl", "com.example.bms", "developer?id=",
                "facebook.com/", "plus.google.com/", "twitter.com/", "youtu.be/", "vimeo.com/"};
        for (int i = 0; i < links.length; i++) {
            a.findViewById(links[i]).performClick();
            Intent view = sa.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            // The data string is the failure message, so a wrong link shows in the report.
            assertTrue(view.getDataString(), view.getDataString().contains(urls[i]));
        }

        int[] dialogs = {R.id.btn_new, R.id.btn_thanks, R.id.btn_dont_panic};
        String[] texts = {"What's new (1.0)\nSeveral babies", "Thanks (1.0)\nThanks to everyone", "Don't panic\nEvery child grows"};
        for (int i = 0; i < dialogs.length; i++) {
            a.findViewById(dialogs[i]).performClick();
            // Pending main-looper work is run so that a dialog shown through it is open before
            // getLatestDialog reads it.
            shadowOf(Looper.getMainLooper()).idle();
            String t = AdsTest.texts(ShadowDialog.getLatestDialog());
            // contains, not equals, lets the dialog hold more text than the expected part.
            assertTrue(t, t.contains(texts[i]));
        }
    }
}
