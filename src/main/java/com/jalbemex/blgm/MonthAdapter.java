package com.jalbemex.blgm;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalbemex.blgm.tools.EarlyViewHolder;
import com.jalbemex.blgm.tools.Tools;

/**
 * One row per month of monthKeys, with its age label and main picture. Row n's picture is
 * mainPics[n], or picResIds[n] while that is no file. Taps are handled by RecyclerTapListener.
 */
class MonthAdapter extends RecyclerView.Adapter<EarlyViewHolder> {
    final MilestoneListFragment fragment;
    /**
     * The row of the month group the child's age falls in: the first key above ageInMonths, or
     * the last key when none is above.
     */
    final int currentRow;

    MonthAdapter(MilestoneListFragment fragment) {
        this.fragment = fragment;
        int row = 0;
        while (row < fragment.monthKeys.size() - 1 && fragment.monthKeys.get(row) <= fragment.ageInMonths)
            row++;
        currentRow = row;
    }

    @Override
    public EarlyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EarlyViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_month, parent, false));
    }

    @Override
    public void onBindViewHolder(EarlyViewHolder holder, int position) {
        BabyPrefs prefs = fragment.activity.babyPrefs;
        Tools.setAgeLabel(fragment.activity, (TextView) holder.itemView.findViewById(R.id.txt_month),
                fragment.monthKeys.get(position));
        ImageView bPic = (ImageView) holder.itemView.findViewById(R.id.baby_pic);
        // Same size as PhotoRefreshTask loads.
        int picSize = fragment.getResources().getDimensionPixelSize(R.dimen.b_pic_size)
                - fragment.getResources().getDimensionPixelSize(R.dimen.ms_padd_pic);
        if (!Tools.loadPicture(prefs.mainPics[position], bPic, true, picSize))
            bPic.setImageResource(prefs.picResIds[position]);
        holder.itemView.findViewById(R.id.current_mark)
                .setVisibility(position == currentRow ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return fragment.monthKeys.size();
    }
}
