/*
 * Exercises milestone search in ActivitySearch and ContentProviderGM. A query lists matches from
 * milestone text and saved notes with the match highlighted, and picking one ends the search and
 * leaves the main activity on that month's detail. The provider is also queried directly for
 * suggestions, one item and MIME types. Before each test, one note is stored through
 * ActEarlyTest.baby and the provider is registered under its authority.
 */
package com.jalbemex.blgm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

    private static final String BASE = "content://" + ContentProviderGM.AUTHORITY + "/";
    private ContentProviderGM provider;

    @Before
    public void setUp() {
        // milestone 33 reads "Rolls over in both directions" (month 6); 13 (month 4) gets the note
        ActEarlyTest.baby(1, "", "13<,>1710230400000<,>Rolled onto her side<,>");
        // Registering the provider lets content resolver queries on BASE reach it.
        provider = Robolectric.setupContentProvider(ContentProviderGM.class, ContentProviderGM.AUTHORITY);
    }

    private static ActivitySearch search(String query) {
        return Robolectric.buildActivity(ActivitySearch.class,
                new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, query)).setup().get();
    }

    private static View row(ActivitySearch s, int pos) {
        ListView list = (ListView) s.findViewById(R.id.lvResults);
        // Passing no view to reuse gives a new row each time, whatever the list has laid out.
        return list.getAdapter().getView(pos, null, list);
    }

    /** The highlighted parts of a row's text view. */
    private static List<String> marked(View row, int id) {
        Spanned t = (Spanned) ((TextView) row.findViewById(id)).getText();
        List<String> parts = new ArrayList<>();
        // Each ForegroundColorSpan's range is read back as text, in the order getSpans returns
        // them.
        for (ForegroundColorSpan span : t.getSpans(0, t.length(), ForegroundColorSpan.class))
            parts.add(t.subSequence(t.getSpanStart(span), t.getSpanEnd(span)).toString());
        return parts;
    }

    @Test
    public void resultsInTextAndNoteOpenTheMonthInMainScreen() {
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // The main activity is paused, as it would be behind the search screen, and resumed after
        // the pick to show the chosen month.
        main.pause();

        ActivitySearch s = search("roll");
        ListView list = (ListView) s.findViewById(R.id.lvResults);
        assertEquals("Results for: roll", ((TextView) s.findViewById(R.id.txtSCriteria)).getText().toString());
        // The lower-case query matches "Roll" in both rows, and the highlight keeps the text's own
        // case. The note match is listed before the text match.
        assertEquals(2, list.getAdapter().getCount());
        View noted = row(s, 0), inText = row(s, 1);
        assertEquals("Note:  Rolled onto her side", ((TextView) noted.findViewById(R.id.txt_note)).getText().toString());
        assertEquals(Arrays.asList("Roll"), marked(noted, R.id.txt_note));
        assertEquals("Rolls over in both directions", ((TextView) inText.findViewById(R.id.txt_desc)).getText().toString());
        assertEquals(Arrays.asList("Roll"), marked(inText, R.id.txt_desc));
        // A row matched only in its text hides the note view.
        assertEquals(View.GONE, inText.findViewById(R.id.txt_note).getVisibility());
        assertEquals("Movement, 6 months", ((TextView) inText.findViewById(R.id.txt_cat)).getText().toString());

        // Clicking the text match finishes the search. After idling and resuming, main shows
        // MilestoneDetailFragment for that milestone's month, 6 months.
        list.performItemClick(inText, 1, list.getAdapter().getItemId(1));
        assertTrue(s.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        main.resume();
        shadowOf(Looper.getMainLooper()).idle();
        ActivityMain a = main.get();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.main_content) instanceof MilestoneDetailFragment);
        assertEquals("6 months", ActEarlyTest.text(a, R.id.txtMS));
    }

    @Test
    public void noResultRowAndProviderUris() {
        ActivitySearch s = search("zebra");
        ListView list = (ListView) s.findViewById(R.id.lvResults);
        // With no match, the list holds one "Nothing found." row, and clicking it does not finish
        // the screen.
        assertEquals(1, list.getAdapter().getCount());
        View none = row(s, 0);
        assertEquals("Nothing found.", ((TextView) none.findViewById(R.id.txt_note)).getText().toString());
        list.performItemClick(none, 0, 0);
        assertFalse(s.isFinishing());

        // suggestions: text match (status 1) and note match (status 2), in index order
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(Uri.parse(BASE + SearchManager.SUGGEST_URI_PATH_QUERY + "/ROLL"), null, null, null, null);
        // The upper-case query still matches. Column 4, read by index, is the status: 2 for note
        // 13 with its note text, and 1 for entry 33 with empty second text.
        List<String> found = new ArrayList<>();
        while (c.moveToNext())
            found.add(c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID)) + " "
                    + c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_2)) + " " + c.getInt(4));
        assertEquals(Arrays.asList("13 Rolled onto her side 2", "33  1"), found);

        // one item
        c = RuntimeEnvironment.getApplication().getContentResolver().query(Uri.parse(BASE + "growthms/33"), null, null, null, null);
        // A growthms path with an id returns exactly that one row.
        assertEquals(1, c.getCount());
        c.moveToFirst();
        assertEquals("Rolls over in both directions", c.getString(c.getColumnIndex(SearchManager.SUGGEST_COLUMN_TEXT_1)));

        // a suggestion picked: the search screen gets its data URI and broadcasts the month
        s = Robolectric.buildActivity(ActivitySearch.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(BASE + "growthms/33"))).setup().get();
        // A VIEW intent with an item URI finishes the search screen at once, and its last
        // broadcast carries curMonth 6.
        assertTrue(s.isFinishing());
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        assertEquals(6, sent.get(sent.size() - 1).getIntExtra("curMonth", -1));

        // The suggest path maps to SUGGEST_MIME_TYPE, a growthms item to the item type, and any
        // other path throws IllegalArgumentException.
        assertEquals(SearchManager.SUGGEST_MIME_TYPE, provider.getType(Uri.parse(BASE + SearchManager.SUGGEST_URI_PATH_QUERY + "/x")));
        assertEquals("vnd.android.cursor.item/vnd.jalbemex.milestones", provider.getType(Uri.parse(BASE + "growthms/33")));
        try {
            provider.getType(Uri.parse(BASE + "other"));
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }
}
