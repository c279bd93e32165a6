/*
 * Opens EagleViewer for the image reader's document with its ID, view type and current page,
 * expecting a result under request code 0. CLEAR_TOP with SINGLE_TOP reuses an existing
 * EagleViewer instance.
 */
package com.galleren;

import android.content.Intent;
import android.view.View;

class ViewDocumentClickListener implements View.OnClickListener {
    final AdModImageReader reader;

    ViewDocumentClickListener(AdModImageReader reader) {
        this.reader = reader;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this.reader.context, EagleViewer.class);
        intent.putExtra("ID", this.reader.docId);
        intent.putExtra("Type", this.reader.viewType);
        intent.putExtra("Page", this.reader.currentPage);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        this.reader.startActivityForResult(intent, 0);
    }
}
