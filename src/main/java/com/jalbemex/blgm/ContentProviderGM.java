/*
 * Serves milestone search results as in-memory cursors, built from the data manager's milestone
 * list and the notes kept in preferences. Matching is case-insensitive, against each milestone's
 * text and its note if there is one. The all-items URI reads the search text from the selection,
 * the suggestion URIs read it from the last path segment, and the numbered URI returns one
 * milestone by index. Every row carries the index as both _ID and suggestion intent data, plus a
 * status: 1 for a text match, 2 for a note match. Insert, update and delete change nothing.
 */
package com.jalbemex.blgm;

import android.app.SearchManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.jalbemex.blgm.data.MSData;
import com.jalbemex.blgm.data.MSDetail;
import com.jalbemex.blgm.data.MSManager;

/**
 * Provider for content search
 *
 */
public class ContentProviderGM extends ContentProvider {
    public static final String AUTHORITY = "com.jalbemex.provider.milestones";
    public static final String SEARCH_PATH = "growthms";
    /**
     * The all-items URI that ActivitySearch queries.
     */
    public static final Uri contentUri = Uri.parse("content://" + AUTHORITY + "/" + SEARCH_PATH);

    private static final UriMatcher uriMatcher;

    /**
     * Codes that uriMatcher returns for each URI form.
     */
    private static final int SEARCH_SUGGEST = 3;
    private static final int SEARCH_ALL = 1;
    private static final int SEARCH_ONE = 2;

    private MSManager dataManager;
    private BabyPrefs prefs;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, SEARCH_PATH, SEARCH_ALL);
        // "#" matches only a numeric segment and "*" matches any text. Suggestion URIs with the
        // typed text as their last segment therefore map to SEARCH_SUGGEST.
        uriMatcher.addURI(AUTHORITY, SEARCH_PATH + "/#", SEARCH_ONE);
        uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY, SEARCH_SUGGEST);
        uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_QUERY + "/*", SEARCH_SUGGEST);
        uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT, SEARCH_SUGGEST);
        uriMatcher.addURI(AUTHORITY, SearchManager.SUGGEST_URI_PATH_SHORTCUT + "/*", SEARCH_SUGGEST);
    }

    /**
     * Adds a row for milestone no when uppercaseQuery occurs in its text (status 1) or its note
     * (status 2, which wins if both match). An empty query matches any text. For example, "WALK"
     * against the text "Walks alone" with no note gives status 1. The query must already be
     * uppercase, because only the milestone text and note are uppercased here.
     */
    public void addMatchingRow(MatrixCursor cursor, String uppercaseQuery, int no) {
        MSData mm = dataManager.yeses.get(no);
        int textMatch = (mm.text.toUpperCase().indexOf(uppercaseQuery) != -1) ? 1 : 0;
        // Details use the same index. When there is none, note stays "" and the second text column
        // is empty.
        MSDetail det = prefs.checkedDetails.get(no);
        String note = "";

        if (det != null) {
            note = det.note;
            if (!TextUtils.isEmpty(note) && note.toUpperCase().indexOf(uppercaseQuery) != -1) {
                textMatch = 2;
            }
        }

        if (textMatch > 0) {
            // This order must match the column names built in query: _ID, intent data id, text 1,
            // text 2, status.
            Object columnValues[] = {
                no,
                no,
                mm.text,
                note,
                textMatch
            };
            cursor.addRow(columnValues);
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Gives the suggestion MIME type, a dir type for all items, or an item type for one. Any
        // other URI throws.
        String contentType = null;
        switch (uriMatcher.match(uri))
        {
            case SEARCH_SUGGEST: {
                contentType = SearchManager.SUGGEST_MIME_TYPE;
                break;
            }
            case SEARCH_ALL: {
                contentType = "vnd.android.cursor.dir/vnd.jalbemex.milestones";
                break;
            }
            case SEARCH_ONE: {
                contentType = "vnd.android.cursor.item/vnd.jalbemex.milestones";
                break;
            }
            default: {
                throw new IllegalArgumentException("Unsupported URI: " + uri);
            }
        }
        return contentType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        dataManager = MSManager.getInstance(getContext());
        prefs = BabyPrefs.getInstance();

        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // For the numbered URI this segment holds the digits. For the all-items URI it is only the
        // path name and is not used.
        String query = uri.getLastPathSegment().toLowerCase();
        MatrixCursor cursor = new MatrixCursor(
            new String[] {
                BaseColumns._ID,
                SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID,
                SearchManager.SUGGEST_COLUMN_TEXT_1,
                SearchManager.SUGGEST_COLUMN_TEXT_2,
                "status"
            }
        );

        String matchQuery = "";
        // A URI that matches no case keeps the empty matchQuery, so the loop below adds every
        // milestone.
        switch (uriMatcher.match(uri)) {
            case (SEARCH_ALL): {
                //search text passed as selection
                matchQuery = selection.trim().toUpperCase();
                break;
            } case (SEARCH_ONE): {
                //select one item
                int no = Integer.parseInt(query);
                matchQuery = "";
                // With an empty query the text check always succeeds, so the requested milestone
                // is always returned, with status 2 if it has a note.
                addMatchingRow(cursor, matchQuery, no);
                // Lets observers of this URI re-query when a change is announced on it.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
                return cursor;
            } case (SEARCH_SUGGEST): {
                matchQuery = query.trim().toUpperCase();
                break;
            }
        }

        // Checks the milestones in index order, so results come out in list order.
        for (int i = 0; i < dataManager.yeses.size(); i++) {
            // milestones
            addMatchingRow(cursor, matchQuery, i);
        }
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
