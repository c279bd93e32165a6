/*
 * Handles taps on MainActivity's drawer menu. While AppConfig.online is false, every tap shows an
 * alert instead. Otherwise the tapped AppConfig.menuList entry is dispatched by its code: TW, HK
 * and CN go to the activity's area listeners, and DC does nothing. Any other entry with a package
 * name launches that app or opens its store page.
 */
package com.norbetra.magfree.play;

import com.galleren.AppConfig;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

class DrawerMenuClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    DrawerMenuClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (!AppConfig.online) {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity.context); 
            alert.setTitle(R.string.msg_network_connect_fail); 
            alert.setMessage(R.string.msg_my_collection_only);
            alert.setPositiveButton(R.string.btn_ok, new DialogOkListener(this)); 
            alert.show(); 
        } else {
            // position indexes AppConfig.menuList directly, so the drawer adapter must list items
            // in the same order.
            MenuData menuItem = AppConfig.menuList.get(position);
            if (menuItem.code.equals("DC")) {
                // "DC" has no action on this screen
            } else if (menuItem.code.equals("TW")) {
                activity.twAreaListener.onClick(view);
            } else if (menuItem.code.equals("HK")) {
                activity.hkAreaListener.onClick(view);
            } else if (menuItem.code.equals("CN")) {
                activity.cnAreaListener.onClick(view);
            } else if (!menuItem.packageName.isEmpty()) {
                // An installed package starts from its launch intent; otherwise a market details
                // URI for the package is opened.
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
}
