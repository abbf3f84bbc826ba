/*
 * Swaps the collapsing toolbar's title colours when a menu item's action view opens or closes.
 * Expanding makes the collapsed title transparent, and collapsing makes it white again. Both
 * callbacks return true so the expand or collapse goes ahead.
 */
package com.jalbemex.blgm;

import android.graphics.Color;
import android.support.v4.view.MenuItemCompat;
import android.view.MenuItem;

class ActionExpandListener implements MenuItemCompat.OnActionExpandListener {

    final ActivityMain activity;

    ActionExpandListener(ActivityMain activity){
        this.activity=activity;
    }

    @Override
    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
        activity.collapsingToolbar.setCollapsedTitleTextColor(activity.getResources().getColor(android.R.color.white));
        activity.collapsingToolbar.setExpandedTitleColor(activity.getResources().getColor(android.R.color.white));
        return(true);
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem menuItem) {
        // Hides the collapsed title while the action view occupies the toolbar.
        activity.collapsingToolbar.setCollapsedTitleTextColor(Color.TRANSPARENT);
        activity.collapsingToolbar.setExpandedTitleColor(activity.getResources().getColor(android.R.color.white));
        return(true);
    }
}
