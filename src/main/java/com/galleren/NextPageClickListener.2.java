package com.galleren;

import android.view.View;

class NextPageClickListener implements View.OnClickListener {
    final AdModImageReader reader;

    NextPageClickListener(AdModImageReader reader2) {
        this.reader = reader2;
    }

    @Override
    public void onClick(View v) {
        if (this.reader.viewType.equals("R")) {
            this.reader.showNextPage();
        } else {
            this.reader.showPrevPage();
        }
    }
}
