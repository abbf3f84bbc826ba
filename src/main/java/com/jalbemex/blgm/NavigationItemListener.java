/*
 * Forwards a drawer selection to the activity's onNavItemSelected and returns its answer, which
 * tells the view whether to mark the item selected.
 */
package com.jalbemex.blgm;

import android.support.design.widget.NavigationView;
import android.view.MenuItem;

class NavigationItemListener implements NavigationView.OnNavigationItemSelectedListener {

    final ActivityMain activity;

    NavigationItemListener(ActivityMain activity){
        this.activity=activity;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        return activity.onNavItemSelected(menuItem);
    }
}
