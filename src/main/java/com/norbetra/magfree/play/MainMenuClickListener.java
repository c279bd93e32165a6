/*
 * Dispatches taps on MainMagV2's menu by the code of the matching AppConfig.menuList entry. DC
 * goes through the activity's toggleClickListener, and TW, HK and CN go to the area listeners. Any
 * other entry with a package name launches that app if installed or opens its store page
 * otherwise. Entries with none of these codes and an empty package name do nothing.
 */
package com.norbetra.magfree.play;

import com.galleren.AppConfig;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

class MainMenuClickListener implements AdapterView.OnItemClickListener {
    final MainMagV2 activity;

    MainMenuClickListener(MainMagV2 activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position must match the order of AppConfig.menuList.
        MenuData menuItem = AppConfig.menuList.get(position);
        if (menuItem.code.equals("DC")) {
            activity.toggleClickListener.onClick(view);
        } else if (menuItem.code.equals("TW")) {
            activity.twAreaListener.onClick(view);
        } else if (menuItem.code.equals("HK")) {
            activity.hkAreaListener.onClick(view);
        } else if (menuItem.code.equals("CN")) {
            activity.cnAreaListener.onClick(view);
        } else if (!menuItem.packageName.isEmpty()) {
            if (activity.isPackageInstalled(menuItem.packageName)) {
                Intent intent = activity.getPackageManager().getLaunchIntentForPackage(menuItem.packageName);
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + menuItem.packageName));
                activity.startActivity(intent);
            }
        }
    }
}
