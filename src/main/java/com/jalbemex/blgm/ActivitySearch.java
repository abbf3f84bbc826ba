/*
 * Shows the results of a milestone search. For a search intent, the query text is sent to the
 * content provider as the selection of a query on contentUri. Each returned row becomes a
 * SearchInfo in the list adapter; when nothing matches, one placeholder with id -1 is added
 * instead. For a view intent, such as a chosen suggestion, the last path segment holds the
 * milestone index. selectResult looks up that milestone's month, broadcasts it as SEARCH_SELECT
 * and closes the screen. onCreate passes its own starting intent to onNewIntent, so both ways in
 * share one handler.
 */
package com.jalbemex.blgm;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jalbemex.blgm.data.MSManager;
import com.jalbemex.blgm.data.SearchInfo;
import com.jalbemex.blgm.tools.ThemeColors;

/**
 * Search results
 *
 */
public class ActivitySearch extends Activity {
    public BabyPrefs prefs = BabyPrefs.getInstance();
    public Typeface typeface = null;

    MSManager dataManager;
    ArrayAdapter<SearchInfo> resultAdapter;
    private ListView resultList;

    /**
     * Returns text with every case-insensitive occurrence of matchReq wrapped in a coloured font
     * span, keeping the original casing of text. Both strings are uppercased only for the indexOf
     * search. For example, "First smile" searched with "smi" gives "First " plain, "smi" coloured,
     * and "le" plain.
     */
    final SpannableStringBuilder highlightMatches(String text, String matchReq) {
        int colors[] = {0xffdd3333};
        String reqStr = matchReq.toUpperCase().trim();
        String textStr = text.toUpperCase();
        int color = colors[0]; //highlight
        int matchLoc = 0;
        int oldLoc = 0;

        SpannableStringBuilder resStr = new SpannableStringBuilder();

        // "%08x" gives eight hex digits, and substring(2) drops the alpha pair, so the font tag
        // gets a six-digit RGB colour.
        String colorHex = String.format("%08x", color).substring(2);
        String htmlOpen = String.format("<font color='#%s'>", colorHex);
        String htmlClose = "</font>";

        try {
            while (true) {
                matchLoc = textStr.indexOf(reqStr, oldLoc);
                if (matchLoc < 0)
                    break;

                // The text between the end of the previous match and this match is added without
                // styling. oldLoc then moves past the match, so the next search starts after it.
                resStr.append(text.substring(oldLoc, matchLoc));
                oldLoc = matchLoc + reqStr.length();
                resStr.append(Html.fromHtml(htmlOpen + text.substring(matchLoc, oldLoc) + htmlClose));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Adds the tail after the last match, or the whole text when nothing matched.
        resStr.append(text.substring(oldLoc));
        return resStr;
    }

    /**
     * Negative ids are ignored, such as the -1 placeholder or a number that failed to parse.
     * Otherwise the id indexes dataManager.yeses.
     */
    void selectResult(int id) {
        if (id >= 0) {
            Intent intent = new Intent("SEARCH_SELECT");
            intent.putExtra("curMonth", dataManager.yeses.get(id).month);
            this.sendBroadcast(intent);
            finish();
        }
    }

    private void runSearch(String query) {
        // The query goes in the selection argument, which the provider's all-items URI reads as
        // the search text.
        Cursor cursor = getContentResolver().query(ContentProviderGM.contentUri, null, query, null, null );
        resultAdapter = new SearchResultAdapter(this, this, R.layout.item_search, query);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                do {
                    SearchInfo inf = new SearchInfo();
                    // The _ID column holds the milestone's index in the manager's list.
                    inf.id = cursor.getInt(cursor.getColumnIndex(BaseColumns._ID));
                    // isInText and isInNote both return false for any flags, so the status column
                    // leaves these fields false.
                    inf.inText = isInText(cursor.getInt(cursor.getColumnIndex("status")));
                    inf.inNote = isInNote(cursor.getInt(cursor.getColumnIndex("status")));
                    resultAdapter.add(inf);
                } while (cursor.moveToNext());
            }
            else {
                addEmptyResult(query);
            }
            cursor.close();
        }
        else {
            addEmptyResult(query);
        }

        TextView scr = (TextView)findViewById(R.id.txtSCriteria);
        // Shows the criteria label above the list, whether or not anything matched.
        scr.setText(getText(R.string.search_criteria_) + query);

        resultList.setAdapter(resultAdapter);
    }

    private void addEmptyResult(String query) {
        SearchInfo inf = new SearchInfo();
        inf.id = -1;
        resultAdapter.add(inf);
    }

    private boolean isInNote(int flags) {
        return false;
    }

    private boolean isInText(int flags) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        prefs.load(PreferenceManager.getDefaultSharedPreferences(getBaseContext()), this);
        setTheme(ThemeColors.activityThemes[prefs.theme]);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search);
        // The data manager must exist before any intent is handled, because selectResult reads
        // from it.
        dataManager = MSManager.getInstance(this);

        resultList = (ListView)findViewById(R.id.lvResults);
        resultList.setOnItemClickListener(new SearchItemClickListener(this));

        findViewById(R.id.btn_back).setOnClickListener(new SearchCloseClickListener(this));

        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            runSearch(query);
        }
        else if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri data = intent.getData();
            int idFront = -1;
            // A segment that is not a number leaves idFront at -1, so selectResult does nothing.
            try { idFront = Integer.parseInt(data.getLastPathSegment());}
                catch (NumberFormatException e) { e.printStackTrace(); }
            selectResult(idFront);
        }
    }
}
