package com.jalbemex.blgm;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.View;
import android.widget.AdapterView;

/**
 * A RecyclerView whose context menu, opened by a long press on a row, carries that row's adapter
 * position and id as an AdapterView.AdapterContextMenuInfo, as a ListView's does.
 */
public class ContextMenuRecyclerView extends RecyclerView {
    private AdapterView.AdapterContextMenuInfo contextMenuInfo;

    public ContextMenuRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ContextMenu.ContextMenuInfo getContextMenuInfo() {
        return contextMenuInfo;
    }

    /**
     * originalView is the long-pressed row, a direct child.
     */
    @Override
    public boolean showContextMenuForChild(View originalView) {
        contextMenuInfo = new AdapterView.AdapterContextMenuInfo(originalView,
                getChildAdapterPosition(originalView), getChildItemId(originalView));
        return super.showContextMenuForChild(originalView);
    }
}
