/*
 * Opens EagleViewer for the current issue with its ID, direction and current page, expecting a
 * result under request code 0. CLEAR_TOP with SINGLE_TOP reuses an EagleViewer already on the back
 * stack instead of stacking another.
 */
package com.galleren;

import android.content.Intent;
import android.view.View;

class ThumbsClickListener implements View.OnClickListener {
    final VoiceReader reader;

    ThumbsClickListener(VoiceReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.reader.context, EagleViewer.class);
        intent.putExtra("ID", this.reader.issueId);
        intent.putExtra("Type", this.reader.direction);
        intent.putExtra("Page", this.reader.pageIndex);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.reader.startActivityForResult(intent, 0);
    }
}
