package com.jalbemex.blgm;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbemex.blgm.data.MSData;
import com.jalbemex.blgm.data.MSDetail;
import com.jalbemex.blgm.tools.EarlyViewHolder;
import com.jalbemex.blgm.tools.Tools;

import java.util.Date;

/**
 * One row per entry of itemIndices: the milestone's text, category colour, check, note and photo.
 * The check, note and photo controls carry the milestone id as their tag, as detailForView reads
 * it. A long press on a row opens the fragment's context menu.
 */
class DetailAdapter extends RecyclerView.Adapter<EarlyViewHolder> implements View.OnClickListener {
    final MilestoneDetailFragment fragment;

    DetailAdapter(MilestoneDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public EarlyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_detail, parent, false);
        view.findViewById(R.id.chk_ms).setOnClickListener(this);
        view.findViewById(R.id.img_note).setOnClickListener(this);
        view.findViewById(R.id.img_photo).setOnClickListener(this);
        return new EarlyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EarlyViewHolder holder, int position) {
        View row = holder.itemView;
        // The milestone id is its index in yeses.
        Integer itemId = fragment.itemIndices.get(position);
        MSData ms = fragment.activity.milestoneData.yeses.get(itemId);
        MSDetail detail = fragment.activity.babyPrefs.checkedDetails.get(itemId);
        ((TextView) row.findViewById(R.id.txt_ms)).setText(ms.text);
        row.findViewById(R.id.cat_color).setBackgroundColor(Tools.getCategoryColor(ms.category));
        CheckBox check = (CheckBox) row.findViewById(R.id.chk_ms);
        check.setChecked(fragment.activity.babyPrefs.checkedIds.contains(itemId));
        check.setTag(itemId);
        TextView note = (TextView) row.findViewById(R.id.txt_note);
        note.setText(detail == null ? "" : detail.note);
        note.setVisibility(TextUtils.isEmpty(note.getText()) ? View.GONE : View.VISIBLE);
        row.findViewById(R.id.img_note).setTag(itemId);
        ImageView photo = (ImageView) row.findViewById(R.id.img_photo);
        photo.setTag(itemId);
        // The photo shows as a thumbnail in place of the photo icon.
        if (!Tools.loadPicture(detail == null ? null : detail.picture, photo, false,
                fragment.getResources().getDimensionPixelSize(R.dimen.btn_size)))
            photo.setImageResource(R.drawable.ic_collections);
    }

    @Override
    public int getItemCount() {
        return fragment.itemIndices.size();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.img_note)
            fragment.showNoteDialog(fragment.detailForView(view));
        else if (view.getId() == R.id.img_photo)
            fragment.openPhoto(fragment.detailForView(view));
        else {
            // The check has already toggled. A new check is dated now; saveChecked in the
            // fragment's onPause stores both.
            if (((CheckBox) view).isChecked()) {
                fragment.activity.babyPrefs.checkedIds.add((Integer) view.getTag());
                fragment.detailForView(view).date = new Date().getTime();
            } else
                fragment.activity.babyPrefs.checkedIds.remove(view.getTag());
            fragment.updateSummary();
        }
    }
}
