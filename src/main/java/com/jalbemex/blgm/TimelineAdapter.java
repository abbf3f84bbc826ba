/*
 * Binds the timeline fragment's entries to RecyclerView rows. Each row shows the milestone text
 * looked up in the manager's yeses, the entry's note and its picture, all in the fragment's
 * typeface. Everything is read from the fragment at bind time, and the row count is
 * entries.size(), so changes to entries appear only once the adapter is notified.
 */
package com.jalbemex.blgm;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbemex.blgm.data.MSDetail;
import com.jalbemex.blgm.tools.EarlyViewHolder;
import com.jalbemex.blgm.tools.Tools;

/**
 * One row per entry of the day shown: the milestone's text, and its note and picture when it has
 * them, in the fragment's typeface.
 */
class TimelineAdapter extends RecyclerView.Adapter<EarlyViewHolder> {
    final TimelineFragment fragment;

    TimelineAdapter(TimelineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public EarlyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EarlyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_timeline, parent, false));
    }

    @Override
    public void onBindViewHolder(EarlyViewHolder holder, int position) {
        MSDetail detail = fragment.entries.get(position);
        TextView text = (TextView) holder.itemView.findViewById(R.id.txt_ms);
        text.setTypeface(fragment.typeface);
        // The detail's id is the milestone's index in yeses.
        text.setText(fragment.manager.yeses.get(detail.id).text);
        TextView note = (TextView) holder.itemView.findViewById(R.id.txt_note);
        note.setTypeface(fragment.typeface);
        note.setText(detail.note);
        // A recycled row keeps the previous row's visibility, so both cases are set; a null or
        // empty note hides the view.
        note.setVisibility(TextUtils.isEmpty(detail.note) ? View.GONE : View.VISIBLE);
        ImageView pic = (ImageView) holder.itemView.findViewById(R.id.img_photo);
        // The picture view is shown only when loadPicture reports true, and is otherwise gone. The
        // full b_pic_size is requested, unlike MonthAdapter, which subtracts the picture padding.
        pic.setVisibility(Tools.loadPicture(detail.picture, pic, false,
                fragment.getResources().getDimensionPixelSize(R.dimen.b_pic_size)) ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return fragment.entries.size();
    }
}
