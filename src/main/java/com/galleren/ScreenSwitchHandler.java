/*
 * Reacts to the pager settling on a screen: it queues image loads around that screen, records the
 * new screen and page on the reader, updates the navigator seek bar, shows a page or end-of-issue
 * toast, and ends reading past a trial threshold. It reads and writes the reader's fields directly
 * (screenIndex, pageIndex, zoomedView, logCount). The previous screenIndex is saved before it is
 * overwritten so the toast rule can compare old and new. Nothing runs while zoomLocked is set,
 * which the seek bar holds during a drag, or when pagePaths is empty.
 */
package com.galleren;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.SeekBar;
import android.widget.Toast;
import com.norbetra.util.Logger;

class ScreenSwitchHandler implements PageChangeListener {
    final VoiceReader reader;

    ScreenSwitchHandler(VoiceReader reader) {
        this.reader = reader;
    }

    @Override
    public void onPageChanged(int whichScreen) {
        int messageId;
        if (!this.reader.zoomLocked && this.reader.pagePaths.length != 0) {
            int totalScreens = this.reader.pager.getChildCount();
            Log.d("MagV", "screen index: " + whichScreen + ", " + this.reader.screenIndex);
            // Pending loads from earlier screens are dropped before the new window is queued.
            this.reader.pageAdapter.clearQueue();
            // Loads a window of up to five screens: i=0 is the current one, i=1 and i=2 the
            // neighbours on each side, each skipped past either end. Example: whichScreen 0 with
            // 10 screens loads screens 0, 1 and 2 only.
            for (int i = 0; i < 3; i++) {
                if (i == 0) {
                    MultiImageView view = (MultiImageView) this.reader.pager.getChildAt(whichScreen);
                    String imagePath = this.reader.getPagePath(whichScreen);
                    view.setTag(imagePath);
                    // The last argument is true for the current screen; at 153 and 159 it is true
                    // only for the immediate neighbours (i == 1) and false for screens two away.
                    this.reader.pageAdapter.display(imagePath, (Activity) this.reader.context, view, true);
                } else {
                    if (whichScreen + i < totalScreens) {
                        MultiImageView view = (MultiImageView) this.reader.pager.getChildAt(whichScreen + i);
                        String imagePath = this.reader.getPagePath(whichScreen + i);
                        view.setTag(imagePath);
                        this.reader.pageAdapter.display(imagePath, (Activity) this.reader.context, view, i == 1);
                    }
                    if (whichScreen - i > -1) {
                        MultiImageView view = (MultiImageView) this.reader.pager.getChildAt(whichScreen - i);
                        String imagePath = this.reader.getPagePath(whichScreen - i);
                        view.setTag(imagePath);
                        this.reader.pageAdapter.display(imagePath, (Activity) this.reader.context, view, i == 1);
                    }
                }
            }
            this.reader.zoomedView = (MultiImageView) this.reader.pager.getChildAt(whichScreen);
            int lastScreen = this.reader.screenIndex;
            this.reader.screenIndex = whichScreen;
            SeekBar sb = (SeekBar) this.reader.findViewById(ViewIds.sb_navigator);
            // The seek bar spans 0..childCount-1, so its progress equals the screen index.
            int lastIndex = this.reader.pager.getChildCount() - 1;
            sb.setMax(lastIndex);
            sb.setProgress(this.reader.screenIndex);
            // Converts screen index to page index: portrait counts one page per screen, landscape
            // two, hence the doubling; with direction "R" screens run backwards, so the count
            // starts from the last screen. Example: landscape, 6 screens (lastIndex 5), direction
            // R, screen 1 gives (5 - 1) * 2 = 8.
            if (VoiceReader.orientation == Configuration.ORIENTATION_PORTRAIT) {
                if (this.reader.direction.equals("R")) {
                    this.reader.pageIndex = lastIndex - this.reader.screenIndex;
                } else {
                    this.reader.pageIndex = this.reader.screenIndex;
                }
            } else if (this.reader.direction.equals("R")) {
                this.reader.pageIndex = (lastIndex - this.reader.screenIndex) * 2;
            } else {
                this.reader.pageIndex = this.reader.screenIndex * 2;
            }
            // A page-number toast appears when the screen changed or is an interior one; staying
            // put on the first or last screen instead shows an end-of-issue toast.
            if (this.reader.screenIndex != lastScreen || (this.reader.screenIndex != 0 && this.reader.screenIndex != totalScreens - 1)) {
                if (this.reader.controlsVisible) {
                    ToastHelper.show(this.reader.context, String.format(this.reader.getString(StringIds.lbl_page_no), this.reader.pageIndex + 1), Toast.LENGTH_SHORT);
                }
            } else if (this.reader.direction.equals("R")) {
                Context context = this.reader.context;
                if (this.reader.screenIndex == 0) {
                    messageId = StringIds.lbl_last_page;
                } else {
                    messageId = StringIds.lbl_first_page;
                }
                ToastHelper.show(context, messageId, Toast.LENGTH_SHORT);
            } else {
                Context context = this.reader.context;
                if (this.reader.screenIndex == 0) {
                    messageId = StringIds.lbl_first_page;
                } else {
                    messageId = StringIds.lbl_last_page;
                }
                ToastHelper.show(context, messageId, Toast.LENGTH_SHORT);
            }
            Logger.log("MagV", "screen index=" + this.reader.screenIndex + ", page inex=" + this.reader.pageIndex);
            if (!this.reader.zoomLocked) {
                this.reader.logCount++;
            }
            // trialPages acts as a percentage of pagePaths.length, with integer division; e.g. 40
            // paths and trialPages 25 give a limit of 10, so pageIndex 11 or more opens the
            // non-cancelable dialog.
            if (this.reader.trialPages > 0 && this.reader.pageIndex > (this.reader.pagePaths.length * this.reader.trialPages) / 100) {
                new AlertDialog.Builder(this.reader.context).setMessage(StringIds.msg_trial_limit).setCancelable(false).setPositiveButton(StringIds.btn_yes, new TrialLimitClickListener(this)).show();
            }
        }
    }
}
