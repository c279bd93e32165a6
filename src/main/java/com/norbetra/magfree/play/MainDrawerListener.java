/*
 * Drawer toggle for MainActivity that refreshes the options menu whenever the drawer opens or
 * closes. Closing the drawer also turns delete mode off and redraws the menu list.
 */
package com.norbetra.magfree.play;

import android.app.Activity;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

class MainDrawerListener extends android.support.v4.app.ActionBarDrawerToggle {
    final MainActivity activity;

    MainDrawerListener(MainActivity activity, Activity parent, DrawerLayout drawerLayout, int drawerImageRes, int openRes, int closeRes) {
        super(parent, drawerLayout, drawerImageRes, openRes, closeRes);
        this.activity = activity;
    }

    @Override
    public void onDrawerClosed(View view) {
        activity.deleteMode = false;
        activity.menuAdapter.setDeleteMode(activity.deleteMode);
        activity.menuAdapter.notifyDataSetChanged();
        activity.invalidateOptionsMenu();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        activity.invalidateOptionsMenu();
    }
}
