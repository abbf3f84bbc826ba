/*
 * Maps a tapped row to its SearchInfo through the activity's result adapter and passes that id to
 * selectResult; the placeholder row shown when nothing matches carries id -1.
 */
package com.jalbemex.blgm;

import android.view.View;
import android.widget.AdapterView;

import com.jalbemex.blgm.data.SearchInfo;

class SearchItemClickListener implements AdapterView.OnItemClickListener {

    final ActivitySearch activity;

    SearchItemClickListener(ActivitySearch activity){
        this.activity=activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final SearchInfo it = (SearchInfo) activity.resultAdapter.getItem(position);
        activity.selectResult(it.id);
    }
}
