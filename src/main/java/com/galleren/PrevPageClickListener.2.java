package com.galleren;

import android.view.View;

class PrevPageClickListener implements View.OnClickListener {
    final AdModImageReader reader;

    PrevPageClickListener(AdModImageReader reader2) {
        this.reader = reader2;
    }

    @Override
    public void onClick(View v) {
        if (this.reader.viewType.equals("R")) {
            this.reader.showPrevPage();
        } else {
            this.reader.showNextPage();
        }
    }
}
