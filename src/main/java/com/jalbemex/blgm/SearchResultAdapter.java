/*
 * Renders one row per search hit: the milestone text with the query's matches highlighted, an
 * optional highlighted note from saved details, and a coloured line giving category and month. A
 * row whose id is -1 shows the no-results message in the note field instead.
 */
package com.jalbemex.blgm;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.jalbemex.blgm.data.MSDetail;
import com.jalbemex.blgm.data.SearchInfo;
import com.jalbemex.blgm.tools.Tools;

class SearchResultAdapter extends ArrayAdapter<SearchInfo> {

    final ActivitySearch activity;
    final String text;

    SearchResultAdapter(ActivitySearch activity, Context context, int textViewResourceId, String text) {
        super(context, textViewResourceId);
        this.activity=activity;
        this.text=text;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled, so anything one case sets must be reset for the others; this is why
        // the note is hidden first.
        View v = convertView;
        if (v == null) {
            v = activity.getLayoutInflater().inflate(R.layout.item_search, parent, false);
        }

        // getItem past the end would throw, so an out-of-range position returns the row unfilled.
        if (position < getCount()) {
            final SearchInfo it = getItem(position);

            TextView desc = (TextView) v.findViewById(R.id.txt_desc);
            TextView note = (TextView) v.findViewById(R.id.txt_note);
            note.setVisibility(View.GONE);

            TextView cat = (TextView) v.findViewById(R.id.txt_cat);

            if (it.id != -1) {
                // it.id is a position in dataManager.yeses and also the key for checkedDetails.
                desc.setText(activity.highlightMatches(activity.dataManager.yeses.get(it.id).text, text));
                MSDetail d = activity.prefs.checkedDetails.get(it.id);
                // Only milestones with saved details show a note; a null entry leaves it hidden.
                if (d != null) {
                    note.setText(activity.highlightMatches(activity.getString(R.string.note_) + "  " + d.note, text));
                    note.setVisibility(View.VISIBLE);
                }

                // Category and month both come from the same yeses entry, and the category also
                // drives the text colour below.
                cat.setText(String.format(activity.getString(R.string._s_d_months_milestone),
                        activity.getString(Tools.getCategoryResId(activity.dataManager.yeses.get(it.id).category)),
                        activity.dataManager.yeses.get(it.id).month));
                cat.setTextColor(Tools.getCategoryColor(activity.dataManager.yeses.get(it.id).category));
            } else {
                note.setText(R.string.no_search_results);
                note.setVisibility(View.VISIBLE);
            }
        }

        return v;
    }
}
